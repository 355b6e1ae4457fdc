// Stand-in for com.mobile.auth.gatewayauth.model.TokenRet (the carrier one-tap sign-in SDK, not served by
// any registry here): an answer of PhoneNumberAuthHelper, read from its JSON string.
package com.mobile.auth.gatewayauth.model;

import com.google.gson.Gson;

/**
 * Keeps only code and token; the SDK's TokenRet also carries msg and more.
 */
public class TokenRet {
    private String code;
    private String token;

    public static TokenRet fromJson(String json) {
        return new Gson().fromJson(json, TokenRet.class);
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
