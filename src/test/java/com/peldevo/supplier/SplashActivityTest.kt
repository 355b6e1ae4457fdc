/*
 * Drives SplashActivity through its first-launch consent dialog and the routing after it. Each
 * test builds the activity with setup(), finds the dialog through ShadowDialog, and reads started
 * intents with shadowOf(...).nextStartedActivity, which removes the intent it returns, so each
 * read sees the next start. The "first_open" preference decides whether the dialog shows, and
 * loginAs() turns the route from LoginActivity into MainActivity after the timed splash. The two
 * private helpers hold those two routing checks.
 */
package com.peldevo.supplier

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.TextView
import com.peldevo.supplier.ui.SplashActivity
import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class SplashActivityTest : AppTest() {

    @Test
    fun consentDialogShowsUntilAgreedThenLoginOpens() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val tvContent = dialog.window!!.findViewById<TextView>(R.id.tv_content)
        val content = tvContent.text.toString()
        assertTrue(content.contains("《隐私政策》") && content.contains("《用户协议》"))
        // each title is a link to its page
        val text = tvContent.text as Spanned
        // Maps each ClickableSpan to the exact text it covers, so the check below compares the
        // linked titles themselves, not just their presence somewhere in the text.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
            .associateBy { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
        assertEquals(setOf("《隐私政策》", "《用户协议》"), links.keys)
        // Each click starts an intent whose data is the page address; reading nextStartedActivity
        // removes it, so the second link's intent is read on its own.
        links.getValue("《隐私政策》").onClick(tvContent)
        assertEquals("https://pms.supplier.example/privacyAgreement.html", shadowOf(splash).nextStartedActivity.dataString)
        links.getValue("《用户协议》").onClick(tvContent)
        assertEquals("https://pms.supplier.example/userAgreement.html", shadowOf(splash).nextStartedActivity.dataString)
        assertEquals("《用户协议》", toast())

        // Agreeing stores true and dismisses the dialog; with no login set up, the route goes to
        // LoginActivity.
        dialog.window!!.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(SpUtils.getBoolean(app, "first_open"))
        assertFalse(dialog.isShowing)
        assertLoginInANewTask(shadowOf(splash).nextStartedActivity)
    }

    /** Login opens in a cleared task, so Back from it doesn't come back to the empty splash. */
    private fun assertLoginInANewTask(next: Intent) {
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The mask keeps only these two bits of next.flags, so both must be set while any other
        // flags on the intent are ignored.
        val task = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(task, next.flags and task)
    }

    @Test
    fun cancelStoresNoConsentAndCloses() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.window!!.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        // Cancel finishes the splash and starts nothing.
        assertTrue(splash.isFinishing)
        // Reading the raw map tells an explicitly stored false from a missing key, which would
        // give null here.
        assertEquals(false, app.getSharedPreferences("app", 0).all["first_open"])
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreeWithStoredTokenShowsSplashThenMainAfterTwoSeconds() {
        loginAs()
        // A stored false still shows the dialog, as the next line clicks agree in it; only true
        // skips it, as in consentGivenRoutesWithoutDialog.
        SpUtils.putBoolean(app, "first_open", false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().window!!.findViewById<TextView>(R.id.tv_agree).performClick()
        assertMainAfterSplash(splash)
    }

    @Test
    fun consentGivenRoutesWithoutDialog() {
        SpUtils.putBoolean(app, "first_open", true)
        val toLogin = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertLoginInANewTask(shadowOf(toLogin).nextStartedActivity)

        loginAs()
        // Same stored consent, now with a login, so a second splash routes to MainActivity
        // instead.
        val toMain = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertMainAfterSplash(toMain)
    }

    private fun assertMainAfterSplash(splash: SplashActivity) {
        // the splash layout stays for two seconds
        assertEquals(1, splash.findViewById<ViewGroup>(android.R.id.content).childCount)
        // At 1900 ms of looper time nothing has started; 200 ms more makes 2100 ms, past the two
        // seconds, and MainActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
