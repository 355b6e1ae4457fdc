/*
 * Covers confirmed statements: the list reached from the open list's history_btn and one
 * statement's detail. For the default login the server holds one, RC20240401003 with two
 * documents; S1002 has none. The detail has the same three sections as an open statement, each
 * opened and closed by its button.
 */
package com.peldevo.supplier.account

import android.view.View
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.accountrecord.ActivityAccountList
import com.peldevo.supplier.ui.accountrecord.ActivityHistoryAccountDetail
import com.peldevo.supplier.ui.accountrecord.ActivityHistoryList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** The confirmed statements (ActivityHistoryList) and one's detail (getOldReconciliationInfo). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistoryListTest : AccountScreens() {

    @Test
    fun oldStatementOpensWithItsThreeSections() {
        loginAs()
        val open = start(ActivityAccountList::class.java)
        open.findViewById<View>(R.id.history_btn).performClick()
        val list = follow(open, ActivityHistoryList::class.java)
        val row = list.rows(R.id.listview, 1)[0]
        assertEquals("1", list.text(R.id.count))
        // The list row shows the amount with two decimals.
        assertEquals(listOf("RC20240401003", "602.50", "单据数量：2"), listOf(R.id.code, R.id.amount, R.id.orderCount).map { row.text(it) })

        row.performClick()
        val detail = follow(list, ActivityHistoryAccountDetail::class.java)
        assertTrue(waitFor { detail.text(R.id.code) == "RC20240401003" })
        assertEquals("单据数量：2", detail.text(R.id.orderCount))
        // Each section here has one row, so rows() is always asked for 1.
        for ((ids, first) in listOf(
            intArrayOf(R.id.open_btn, R.id.send_list_group, R.id.listview) to "CK20240402004",
            intArrayOf(R.id.open1_btn, R.id.return_list_group, R.id.return_list_view) to "TH20240404002",
            intArrayOf(R.id.open2_btn, R.id.trim_list_group, R.id.trim_list_view) to "价格补差")) {
            val (btn, group, listId) = ids
            detail.findViewById<View>(btn).performClick()
            assertEquals(first, detail.rows(listId, 1)[0].text(R.id.code))
            detail.findViewById<View>(btn).performClick()
            assertEquals(View.GONE, detail.findViewById<View>(group).visibility)
        }
        // This detail shows amounts without padded decimals; delivered minus returned plus offset
        // gives the total: 625 − 37.5 + 15 = 602.5.
        assertEquals(listOf("602.5", "625", "37.5", "15"),
            listOf(R.id.amount, R.id.delivery_amount, R.id.return_amount, R.id.offest_amount).map { detail.text(it) })
    }

    @Test
    fun noOldStatementShowsTheEmptyState() {
        loginAs(supplierId = "S1002")
        val list = start(ActivityHistoryList::class.java)
        // The empty image shows and the data group stays hidden.
        assertTrue(waitFor { list.findViewById<View>(R.id.no_data_img).visibility == View.VISIBLE })
        assertEquals(View.GONE, list.findViewById<View>(R.id.no_data_group).visibility)
    }
}
