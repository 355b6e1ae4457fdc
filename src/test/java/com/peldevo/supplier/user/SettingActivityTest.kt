/*
 * Tests the settings screen's rows: cache size and clearing, changing the phone or password after
 * an SMS code check, the about and privacy pages, and logging out. Rows are found by label under
 * the screen's decor view. next() waits for the started intent, checks its target class, and
 * builds that activity from the intent. Each flow thus moves screen by screen as the system would.
 * Codes are read from the test server, keyed by mobile and a type number: 2 checks the current
 * phone, 3 binds a new one, 4 changes the password and 5 sets one.
 */
package com.peldevo.supplier.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.ui.user.AboutUsActivity
import com.peldevo.supplier.ui.user.NewPhoneActivity
import com.peldevo.supplier.ui.user.PrivacyAgreementActivity
import com.peldevo.supplier.ui.user.SettingActivity
import com.peldevo.supplier.ui.user.UpdatePwdActivity
import com.peldevo.supplier.ui.user.UserAuthActivity
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class SettingActivityTest : AppTest() {

    private lateinit var screen: SettingActivity
    private val rows: View get() = screen.window.decorView

    private fun open() {
        screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    /** Starts the screen [from] asked for (as [type]) the way the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // The start often follows an asynchronous reply, so it is awaited before the intent is
        // consumed.
        assertTrue(waitFor { shadowOf(from).peekNextStartedActivity() != null })
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Enters the SMS code the server sent to [mobile] for [type] and taps UserAuthActivity's 下一步. */
    private fun passCodeCheck(auth: UserAuthActivity, mobile: String, type: Int) {
        // The auth screen shows the logged-in number handed to it.
        assertEquals(mobile, auth.phoneNum!!.text.toString())
        assertTrue(waitFor { server.lastCode(mobile, type) != null })
        auth.authCode!!.setText(server.lastCode(mobile, type))
        // The submit button must already be enabled once the code is entered.
        auth.findViewById<View>(R.id.btn_auth_submit).apply { assertTrue(isEnabled) }.performClick()
    }

    @Test
    fun theCacheSizeShowsAndClearingEmptiesIt() {
        loginAs()
        // 2048 bytes inside a subfolder appear as "2.00KB", so nested files are counted. After
        // clearing, the size appears as "0.0KB", with a different number of decimals.
        File(app.cacheDir, "images").apply { mkdirs() }.resolve("a.jpg").writeBytes(ByteArray(2048))
        open()
        assertEquals("2.00KB", rows.detail("清除缓存"))
        rows.tap("清除缓存")
        dialogView().tap("清除")
        assertTrue(waitFor { toast() == "清理完成" })
        assertEquals("0.0KB", rows.detail("清除缓存"))
        // Clearing removes the subfolder too, not only the files in it.
        assertEquals(0, app.cacheDir.listFiles()!!.size)
        rows.tap("清除缓存")
        // With nothing cached, the tap gives this toast straight away.
        assertEquals("暂无缓存，不需要清理", toast())
    }

    @Test
    fun changingThePhoneChecksACodeBindsTheNewNumberAndSendsToLogin() {
        loginAs()
        SpUtils.putString(app, "hideMobile", "138****8000")
        open()
        assertEquals("138****8000", rows.detail("更换手机号"))
        rows.tap("更换手机号")
        val auth = next(screen, UserAuthActivity::class.java)
        assertTrue(waitFor { server.lastCode("13800138000", 2) != null })
        // Adds one to the real code and wraps at 1_000_000; padding to six digits then keeps the
        // format. 123456 becomes 123457, and 999999 becomes 000000. The result therefore always
        // differs from the real code.
        val wrong = (server.lastCode("13800138000", 2)!!.toInt() + 1) % 1_000_000
        auth.authCode!!.setText(String.format("%06d", wrong))
        auth.findViewById<View>(R.id.btn_auth_submit).performClick()
        assertTrue(waitFor { toast() == "验证码错误" })
        // A wrong code leaves the auth screen open, so the right code can still be entered.
        assertFalse(auth.isFinishing)
        passCodeCheck(auth, "13800138000", 2)

        val newPhone = next(auth, NewPhoneActivity::class.java)
        // The auth screen closes once the new-phone screen is started.
        assertTrue(auth.isFinishing)
        newPhone.phoneNum!!.setText("13600136000")
        newPhone.findViewById<View>(R.id.button_new_auth_code).apply { assertTrue(isEnabled) }.performClick()
        assertTrue(waitFor { server.lastCode("13600136000", 3) != null })
        newPhone.authCode!!.setText(server.lastCode("13600136000", 3))
        newPhone.findViewById<View>(R.id.btn_new_phone_submit).apply { assertTrue(isEnabled) }.performClick()
        assertTrue(waitFor { toast() == "绑定新手机号成功，请重新登录" })
        // login opens in a cleared task: no signed-in screen stays under it
        val task = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking keeps other flags out of the check; both new-task and clear-task must be set.
        assertEquals(task, next(newPhone, LoginActivity::class.java).intent.flags and task)
        // The local token is emptied, so nothing stays signed in.
        assertEquals("", SpUtils.getString(app, "token"))
        // The server now records the new number under user "U1001".
        assertEquals("U1001", server.account("13600136000")!!["userId"].asString)
    }

    @Test
    fun changingThePasswordChecksACodeAndSetsTheNewOne() {
        loginAs()
        // With isSetPassword stored, the row offers a change; the next test, without the flag,
        // taps the set row instead.
        SpUtils.putBoolean(app, "isSetPassword", true)
        open()
        rows.tap("修改密码")
        val auth = next(screen, UserAuthActivity::class.java)
        passCodeCheck(auth, "13800138000", 4)
        val update = next(auth, UpdatePwdActivity::class.java)
        update.newPwd!!.setText("abc12345")
        update.againPwd!!.setText("abc12345")
        update.findViewById<View>(R.id.btn_pwd_submit).apply { assertTrue(isEnabled) }.performClick()
        assertTrue(waitFor { toast() == "设置密码成功，请重新登录！" })
        // Only clear-task is required here, unlike the phone flow, which also needs new-task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next(update, LoginActivity::class.java).intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertEquals("abc12345", server.password("13800138000"))
    }

    @Test
    fun withoutAPasswordTheRowSetsOneAfterItsOwnCode() {
        loginAs("13700137000", "S2001")
        open()
        rows.tap("设置密码")
        val auth = next(screen, UserAuthActivity::class.java)
        passCodeCheck(auth, "13700137000", 5)
        // The verified number travels to the password screen as the "phoneNum" extra.
        assertEquals("13700137000", next(auth, UpdatePwdActivity::class.java).intent.getStringExtra("phoneNum"))
    }

    @Test
    fun aboutShowsTheVersionAndPrivacyOpensTheAgreement() {
        loginAs()
        open()
        rows.tap("关于我们")
        assertEquals("版本号： 1.1.0", next(screen, AboutUsActivity::class.java).findViewById<TextView>(R.id.version).text.toString())
        rows.tap("隐私协议")
        val privacy = next(screen, PrivacyAgreementActivity::class.java)
        // Robolectric records the last URL loaded into the agreement's WebView.
        assertEquals("https://pms.vendor.example/privacyAgreement.html",
            shadowOf(privacy.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun loggingOutDropsTheTokenOnTheServerAndOpensLogin() {
        loginAs()
        val token = SpUtils.getString(app, "token")
        open()
        screen.findViewById<View>(R.id.btn_log_out).performClick()
        dialogView().tap("确认")
        next(screen, LoginActivity::class.java)
        // The toast is checked after login has started, since logging out waits for the server's
        // reply.
        assertEquals("退出成功！", toast())
        assertEquals("", SpUtils.getString(app, "token"))
        // Calls the account endpoint directly with the old token. The test takes a reply carrying
        // code 70000 as the sign that the server dropped the token.
        val mine = URL(server.url() + "/app-supplier/user-account/mine").openConnection() as HttpURLConnection
        mine.requestMethod = "POST"
        mine.setRequestProperty("app_token", token)
        assertTrue(mine.inputStream.reader().readText().contains("\"code\":70000"))
    }
}
