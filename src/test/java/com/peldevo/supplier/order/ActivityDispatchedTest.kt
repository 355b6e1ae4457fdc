/*
 * Tests the dispatch screen for order O1003, opened from its row in the to-dispatch tab. Item
 * quantities are typed, an arrival day and delivery type are picked, and the form is submitted. A
 * valid form opens a confirm dialog with the item count and the total; confirming records the
 * dispatch on the server and closes the screen. Invalid forms only toast. submit() reports whether
 * a new dialog opened, which tells passed checks from refused ones. The tap and dialog helpers
 * find views by their text, so the labels double as locators.
 */
package com.peldevo.supplier.order

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.order.ActivityDispatched
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ActivityDispatchedTest : OrderTestBase() {

    private lateinit var screen: ActivityDispatched

    /** Opens the dispatch screen of O1003 (K001: 30 to send, K004: 50) from its row in the second tab. */
    private fun openDispatch() {
        openOrders()
        val toDispatch = tab(1)
        // Waits for the order to be listed before its row is looked up.
        settle { "PO202405180003" in codes(toDispatch) }
        row(toDispatch, "PO202405180003").findViewById<View>(R.id.btn_dispatched).performClick()
        // Built from the intent that the row's button started, then awaited until both item rows
        // are bound.
        screen = Robolectric.buildActivity(ActivityDispatched::class.java, startedIntent()).setup().get()
        assertTrue(settle { screen.findViewById<RecyclerView>(R.id.listview).childCount == 2 })
    }

    private fun item(i: Int): View = screen.findViewById<RecyclerView>(R.id.listview).getChildAt(i)

    private fun quantity(i: Int, text: String) = item(i).findViewById<EditText>(R.id.number_input).setText(text)

    private fun tap(text: String) = tap(screen.window.decorView, text)

    /**
     * Opens the arrival-time picker by its label, then taps the given day count inside the dialog.
     */
    private fun pickDays(days: String) {
        tap("预计送达时间")
        tap(dialogView(), days)
    }

    /**
     * Toasts are cleared first so the ones checked afterwards belong to this tap. The method
     * returns true only when a new dialog object appeared, meaning the checks passed and the
     * confirm dialog opened.
     */
    private fun submit(): Boolean {
        ShadowToast.reset()
        val before = ShadowDialog.getLatestDialog()
        screen.findViewById<View>(R.id.okBtn).performClick()
        return ShadowDialog.getLatestDialog() !== before
    }

    @Test
    fun dispatchRecordsTheQuantitiesAndCloses() {
        openDispatch()
        assertEquals("PO202405180003", screen.findViewById<TextView>(R.id.code).text.toString())
        assertEquals("30袋", item(0).findViewById<TextView>(R.id.needDeliveryQuantity).text.toString())
        quantity(0, "10")
        pickDays("3")
        // The picked 3 is shown with its unit as 3天.
        assertNotNull(find(screen.window.decorView, "3天"))
        tap("第三方")
        // Choosing third-party delivery reveals the logistics fields.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.dispatch_info).visibility)
        tap("物流公司")
        tap(dialogView(), "顺丰快递")
        screen.findViewById<EditText>(R.id.logisticsNo).setText("SF123")
        tap("需要")
        screen.findViewById<EditText>(R.id.logisticsCost).setText("12")
        assertTrue(submit())
        // 10 sent units come to 65.00, which puts K001 at 6.50 each.
        assertNotNull(find(dialogView(), "共计1种商品,\n订单总金额：65.00元"))
        tap(dialogView(), "确定")
        assertTrue(settle { screen.isFinishing })

        val order = server.order("O1003")
        assertEquals(21, order["state"].asInt)
        val k001 = order.getAsJsonArray("orderItemList")[0].asJsonObject
        // 30 to send minus the 10 sent leaves 20, and the order moves to state 21.
        assertEquals("10" to "20", k001["deliveryQuantity"].asString to k001["needDeliveryQuantity"].asString)
        assertEquals(listOf("第三方物流", "顺丰快递", "SF123", "12", "3"),
            listOf("deliveryType", "logisticsName", "logisticsNo", "logisticsCost", "exceptDay").map { order[it].asString })
    }

    @Test
    fun checksRefuseZeroNoItemNoDayAndMissingFare() {
        openDispatch()
        assertFalse(submit())
        // With nothing filled in, a single tap shows both the no-item message and the
        // no-arrival-day message.
        assertTrue(ShadowToast.showedToast("请至少选择一个商品进行发货") && ShadowToast.showedToast("请选择预计送达时间"))
        pickDays("5")
        // An explicit 0 is refused, while an empty quantity is allowed.
        quantity(1, "0")
        assertFalse(submit())
        assertEquals("发货数量可以不填，但不能为0", toast())
        quantity(1, "")
        quantity(0, "4")
        tap("需要")
        // Asking for a fare without entering one is refused.
        assertFalse(submit())
        assertEquals("请输入运费金额", toast())
        // back to self delivery without fare: the confirm dialog shows; cancelling keeps the order
        tap("不需要")
        assertTrue(submit())
        // Only item 0 counts, because item 1 is empty: 4 × 6.50 = 26.00.
        assertNotNull(find(dialogView(), "共计1种商品,\n订单总金额：26.00元"))
        tap(dialogView(), "取消")
        assertFalse(screen.isFinishing)
        // Cancelling the confirm dialog leaves the order at state 20 and the screen open.
        assertEquals(20, server.order("O1003")["state"].asInt)
    }
}
