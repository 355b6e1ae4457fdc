// Stand-in for com.mobile.auth.gatewayauth.TokenResultListener (the carrier one-tap sign-in SDK, not
// served by any registry here). Each answer is a JSON string that TokenRet.fromJson reads.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
