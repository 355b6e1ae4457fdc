package com.peldevo.supplier.utils;

/**
 * Stands for the request that turns a one-tap login token into the phone number. The server does
 * that itself when it gets the token (loginByPwd with type "3"), so nothing is asked here.
 */
public class MockRequest {

    /**
     * Makes no request and returns null; the number is not needed on this side.
     */
    public static String getPhoneNumber(String token) {
        // Makes no network call; callers get null.
        return null;
    }
}
