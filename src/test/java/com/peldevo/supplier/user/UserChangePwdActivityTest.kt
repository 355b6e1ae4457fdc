/*
 * Drives the change-password screen by filling its three fields and tapping submit, then checks
 * the toast, the next activity, the stored token and the password held by the test server. open()
 * logs in as the default user and builds the activity. change() reports whether the submit button
 * was enabled, which tells a refusal on the screen apart from one that reaches the server.
 */
package com.peldevo.supplier.user

import android.view.View
import android.widget.EditText
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.ui.user.UserAuthActivity
import com.peldevo.supplier.ui.user.UserChangePwdActivity
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UserChangePwdActivityTest : AppTest() {

    private lateinit var screen: UserChangePwdActivity

    private fun open() {
        loginAs()
        screen = Robolectric.buildActivity(UserChangePwdActivity::class.java).setup().get()
    }

    /** Types the three passwords and taps 确认修改 if it is enabled; whether it was. */
    private fun change(old: String, new: String, again: String): Boolean {
        screen.findViewById<EditText>(R.id.change_old_pwd).setText(old)
        screen.findViewById<EditText>(R.id.change_new_pwd).setText(new)
        screen.findViewById<EditText>(R.id.change_pwd_again).setText(again)
        val submit = screen.findViewById<View>(R.id.btn_change_pwd_submit)
        // The tap is skipped when the button is disabled, so a refused input sends nothing.
        if (submit.isEnabled) submit.performClick()
        return submit.isEnabled
    }

    @Test
    fun theOldPasswordChangesItAndLeadsToLogin() {
        open()
        assertTrue(change("123456", "654321", "654321"))
        assertTrue(waitFor { toast() == "修改密码成功，请重新登录" })
        // nextStartedActivity takes the intent off the queue, so each intent can be read only
        // once.
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
        assertEquals("654321", server.password("13800138000"))
        // After the change the stored token is the empty string, not absent.
        assertEquals("", SpUtils.getString(app, "token"))
    }

    @Test
    fun shortMismatchedOrWrongPasswordsAreRefused() {
        open()
        // A five-character old password keeps submit disabled.
        assertFalse(change("12345", "654321", "654321"))
        assertTrue(change("123456", "654321", "654320"))
        // The mismatch toast is read at once, while the wrong-password toast below is read only
        // after settle(), since it waits on the server's answer.
        assertEquals("两次输入密码不一致！", toast())
        assertTrue(change("111111", "654321", "654321"))
        settle()
        assertEquals("原密码错误", toast())
        assertFalse(screen.isFinishing)
        // The refusals leave the server's password at its old value.
        assertEquals("123456", server.password("13800138000"))
    }

    @Test
    fun theForgottenPasswordLinkOpensTheCodeCheck() {
        open()
        screen.findViewById<View>(R.id.btn_change_go_forget).performClick()
        // The link first asks in a dialog; only 确认 starts the next screen.
        dialogView().tap("确认")
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(UserAuthActivity::class.java.name, next.component!!.className)
        // The code check receives the logged-in phone and the type "updatePwd".
        assertEquals("13800138000", next.getStringExtra("phone"))
        assertEquals("updatePwd", next.getStringExtra("type"))
    }
}
