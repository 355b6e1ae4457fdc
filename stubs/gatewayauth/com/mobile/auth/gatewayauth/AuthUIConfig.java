// Stand-in for com.mobile.auth.gatewayauth.AuthUIConfig (the carrier one-tap sign-in SDK, not served by
// any registry here): the look of the auth page. The stand-in shows no auth page, so the builder's
// setters only store their values.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    private final Builder values;

    private AuthUIConfig(Builder values) {
        this.values = values;
    }

    public static class Builder {
        private String appPrivacyOneName;
        private String appPrivacyOneUrl;
        private String appPrivacyTwoName;
        private String appPrivacyTwoUrl;
        private int appPrivacyBaseColor;
        private int appPrivacyColor;
        private boolean privacyState;
        private boolean checkboxHidden;
        private int statusBarColor;
        private int statusBarUIFlag;
        private boolean lightColor;
        private String authPageEnterAnim;
        private String authPageExitAnim;
        private String secondPageEnterAnim;
        private String secondPageExitAnim;
        private String vendorPrivacyPrefix;
        private String vendorPrivacySuffix;
        private String logoImgPath;
        private int screenOrientation;

        public Builder setAppPrivacyOne(String name, String url) {
            this.appPrivacyOneName = name;
            this.appPrivacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            this.appPrivacyTwoName = name;
            this.appPrivacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int color) {
            this.appPrivacyBaseColor = baseColor;
            this.appPrivacyColor = color;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            this.privacyState = checked;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            this.checkboxHidden = hidden;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            this.statusBarColor = color;
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            this.statusBarUIFlag = flag;
            return this;
        }

        public Builder setLightColor(boolean light) {
            this.lightColor = light;
            return this;
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            this.authPageEnterAnim = enterAnim;
            this.authPageExitAnim = exitAnim;
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            this.secondPageEnterAnim = enterAnim;
            this.secondPageExitAnim = exitAnim;
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            this.vendorPrivacyPrefix = prefix;
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            this.vendorPrivacySuffix = suffix;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            this.logoImgPath = path;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            this.screenOrientation = orientation;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
