package com.peldevo.supplier

import android.widget.TextView
import com.peldevo.supplier.ui.SplashActivity
import com.peldevo.supplier.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SplashActivityTest : AppTest() {

    @Test
    fun consentDialogShowsUntilAgreedThenLoginOpens() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val content = dialog.window!!.findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(content.contains("《隐私政策》") && content.contains("《用户协议》"))
        dialog.window!!.findViewById<TextView>(R.id.tv_agree).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
