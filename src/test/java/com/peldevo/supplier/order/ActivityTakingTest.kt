/*
 * Tests the taking screen, opened from a row's take button in the first tab. openTaking pauses the
 * main screen while the taking screen is in front, as a real switch between screens would. The
 * first test checks the header and the first item, takes O1001, and after resuming main sees the
 * order move from the first tab to the second. The second test takes O1002 elsewhere first, and
 * the screen then shows the refusal and stays open.
 */
package com.peldevo.supplier.order

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.order.ActivityTaking
import com.peldevo.supplier.viewmodel.SupplierViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ActivityTakingTest : OrderTestBase() {

    private fun openTaking(code: String): ActivityTaking {
        openOrders()
        val toTake = tab(0)
        settle { code in codes(toTake) }
        row(toTake, code).findViewById<View>(R.id.btn_taking).performClick()
        val intent = startedIntent()
        // Paused here and resumed in the test, so the tabs load again on resume, as they do after
        // coming back.
        main.pause()
        val taking = Robolectric.buildActivity(ActivityTaking::class.java, intent).setup().get()
        assertTrue(settle { taking.findViewById<TextView>(R.id.code).text.toString() == code })
        return taking
    }

    private fun ActivityTaking.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun takingAnOrderMovesItFromTheFirstTabToTheSecond() {
        val taking = openTaking("PO202405200001")
        assertEquals(listOf("赵磊", "北京市朝阳区阜通东大街6号 中央厨房", "2024-05-22 10:00", "258.00"),
            listOf(R.id.principalUserName, R.id.address, R.id.except_time_str, R.id.total_money).map { taking.text(it) })
        val items = taking.findViewById<RecyclerView>(R.id.listview)
        // Both items of the order must be bound before the first row is read.
        assertTrue(settle { items.childCount == 2 })
        val first = items.getChildAt(0)
        assertEquals(listOf("有机菠菜", "规格(500g)", "6.50", "20袋"),
            listOf(R.id.sku_name, R.id.sku_attribute, R.id.sku_price, R.id.sku_count).map { first.findViewById<TextView>(it).text.toString() })

        taking.findViewById<View>(R.id.onkeyBtn).performClick()
        assertTrue(settle { taking.isFinishing })
        // After the take, the server holds O1001 at state 20, the state the second tab lists.
        assertEquals(20, server.order("O1001")["state"].asInt)
        main.resume()
        val toTake = tab(0)
        // Only PO202405200002 is left waiting.
        assertTrue(settle { codes(toTake) == listOf("PO202405200002") })
        val toDispatch = tab(1)
        assertTrue(settle { "PO202405200001" in codes(toDispatch) })
    }

    @Test
    fun anOrderTakenMeanwhileIsRefusedWithTheStandInsMessage() {
        val taking = openTaking("PO202405200002")
        // A separate view model takes O1002 straight away, and observeForever subscribes to its
        // result without any lifecycle owner.
        SupplierViewModel().postTakeOrder("O1002").observeForever { } // taken on another phone
        assertTrue(settle { server.order("O1002")["state"].asInt == 20 })
        taking.findViewById<View>(R.id.onkeyBtn).performClick()
        // The refusal message comes from the server, and the screen stays open.
        assertTrue(settle { toast() == "该订单已接单或不可接单" })
        assertFalse(taking.isFinishing)
    }
}
