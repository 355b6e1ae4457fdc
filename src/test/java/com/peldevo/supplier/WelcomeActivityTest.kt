package com.peldevo.supplier

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.peldevo.supplier.ui.SplashActivity
import com.peldevo.supplier.ui.WelcomeActivity
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class WelcomeActivityTest : AppTest() {

    @Test
    fun guidePagesByDotsAndLastPageOpensSplash() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.window!!.findViewById<TextView>(R.id.tv_agree).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(SpUtils.getBoolean(app, "first_open"))

        val pager = welcome.findViewById<ViewPager>(R.id.vp_guide)
        val dots = welcome.findViewById<LinearLayout>(R.id.ll)
        fun enabledDots() = (0 until dots.childCount).filter { dots.getChildAt(it).isEnabled }
        assertEquals(4, pager.adapter!!.count)
        assertEquals(listOf(0), enabledDots())
        dots.getChildAt(2).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(2), enabledDots())
        pager.currentItem = 3 // a swipe to the last page
        assertEquals(listOf(3), enabledDots())

        welcome.findViewById<TextView>(R.id.btn_login).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun consentDialogLinkAndCancel() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        val tvContent = dialog.window!!.findViewById<TextView>(R.id.tv_content)
        val text = tvContent.text as Spanned
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("《用户注册及使用APP隐私政策》", text.substring(text.getSpanStart(link), text.getSpanEnd(link)))
        link.onClick(tvContent)
        assertEquals("https://m.baidu.com/", shadowOf(welcome).nextStartedActivity.dataString)

        dialog.window!!.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(welcome.isFinishing)
        assertEquals(false, app.getSharedPreferences("app", 0).all["first_open"])
    }
}
