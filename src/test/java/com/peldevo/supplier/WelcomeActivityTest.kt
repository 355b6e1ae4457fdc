/*
 * Drives WelcomeActivity: its consent dialog, a four-page guide ViewPager with a row of dot
 * indicators, and the button that leaves for SplashActivity. Dots are read back by colour: each
 * dot's ImageView holds a state-dependent drawable, so .current gives the GradientDrawable in use,
 * and the current page's dot is the one filled with 0xFF2879FF. fingerTap sends real touch events
 * instead of performClick. Agree and cancel store "first_open" as on the splash screen.
 */
package com.peldevo.supplier

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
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
        // the dots drawn in the current dot's colour
        fun currentDots() = (0 until dots.childCount).filter {
            ((dots.getChildAt(it) as ImageView).drawable.current as GradientDrawable).color!!.defaultColor == 0xFF2879FF.toInt()
        }
        assertEquals(4, pager.adapter!!.count)
        assertEquals(listOf(0), currentDots())
        // Tapping dot 2 moves the pager to page 2 and the highlight follows it.
        fingerTap(dots.getChildAt(2))
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(2), currentDots())
        pager.currentItem = 3 // a swipe to the last page
        // The highlight must follow page changes that don't come from the dots too.
        assertEquals(listOf(3), currentDots())
        // A tap back from the last page checks that dots move the pager backwards as well.
        fingerTap(dots.getChildAt(1))
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(1), currentDots())

        // btn_login starts SplashActivity and finishes the welcome screen.
        welcome.findViewById<TextView>(R.id.btn_login).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)
    }

    /** A touch down and up on [view], as a finger gives it: a view that is not enabled takes no tap. */
    private fun fingerTap(view: View) {
        // Both events share downTime t; the up comes 50 ms later at (1,1), inside the view. A View
        // posts its click on ACTION_UP, so idle() runs it before the test reads the pager.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun consentDialogLinkAndCancel() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        val tvContent = dialog.window!!.findViewById<TextView>(R.id.tv_content)
        val text = tvContent.text as Spanned
        // single() fails unless the dialog text carries exactly one link.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("《用户注册及使用APP隐私政策》", text.substring(text.getSpanStart(link), text.getSpanEnd(link)))
        link.onClick(tvContent)
        // The link's intent carries its page address as data.
        assertEquals("https://m.baidu.com/", shadowOf(welcome).nextStartedActivity.dataString)

        dialog.window!!.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(welcome.isFinishing)
        // Cancel stores an explicit false, as on the splash screen.
        assertEquals(false, app.getSharedPreferences("app", 0).all["first_open"])
    }
}
