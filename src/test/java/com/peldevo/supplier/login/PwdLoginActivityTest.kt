/*
 * Tests the password login screen. The button enables only when an 11-digit phone and a 6 to 8
 * character password are entered, and the rule is checked again when either field changes. The
 * right password opens MainActivity and stores the supplier and token, and a wrong one shows the
 * server's message and stays. The links open code login and the forgotten-password screen, the
 * latter carrying the typed phone. login() builds a screen, fills both fields and taps login, so
 * each test only awaits and checks the result.
 */
package com.peldevo.supplier.login

import android.widget.Button
import android.widget.EditText
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.login.AuthActivity
import com.peldevo.supplier.ui.login.ForgetAuthActivity
import com.peldevo.supplier.ui.login.PwdLoginActivity
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PwdLoginActivityTest : AppTest() {

    /** Types the phone and password on a new password-login screen and taps login. */
    fun login(mobile: String, password: String): PwdLoginActivity {
        val screen = Robolectric.buildActivity(PwdLoginActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.user_name).setText(mobile)
        screen.findViewById<EditText>(R.id.pwd_code).setText(password)
        screen.findViewById<Button>(R.id.btn_pwd_login).performClick()
        return screen
    }

    @Test
    fun rightPasswordOpensMain() {
        // 13900139000 with abc123 is the account of supplier S2001 on the test server.
        val screen = login("13900139000", "abc123")
        assertTrue(waitFor { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
        assertEquals("S2001", SpUtils.getString(app, "supplierId"))
        assertTrue(SpUtils.getString(app, "token").isNotEmpty())
    }

    @Test
    fun buttonNeedsElevenDigitsAndSixToEightCharacters() {
        val screen = Robolectric.buildActivity(PwdLoginActivity::class.java).setup().get()
        val phone = screen.findViewById<EditText>(R.id.user_name)
        val pwd = screen.findViewById<EditText>(R.id.pwd_code)
        val button = screen.findViewById<Button>(R.id.btn_pwd_login)
        // Sets both fields, then reads the button, so each call below checks one case of the
        // enable rule.
        fun enabled(p: String, w: String): Boolean { phone.setText(p); pwd.setText(w); return button.isEnabled }
        // 10 digits fail, and 11 digits with 5 or 9 characters fail; 6 and 8 characters pass, the
        // two ends of the allowed range.
        assertFalse(enabled("1380013800", "123456"))
        assertFalse(enabled("13800138000", "12345"))
        assertFalse(enabled("13800138000", "123456789"))
        assertTrue(enabled("13800138000", "123456"))
        assertTrue(enabled("13800138000", "12345678"))
        // the rule is checked again when the phone changes after the password
        phone.setText("138001380")
        assertFalse(button.isEnabled)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val screen = login("13800138000", "654321")
        assertTrue(waitFor { toast() == "手机号或密码错误" })
        assertNull(shadowOf(screen).nextStartedActivity)
        // A wrong password leaves the stored token empty.
        assertEquals("", SpUtils.getString(app, "token"))
    }

    @Test
    fun linksOpenCodeLoginAndForgottenPasswordWithThePhone() {
        val screen = Robolectric.buildActivity(PwdLoginActivity::class.java).setup().get()
        // The code-login link works even while the phone field is empty.
        screen.findViewById<Button>(R.id.btn_go_auth_login).performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.findViewById<EditText>(R.id.user_name).setText("13800138000")
        screen.findViewById<Button>(R.id.btn_go_pwd_forget).performClick()
        val forget = shadowOf(screen).nextStartedActivity
        assertEquals(ForgetAuthActivity::class.java.name, forget.component!!.className)
        // The typed phone is passed on in the phone extra.
        assertEquals("13800138000", forget.getStringExtra("phone"))
    }
}
