/*
 * Tests the five status tabs of the order list. It covers the tab titles and rows, which buttons
 * each row shows and which screen and extras a tap starts, pull-to-refresh on an empty list, and
 * finishing a dispatch through its confirm dialog. pull() feeds a synthetic touch gesture to the
 * fragment's pull layout and then idles the looper. Orders are also changed directly on the server
 * or through a separate SupplierViewModel. This shows that lists reload only when asked to, not on
 * their own.
 */
package com.peldevo.supplier.order

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseOrderResultRefreshFragment
import com.peldevo.supplier.ui.order.ActivityDelivery
import com.peldevo.supplier.ui.order.ActivityDispatched
import com.peldevo.supplier.ui.order.ActivityReturn
import com.peldevo.supplier.ui.order.ActivitySignature
import com.peldevo.supplier.ui.order.ActivityTaking
import com.peldevo.supplier.viewmodel.SupplierViewModel
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class OrderListTest : OrderTestBase() {

    /**
     * True when the view with the given id is currently visible.
     */
    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** A finger drawn down over the list from its top, held still, then lifted. */
    private fun pull(list: BaseOrderResultRefreshFragment) {
        val t = SystemClock.uptimeMillis()
        val target = list.mPullLayout!!
        // Every event shares the down time t and adds ms to it, so the events form one continuous
        // touch.
        fun touch(action: Int, ms: Int, y: Int) = target.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, action, 100f, y.toFloat(), 0))
        touch(MotionEvent.ACTION_DOWN, 0, 20)
        // Thirty moves of 20 px at 16 ms steps carry the finger from y=20 to y=620 within 480 ms.
        for (k in 1..30) touch(MotionEvent.ACTION_MOVE, k * 16, 20 + k * 20)
        // A move at 800 ms with no change in y stands for holding still before lifting.
        touch(MotionEvent.ACTION_MOVE, 800, 620)
        touch(MotionEvent.ACTION_UP, 900, 620)
        // Two seconds of idle time let the refresh run its course on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun fiveTabsListTheOrdersOfTheirStatus() {
        openOrders()
        val tabs = orders.requireView().findViewById<QMUITabSegment>(R.id.tabSegment)
        assertEquals(listOf("待接单", "待发货", "配送中", "已签收", "已退货"), (0 until tabs.tabCount).map { tabs.getTab(it).text.toString() })
        val expected = listOf(
            listOf("PO202405200001", "PO202405200002"), listOf("PO202405180003", "PO202405170004"),
            listOf("PO202405150005"), listOf("PO202405100006"), listOf("PO202405080007", "PO202405050008"))
        for (i in 0..4) {
            val list = tab(i)
            // The message names the tab, so a failure shows which list differed.
            assertTrue("tab $i", settle { codes(list) == expected[i] })
            assertFalse(list.root.shows(R.id.no_data_img))
        }
        val row = row(tab(0), "PO202405200001")
        assertEquals("赵磊", row.findViewById<TextView>(R.id.principal_user_name).text.toString())
        // The mobile is masked, keeping only the first three and the last four digits.
        assertEquals("186****2345", row.findViewById<TextView>(R.id.principal_user_hide_mobile).text.toString())
        assertEquals("待接单", row.findViewById<TextView>(R.id.stateStr).text.toString())
    }

    @Test
    fun pullFromTheTopReloadsAndAnEmptyListShowsTheEmptyImage() {
        openOrders("13900139000", "S2001")
        val toDispatch = tab(1)
        // Supplier S2001 has nothing to dispatch at first, so the empty image shows.
        assertTrue(settle { toDispatch.root.shows(R.id.no_data_img) })
        assertEquals(0, rows(toDispatch).size)
        // the tab loads on its first showing and on resume: let both answers land first
        val calm = System.currentTimeMillis() + 500
        // Waits 500 ms of wall-clock time through settle, without checking any view.
        settle { System.currentTimeMillis() > calm }
        // the waiting order is taken elsewhere (another phone of this supplier)
        SupplierViewModel().postTakeOrder("O2001").observeForever { }
        assertTrue(settle { server.order("O2001")["state"].asInt == 20 })
        // The server change alone does not update the list; only the pull below reloads it.
        assertEquals(0, rows(toDispatch).size)
        pull(toDispatch)
        assertTrue(settle { codes(toDispatch) == listOf("PO202405200101") })
        assertFalse(toDispatch.root.shows(R.id.no_data_img))
    }

    @Test
    fun rowButtonsAndTapsOpenTheScreenOfTheOrdersState() {
        openOrders()
        fun opens(screen: Class<*>, id: String, state: String) {
            // A tap must have started an intent, and the double bang fails the test when none was
            // started.
            val intent = startedIntent()!!
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(id to state, intent.getStringExtra("id") to intent.getStringExtra("state"))
        }
        val toTake = tab(0)
        settle { codes(toTake).size == 2 }
        val take = row(toTake, "PO202405200001")
        assertTrue(take.shows(R.id.btn_taking) && !take.shows(R.id.btn_dispatched) && !take.shows(R.id.over_dispatch))
        take.findViewById<View>(R.id.btn_taking).performClick()
        // A waiting order opens ActivityTaking with its id and state 10 as extras.
        opens(ActivityTaking::class.java, "O1001", "10")

        val toDispatch = tab(1)
        settle { codes(toDispatch).size == 2 }
        val fresh = row(toDispatch, "PO202405180003")
        assertTrue(fresh.shows(R.id.btn_dispatched) && !fresh.shows(R.id.over_dispatch) && !fresh.shows(R.id.btn_taking))
        fresh.findViewById<View>(R.id.btn_dispatched).performClick()
        opens(ActivityDispatched::class.java, "O1003", "20")
        val partly = row(toDispatch, "PO202405170004")
        // A partly dispatched order (state 21) shows the finish-dispatch button besides the
        // dispatch button.
        assertTrue(partly.shows(R.id.btn_dispatched) && partly.shows(R.id.over_dispatch))
        partly.findViewById<View>(R.id.btn_dispatched).performClick()
        opens(ActivityDispatched::class.java, "O1004", "21")

        // The last three tabs have no row buttons: tapping the row itself opens the screen for the
        // order's state.
        for ((i, code, screen, id, state) in listOf(
            Row(2, "PO202405150005", ActivityDelivery::class.java, "O1005", "30"),
            Row(3, "PO202405100006", ActivitySignature::class.java, "O1006", "40"),
            Row(4, "PO202405080007", ActivityReturn::class.java, "O1007", "41"))) {
            val list = tab(i)
            settle { code in codes(list) }
            row(list, code).performClick()
            opens(screen, id, state)
        }
        row(tab(4), "PO202405050008").performClick() // 已退货 (50) opens nothing
        assertNull(startedIntent())
    }

    /**
     * Destructured by position in the loop above, as tab, code, screen, id and state.
     */
    private data class Row(val tab: Int, val code: String, val screen: Class<*>, val id: String, val state: String)

    @Test
    fun finishDispatchingMovesTheOrderToTheThirdTab() {
        openOrders()
        val toDispatch = tab(1)
        settle { codes(toDispatch).size == 2 }
        row(toDispatch, "PO202405170004").findViewById<View>(R.id.over_dispatch).performClick()
        assertNotNull(find(dialogView(), "确认完成发货？"))
        tap(dialogView(), "取消")
        /**
         * Cancelling closes the dialog and leaves O1004 at 21.
         */
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(21, server.order("O1004")["state"].asInt)

        row(toDispatch, "PO202405170004").findViewById<View>(R.id.over_dispatch).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        tap(dialogView(), "确定")
        /**
         * Confirming removes the row from the second tab and closes the dialog.
         */
        assertTrue(settle { codes(toDispatch) == listOf("PO202405180003") })
        assertFalse(dialog.isShowing)
        assertEquals(30, server.order("O1004")["state"].asInt)
        val delivering = tab(2)
        /**
         * The finished order is now listed ahead of PO202405150005 in the third tab.
         */
        assertTrue(settle { codes(delivering) == listOf("PO202405170004", "PO202405150005") })
    }
}
