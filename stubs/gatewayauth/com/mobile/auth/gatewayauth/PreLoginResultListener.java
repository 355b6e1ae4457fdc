// Stand-in for com.mobile.auth.gatewayauth.PreLoginResultListener (the carrier one-tap sign-in SDK, not
// served by any registry here): the answer to accelerateLoginPage.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret, String msg);
}
