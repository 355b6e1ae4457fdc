/*
 * Tests the one-tap login screen. start() grants the permissions the screen asks for, optionally
 * gives the device a line number, builds the screen and idles the main looper so the sign-in SDK's
 * availability answer arrives. With a known number the tap logs in and opens MainActivity with a
 * cleared task. With an unknown number, or a number removed after the start, the screen toasts and
 * stays. With no number, the button and both links open the other login screens.
 */
package com.peldevo.supplier.login

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.login.AuthActivity
import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.ui.login.PwdLoginActivity
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTest() {

    private fun start(number: String?): LoginActivity {
        // the user has granted what LoginActivity asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A null number leaves the line number unset, which the third test uses to reach the
        // no-number path.
        if (number != null) shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number(number)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle() // the sign-in SDK's answer to checkEnvAvailable
        return login
    }

    @Test
    fun oneTapLoginWithTheDeviceNumberOpensMain() {
        val login = start("13800138000")
        login.findViewById<TextView>(R.id.onkeyBtn).performClick()
        assertTrue(waitFor { shadowOf(login).peekNextStartedActivity() != null })
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertTrue(login.isFinishing)
        // S1001 belongs to the account of that number only
        assertEquals("S1001", SpUtils.getString(app, "supplierId"))
        assertTrue(SpUtils.getString(app, "token").isNotEmpty())
    }

    @Test
    fun oneTapFailuresToastAndStay() {
        // the server knows no account for the number: its message shows, and the call ends as a
        // failure that the screen reports too
        val unknown = start("13600136000")
        unknown.findViewById<TextView>(R.id.onkeyBtn).performClick()
        assertTrue(waitFor { toast() == "一键登录失败切换到其他登录方式" })
        // Both toasts are shown, the server's own message and the screen's fallback message, and
        // waitFor above checks the fallback.
        assertTrue(ShadowToast.showedToast("该手机号未注册"))
        assertNull(shadowOf(unknown).nextStartedActivity)
        assertEquals("", SpUtils.getString(app, "token"))
        // Clears the toast history so that the second case's checks cannot match toasts from the
        // first case.
        ShadowToast.reset()

        // the sign-in SDK gives no token (the number went away after the start)
        val login = start("13800138000")
        // Cleared only after start(), so the screen was set up for one-tap but the later token
        // request finds no number.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number(null)
        login.findViewById<TextView>(R.id.onkeyBtn).performClick()
        assertTrue(waitFor { toast() == "一键登录失败切换到其他登录方式" })
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the loading dialog is hidden again
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun withoutANumberTheButtonAndLinksOpenTheOtherLogins() {
        val login = start(null)
        // With no device number, the one-tap button opens AuthActivity at once, and no waitFor is
        // needed.
        login.findViewById<TextView>(R.id.onkeyBtn).performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        login.findViewById<TextView>(R.id.go_auth_btn).performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        login.findViewById<TextView>(R.id.go_pwd_btn).performClick()
        assertEquals(PwdLoginActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // Opening the other logins leaves this screen running, unlike a successful one-tap login.
        assertFalse(login.isFinishing)
    }
}
