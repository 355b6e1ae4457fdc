/*
 * Drives the home tab of MainActivity: order counters, banner carousel, new-order and
 * incomplete-information dialogs, and the shortcut to statements. openHome logs in as a given
 * mobile and supplier, then builds MainActivity, so the supplier's data on the test server decides
 * what shows: S1001 has two orders waiting, S1002 an incomplete profile. label() reads the second
 * child of a counter's parent, the text beside the number. Timed behaviour is driven by advancing
 * the main looper by hand.
 */
package com.peldevo.supplier.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.BannerViewPagerAdapter
import com.peldevo.supplier.ui.accountrecord.ActivityAccountList
import com.peldevo.supplier.ui.order.OrderFragment
import com.peldevo.supplier.ui.user.CompleteInformationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class HomeFragmentTest : AppTest() {

    private fun openHome(mobile: String = "13800138000", supplierId: String = "S1001"): MainActivity {
        loginAs(mobile, supplierId)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun TextView.label() = ((parent as ViewGroup).getChildAt(1) as TextView).text.toString()

    private fun startedClass(main: MainActivity) = shadowOf(main).nextStartedActivity?.component?.className

    @Test
    fun countsUnderTheirLabelsAndBannerAdvancesWhileHomeShows() {
        // the server answers only once the home tab shows, as over a real network: else the banner
        // can arrive before the loop's first step and start one page on
        val main = synchronized(server) { openHome("13900139000", "S2001") } // one order to take, none to dispatch
        val toTake = main.findViewById<TextView>(R.id.wait_send_count)
        val toDispatch = main.findViewById<TextView>(R.id.delivery_count)
        assertTrue(waitFor { toTake.text.isNotEmpty() })
        assertEquals("1" to "待接单", toTake.text.toString() to toTake.label())
        assertEquals("0" to "待发货", toDispatch.text.toString() to toDispatch.label())

        val pager = main.findViewById<ViewPager>(R.id.images)
        assertTrue(waitFor { pager.adapter != null })
        // datasSize counts the three real banners; the pager's own position starts far from zero.
        assertEquals(3, (pager.adapter as BannerViewPagerAdapter).datasSize)
        val first = pager.currentItem
        assertEquals(300, first) // the first banner, with room to swipe back
        // One second moves one page and two more move two more, so the loop advances once per
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(first + 1, pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(first + 3, pager.currentItem)
        // leaving the home tab stops the loop
        main.findViewById<View>(R.id.navigation_user).performClick()
        waitFor { true }
        val left = pager.currentItem
        // Three seconds that would move three pages leave the pager where it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(left, pager.currentItem)
    }

    @Test
    fun newOrderDialogShowsAmountAndCountAndLeadsToOrders() {
        val main = openHome()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        // O1001 and O1002 wait to be taken: 6.5 × 20 + 12.8 × 10 + 1.2 × 300
        assertEquals("您有618.00的新生意", dialog.window!!.findViewById<TextView>(R.id.message).text.toString())
        assertEquals("共2个订单", dialog.window!!.findViewById<TextView>(R.id.count).text.toString())
        // S1001's information is complete, so the reminder card stays hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.no_user_info).visibility)
        dialog.window!!.findViewById<View>(R.id.go_order).performClick()
        assertFalse(dialog.isShowing)
        // go_order both swaps the OrderFragment into main_container and selects the order tab in
        // the bottom bar.
        assertTrue(waitFor { main.supportFragmentManager.findFragmentById(R.id.main_container) is OrderFragment })
        assertEquals(R.id.navigation_order, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    @Test
    fun incompleteSupplierSeesCardAndDialogLeadingToCompleteInformation() {
        val main = openHome(supplierId = "S1002")
        assertTrue(waitFor { main.findViewById<View>(R.id.no_user_info).visibility == View.VISIBLE })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // startedClass pops each intent, so the second assertion sees the card's own start and not
        // the dialog's.
        dialog.window!!.findViewById<View>(R.id.go_complate).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(CompleteInformationActivity::class.java.name, startedClass(main))
        main.findViewById<View>(R.id.go_regist_user_info).performClick()
        assertEquals(CompleteInformationActivity::class.java.name, startedClass(main))
    }

    @Test
    fun accountRecordsOpensTheStatementList() {
        val main = openHome()
        // The shortcut starts the statement list directly.
        main.findViewById<View>(R.id.go_account_record).performClick()
        assertEquals(ActivityAccountList::class.java.name, startedClass(main))
    }
}
