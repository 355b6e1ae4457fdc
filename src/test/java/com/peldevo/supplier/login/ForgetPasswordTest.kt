/*
 * Tests the forgotten-password path. A code is requested for a phone, and the sent code, or one
 * guaranteed to differ, is submitted. The right code leads to UpdatePwdActivity, whose new
 * password is checked on the server and then used to log in through PwdLoginActivity. checkCode
 * does the shared steps and returns the forget screen, so each test can inspect what it started or
 * whether it stayed open.
 */
package com.peldevo.supplier.login

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.login.ForgetAuthActivity
import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.ui.login.PwdLoginActivity
import com.peldevo.supplier.ui.user.UpdatePwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ForgetPasswordTest : AppTest() {

    private val mobile = "13800138000"

    /** Types the number on the forgotten-password screen, asks for a code and submits the sent one (or another). */
    private fun checkCode(right: Boolean): ForgetAuthActivity {
        val forget = Robolectric.buildActivity(ForgetAuthActivity::class.java).setup().get()
        forget.findViewById<EditText>(R.id.login_forget_auth_mobile_name).setText(mobile)
        forget.findViewById<Button>(R.id.button_login_forget_auth).performClick()
        assertTrue(waitFor { server.lastCode(mobile, 4) != null })
        val sent = server.lastCode(mobile, 4)
        // A wrong code is 000001, or 000002 when 000001 is the code that was sent, so it never
        // matches by chance.
        forget.findViewById<EditText>(R.id.login_forget_auth_code).setText(if (right) sent else if (sent == "000001") "000002" else "000001")
        forget.findViewById<Button>(R.id.btn_login_forget_auth_submit).performClick()
        return forget
    }

    @Test
    fun newPasswordAfterTheCodeCheckLogsIn() {
        val forget = checkCode(true)
        assertTrue(waitFor { shadowOf(forget).peekNextStartedActivity() != null })
        val toUpdate = shadowOf(forget).nextStartedActivity
        assertEquals(UpdatePwdActivity::class.java.name, toUpdate.component!!.className)
        // The forget screen finishes once it has handed over to the update screen.
        assertTrue(forget.isFinishing)

        // The update screen is built from the very intent the forget screen started, so every
        // extra that intent carries reaches it.
        val update = Robolectric.buildActivity(UpdatePwdActivity::class.java, toUpdate).setup().get()
        update.findViewById<EditText>(R.id.update_pwd).setText("newpass1")
        update.findViewById<EditText>(R.id.update_pwd_again).setText("newpass2")
        update.findViewById<Button>(R.id.btn_pwd_submit).performClick()
        // Mismatched entries are refused at once with a toast, and the server's password stays
        // 123456.
        assertEquals("两次输入密码不一致！", toast())
        assertEquals("123456", server.password(mobile))
        update.findViewById<EditText>(R.id.update_pwd_again).setText("newpass1")
        update.findViewById<Button>(R.id.btn_pwd_submit).performClick()
        assertTrue(waitFor { shadowOf(update).peekNextStartedActivity() != null })
        val toLogin = shadowOf(update).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        // Only the CLEAR_TASK bit is masked out and compared, so other flags on the intent do not
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertEquals("设置密码成功，请重新登录！", toast())
        assertEquals("newpass1", server.password(mobile))

        // Logging in with newpass1 on a fresh password screen shows the server really took the new
        // password.
        val pwdLogin = Robolectric.buildActivity(PwdLoginActivity::class.java).setup().get()
        pwdLogin.findViewById<EditText>(R.id.user_name).setText(mobile)
        pwdLogin.findViewById<EditText>(R.id.pwd_code).setText("newpass1")
        pwdLogin.findViewById<Button>(R.id.btn_pwd_login).performClick()
        assertTrue(waitFor { shadowOf(pwdLogin).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(pwdLogin).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongCodeShowsTheServersMessageAndStays() {
        val forget = checkCode(false)
        assertTrue(waitFor { toast() == "验证码错误" })
        // Neither a new screen nor finishing follows a refused code.
        assertNull(shadowOf(forget).nextStartedActivity)
        assertFalse(forget.isFinishing)
    }
}
