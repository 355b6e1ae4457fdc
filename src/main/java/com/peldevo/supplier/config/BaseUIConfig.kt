package com.peldevo.supplier.config

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * 授权页面配置: the look of the one-tap sign-in auth page. Every type, including the -1 that
 * LoginActivity passes without a "theme" extra, gets the same plain page.
 */
class BaseUIConfig private constructor(private val helper: PhoneNumberAuthHelper?) {

    fun configAuthPage() {
        // Android 8.0 (API 26) rejects a fixed orientation on translucent activities.
        val orientation = if (Build.VERSION.SDK_INT == 26) ActivityInfo.SCREEN_ORIENTATION_BEHIND
        else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        // A null helper leaves the auth page unconfigured.
        helper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私协议》", "https://portal.example/privacyAgreement.html")
                .setAppPrivacyTwo("《用户协议》", "https://portal.example/userAgreement.html")
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setCheckboxHidden(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setLightColor(true)
                .setLogoImgPath("ic_login_logo")
                .setScreenOrientation(orientation)
                .create()
        )
    }

    companion object {
        /**
         * Always returns a new config, never null, whatever the type.
         */
        fun init(type: Int, activity: Activity, helper: PhoneNumberAuthHelper?): BaseUIConfig? {
            return BaseUIConfig(helper)
        }
    }
}
