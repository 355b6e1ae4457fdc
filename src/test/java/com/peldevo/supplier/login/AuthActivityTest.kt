/*
 * Tests the SMS-code login screen against the test server. The send button enables only for a full
 * 11-digit number, and a tap on it starts a 60-second countdown. The sent code is read back with
 * server.lastCode. The right code opens MainActivity and stores supplierId and token through
 * SpUtils, while a wrong code only shows the server's message. askCode holds the shared steps:
 * build the screen, type a number, request a code and wait until the server has recorded it.
 */
package com.peldevo.supplier.login

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.login.AuthActivity
import com.peldevo.supplier.ui.login.PwdLoginActivity
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class AuthActivityTest : AppTest() {

    private val mobile = "13800138000"

    /** Opens the screen, types the number and asks for a code; returns the screen and the code sent. */
    private fun askCode(mobile: String = this.mobile): Pair<AuthActivity, String> {
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        val send = auth.findViewById<Button>(R.id.button_auth_login_code)
        // One digit short (10 of 11) leaves the send button disabled, and the full number enables
        // it.
        auth.findViewById<EditText>(R.id.mobile_name).setText(mobile.dropLast(1))
        assertFalse(send.isEnabled)
        auth.findViewById<EditText>(R.id.mobile_name).setText(mobile)
        assertTrue(send.isEnabled)
        send.performClick()
        // The request is answered asynchronously, so the server's record is polled before the code
        // is read.
        assertTrue(waitFor { server.lastCode(mobile, 1) != null })
        return auth to server.lastCode(mobile, 1)
    }

    /** A tap asks for a code and counts down 60 s; a tap after it asks for a new one, which logs in. */
    @Test
    fun smsCodeLoginOpensMain() {
        val (auth, _) = askCode("13900139000") // a mistyped number
        val send = auth.findViewById<Button>(R.id.button_auth_login_code)
        assertFalse(send.isEnabled)
        // Ten seconds into the 60 s countdown the label reads 50s or 49s, depending on where the
        // tick lands, and the button stays disabled either way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(send.text.matches(Regex("(49|50)s")))
        assertFalse(send.isEnabled)
        // 10 + 51 = 61 s passes the end of the countdown, so the label goes back to its idle text
        // and the button enables again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51))
        assertEquals("获取验证码", send.text.toString())
        assertTrue(send.isEnabled)

        auth.findViewById<EditText>(R.id.mobile_name).setText(mobile)
        send.performClick()
        assertTrue(waitFor { server.lastCode(mobile, 1) != null })
        assertFalse(send.isEnabled)
        val code = server.lastCode(mobile, 1)
        val login = auth.findViewById<Button>(R.id.btn_auth_login)
        // The login button needs the whole code, so one character short keeps it disabled.
        auth.findViewById<EditText>(R.id.auth_code).setText(code.dropLast(1))
        assertFalse(login.isEnabled)
        auth.findViewById<EditText>(R.id.auth_code).setText(code)
        assertTrue(login.isEnabled)
        login.performClick()
        assertTrue(waitFor { shadowOf(auth).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
        assertTrue(auth.isFinishing)
        // S1001 belongs to 13800138000, the number the second code went to, not to the mistyped
        // one.
        assertEquals("S1001", SpUtils.getString(app, "supplierId"))
        assertTrue(SpUtils.getString(app, "token").isNotEmpty())
    }

    @Test
    fun wrongCodeShowsTheServersMessageAndStays() {
        val (auth, code) = askCode()
        // Picks a code that cannot match the sent one: 000000, or 111111 when 000000 is what was
        // sent.
        auth.findViewById<EditText>(R.id.auth_code).setText(if (code == "000000") "111111" else "000000")
        auth.findViewById<Button>(R.id.btn_auth_login).performClick()
        assertTrue(waitFor { toast() == "验证码错误" })
        assertNull(shadowOf(auth).nextStartedActivity)
        // A refused code stores no token, so the saved value stays empty.
        assertEquals("", SpUtils.getString(app, "token"))
        auth.findViewById<Button>(R.id.btn_go_pwd_login).performClick()
        assertEquals(PwdLoginActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
    }
}
