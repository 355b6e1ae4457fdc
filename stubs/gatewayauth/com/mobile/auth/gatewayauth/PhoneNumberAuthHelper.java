// Stand-in for com.mobile.auth.gatewayauth.PhoneNumberAuthHelper (the carrier one-tap sign-in SDK, not
// served by any registry here). Carrier sign-in is not rebuilt: one-tap sign-in is available when the
// device knows its own number (TelephonyManager.getLine1Number() of the application context). Then
// checkEnvAvailable answers "600024" and getLoginToken answers "600001" (auth page shown) and "600000"
// with the token "onetap-" + Base64url-without-padding(UTF-8 number), which the backend turns back into
// the number. Without a number both answer onTokenFailed with "600008". No auth page is shown; the UI and
// custom-view configs are only stored. Every answer is a JSON string {"code","msg"[,"token"]} posted to
// the main looper and given to the listener set at that moment (none once it is set to null).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static final String TAG = "PhoneNumberAuthHelper";
    private static final String CODE_TOKEN = "600000";
    private static final String CODE_PAGE_SHOWN = "600001";
    private static final String CODE_ENV_AVAILABLE = "600024";
    private static final String CODE_UNAVAILABLE = "600008";
    private static final String MSG_UNAVAILABLE = "no phone number on this device";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new HashMap<>();
    private TokenResultListener authListener;
    private String authSDKInfo;
    private AuthUIConfig authUIConfig;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context.getApplicationContext();
        this.authListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        this.authSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.authListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        viewConfigs.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    /** No XML custom views are ever added here, so there is nothing to remove. */
    public void removeAuthRegisterXmlConfig() {
    }

    /** No auth page is shown, so there is nothing to close. */
    public void quitLoginPage() {
    }

    public void checkEnvAvailable(int serviceType) {
        if (phoneNumber() != null) {
            answer(true, CODE_ENV_AVAILABLE, "one-tap sign-in available", null);
        } else {
            answer(false, CODE_UNAVAILABLE, MSG_UNAVAILABLE, null);
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        boolean available = phoneNumber() != null;
        mainHandler.post(() -> {
            if (available) {
                listener.onTokenSuccess(json(CODE_TOKEN, "auth page ready", null));
            } else {
                listener.onTokenFailed(json(CODE_UNAVAILABLE, MSG_UNAVAILABLE, null), MSG_UNAVAILABLE);
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        String number = phoneNumber();
        if (number == null) {
            answer(false, CODE_UNAVAILABLE, MSG_UNAVAILABLE, null);
            return;
        }
        answer(true, CODE_PAGE_SHOWN, "auth page shown", null);
        answer(true, CODE_TOKEN, "token issued", "onetap-"
                + Base64.getUrlEncoder().withoutPadding().encodeToString(number.getBytes(StandardCharsets.UTF_8)));
    }

    private String phoneNumber() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = telephony.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted: the number is unknown
            return null;
        }
    }

    private void answer(boolean success, String code, String msg, String token) {
        String ret = json(code, msg, token);
        mainHandler.post(() -> {
            if (reporter.loggerEnable) {
                Log.i(TAG, ret);
            }
            TokenResultListener listener = authListener;
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onTokenSuccess(ret);
            } else {
                listener.onTokenFailed(ret);
            }
        });
    }

    private static String json(String code, String msg, String token) {
        JsonObject ret = new JsonObject();
        ret.addProperty("code", code);
        ret.addProperty("msg", msg);
        if (token != null) {
            ret.addProperty("token", token);
        }
        return ret.toString();
    }
}
