/*
 * Opens one row in each section of statement R1001 and checks the snapshot screen each leads to,
 * then starts each snapshot screen with ids the server can't find. A section must be opened with
 * its button before rows() can find its rows. follow() starts each snapshot from the intent the
 * row click started, so the ids the row passes are the ones the screen loads.
 */
package com.peldevo.supplier.account

import android.content.Intent
import android.view.View
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.accountrecord.ActivityAccountDetail
import com.peldevo.supplier.ui.accountrecord.OffestDetail
import com.peldevo.supplier.ui.accountrecord.ReturnDetail
import com.peldevo.supplier.ui.accountrecord.SendDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** A statement's delivery, return and offset rows open SendDetail, ReturnDetail and OffestDetail. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SnapshotDetailTest : AccountScreens() {

    /**
     * Six item fields in order: name, attribute, quantity, unit, price and invoice state.
     */
    private fun item(row: View) =
        listOf(R.id.sku_name, R.id.skuAttribute, R.id.deliveryRealQuantity, R.id.unit, R.id.price, R.id.invoiceStr).map { row.text(it) }

    @Test
    fun eachSectionRowOpensItsSnapshot() {
        loginAs()
        val detail = start(ActivityAccountDetail::class.java, Intent(app, ActivityAccountDetail::class.java)
            .putExtra("id", "R1001").putExtra("amount", "360").putExtra("orderCount", "3"))
        assertTrue(waitFor { detail.text(R.id.code) == "RC20240501001" })
        detail.findViewById<View>(R.id.open_btn).performClick()
        detail.rows(R.id.listview, 2)[0].performClick()
        val send = follow(detail, SendDetail::class.java)
        assertTrue(waitFor { send.text(R.id.code) == "CK20240501001" })
        // Delivery CK20240501001 totals 258, shown both as amount and money.
        assertEquals(listOf("258", "望京中央仓", "2024-05-01", "赵磊", "258"),
            listOf(R.id.amount, R.id.warehouseName, R.id.deliveryDateStr, R.id.principalUserName, R.id.money).map { send.text(it) })
        // Second item line: 10 × 12.8 = 128, part of the 258.
        assertEquals(listOf("红富士苹果", "等级(一级)", "10", "斤", "12.8", "未开票"), item(send.rows(R.id.listview, 2)[1]))

        detail.findViewById<View>(R.id.open1_btn).performClick()
        detail.rows(R.id.return_list_view, 1)[0].performClick()
        val ret = follow(detail, ReturnDetail::class.java)
        assertTrue(waitFor { ret.text(R.id.code) == "TH20240505001" })
        // Return TH20240505001: 2 × 6.5 = 13, matching its amount, its money and the statement's
        // return total of 13.00.
        assertEquals(listOf("13", "2024-05-05", "13"), listOf(R.id.amount, R.id.returnDateStr, R.id.money).map { ret.text(it) })
        assertEquals(listOf("有机菠菜", "规格(500g)", "2", "袋", "6.5", "未开票"), item(ret.rows(R.id.listview, 1)[0]))

        detail.findViewById<View>(R.id.open2_btn).performClick()
        detail.rows(R.id.trim_list_view, 1)[0].performClick()
        val offset = follow(detail, OffestDetail::class.java)
        assertTrue(waitFor { offset.text(R.id.code) == "质量扣款" })
        // The offset money is −20, which brings 393 − 13 down to the statement's 360.
        assertEquals(listOf("孙倩", "2024-05-06 11:20", "部分菠菜叶片发黄", "-20"),
            listOf(R.id.operateUserName, R.id.gmtCreateStr, R.id.reason, R.id.money).map { offset.text(it) })
    }

    @Test
    fun anUnknownSnapshotLeavesTheScreenEmpty() {
        loginAs()
        // Started with no extras: the server finds no document, a toast says so.
        val send = start(SendDetail::class.java)
        assertTrue(waitFor { toast() == "单据不存在" })
        // OF9999 is an offset id the server doesn't hold.
        val offset = start(OffestDetail::class.java, Intent(app, OffestDetail::class.java).putExtra("offsetId", "OF9999"))
        assertTrue(waitFor { toast() == "抵消单不存在" })
        // This id pair finds no return, so the same not-found toast shows.
        val ret = start(ReturnDetail::class.java, Intent(app, ReturnDetail::class.java)
            .putExtra("deliverySnapshotId", "DS1001").putExtra("verifyOrderId", "V1001"))
        assertTrue(waitFor { toast() == "单据不存在" })
        // After a failed load, none of the three screens fills its code view.
        assertEquals(listOf("", "", ""), listOf(send.text(R.id.code), offset.text(R.id.code), ret.text(R.id.code)))
    }
}
