// Stand-in for the log switch that PhoneNumberAuthHelper.getReporter() returns in the carrier one-tap
// sign-in SDK (not served by any registry here). When enabled, the helper logs each answer it gives.
package com.mobile.auth.gatewayauth;

public class Reporter {
    boolean loggerEnable;

    /**
     * Only stored; nothing here reads it, so unlike the SDK nothing is logged.
     */
    public void setLoggerEnable(boolean enable) {
        this.loggerEnable = enable;
    }
}
