/*
 * Tests the detail screens of orders in the last three tabs. open() loads the orders, taps the row
 * of the given code in the given tab, and builds the given screen from the intent that tap
 * started. It then waits for the header code and at least one item row, because details arrive
 * asynchronously. texts and item read the shown text of header views and of one item row, so each
 * test is a comparison of lists of strings.
 */
package com.peldevo.supplier.order

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.order.ActivityDelivery
import com.peldevo.supplier.ui.order.ActivityReturn
import com.peldevo.supplier.ui.order.ActivitySignature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class OrderDetailsTest : OrderTestBase() {

    /** Taps the row of [code] in tab [i] and opens the screen it starts. */
    private fun <T : Activity> open(i: Int, code: String, screen: Class<T>): T {
        openOrders()
        val list = tab(i)
        settle { code in codes(list) }
        row(list, code).performClick()
        val a = Robolectric.buildActivity(screen, startedIntent()).setup().get()
        assertTrue(settle { a.findViewById<TextView>(R.id.code).text.toString() == code })
        assertTrue(settle { a.findViewById<RecyclerView>(R.id.listview).childCount > 0 })
        return a
    }

    /**
     * Reads the text of each given view, in the order the ids are passed.
     */
    private fun Activity.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    /**
     * Reads the given views of the i-th bound child of the item list.
     */
    private fun Activity.item(i: Int, vararg ids: Int) =
        findViewById<RecyclerView>(R.id.listview).getChildAt(i).let { row -> ids.map { row.findViewById<TextView>(it).text.toString() } }

    @Test
    fun deliveryShowsTheDispatchedOrder() {
        val a = open(2, "PO202405150005", ActivityDelivery::class.java)
        assertEquals(listOf("赵磊", "2024-05-16 10:00", "自有配送", "需要", "30", "155.00"),
            a.texts(R.id.principalUserName, R.id.exceptTimeStr, R.id.deliveryType, R.id.needFareStr, R.id.logisticsCost, R.id.amount))
        assertEquals(2, a.findViewById<RecyclerView>(R.id.listview).childCount)
        // The requested and delivered quantities of the second item are both 20斤.
        assertEquals(listOf("西红柿", "20斤", "20斤", "4.50"),
            a.item(1, R.id.sku_name, R.id.requestionQuantity, R.id.deliveryQuantity, R.id.sku_price))
    }

    @Test
    fun signatureShowsSignedQuantitiesAndTheRealAmount() {
        val a = open(3, "PO202405100006", ActivitySignature::class.java)
        // received: 15 × 12.8 + 28 × 4.5; ordered: 15 × 12.8 + 30 × 4.5
        assertEquals(listOf("318.00", "陈静", "327.00", "周宁"), a.texts(R.id.money, R.id.singer, R.id.amout, R.id.principalUserName))
        assertEquals(listOf("西红柿", "30斤", "28"), a.item(1, R.id.sku_name, R.id.deliveryQuantity, R.id.signatureQuantity))
    }

    @Test
    fun returnShowsReturnedQuantitiesAndTheReturnAmount() {
        val a = open(4, "PO202405080007", ActivityReturn::class.java)
        // returned: 5 × 6.5 + 12 × 1.2
        assertEquals(listOf("46.90", "陈静", "250.00", "第三方物流", "货拉拉", "HLL20240508"),
            a.texts(R.id.returnOrRealAmount, R.id.username, R.id.amount, R.id.deliveryType, R.id.logisticsName, R.id.logisticsNo))
        assertEquals(listOf("土鸡蛋", "12"), a.item(1, R.id.sku_name, R.id.signatureQuantity))
    }
}
