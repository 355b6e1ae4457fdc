/*
 * Covers the open statement list and one statement's detail. For the default login the server
 * holds two open statements, R1001 (RC20240501001) and R1002 (RC20240515002); supplier S1002 has
 * none. Confirming one removes it from the list, and a second confirm of the same statement is
 * refused. Data arrives from the server off the main thread, so checks go through waitFor and
 * rows(), which poll until the views fill.
 */
package com.peldevo.supplier.account

import android.content.Intent
import android.view.View
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.accountrecord.ActivityAccountDetail
import com.peldevo.supplier.ui.accountrecord.ActivityAccountList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Robolectric

/** The open statements, a statement's detail with its three sections, confirming it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountListTest : AccountScreens() {

    @Test
    fun openStatementIsShownAndConfirmedOutOfTheList() {
        loginAs()
        // Kept as a controller so the list can later be paused and resumed to reload.
        val listScreen = Robolectric.buildActivity(ActivityAccountList::class.java).setup()
        val list = listScreen.get()
        val row = list.rows(R.id.listview, 2)[0]
        // The row shows code, amount with two decimals, document count with its label, and the
        // pay-by date.
        assertEquals("2", list.text(R.id.count))
        assertEquals(listOf("RC20240501001", "360.00", "单据数量：3", "2024-06-10"),
            listOf(R.id.code, R.id.amount, R.id.orderCount, R.id.payEndTimeStr).map { row.text(it) })

        // The row's confirm button opens the detail; it does not confirm by itself.
        row.findViewById<View>(R.id.confirm_btn).performClick()
        val detail = follow(list, ActivityAccountDetail::class.java)
        assertTrue(waitFor { detail.text(R.id.code) == "RC20240501001" })
        assertEquals("360.00", detail.text(R.id.amount))
        assertEquals("刘芳13512345678", detail.text(R.id.subCreate))
        // each section opens on its button, lists its documents, and closes again
        for ((ids, first) in listOf(
            intArrayOf(R.id.open_btn, R.id.send_list_group, R.id.listview, 2) to "CK20240501001",
            intArrayOf(R.id.open1_btn, R.id.return_list_group, R.id.return_list_view, 1) to "TH20240505001",
            intArrayOf(R.id.open2_btn, R.id.trim_list_group, R.id.trim_list_view, 1) to "质量扣款")) {
            val (btn, group, listId, count) = ids
            detail.findViewById<View>(btn).performClick()
            assertEquals(View.VISIBLE, detail.findViewById<View>(group).visibility)
            assertEquals(first, detail.rows(listId, count)[0].text(R.id.code))
            detail.findViewById<View>(btn).performClick()
            assertEquals(View.GONE, detail.findViewById<View>(group).visibility)
        }
        // The statement amount is deliveries minus returns plus offsets: 393.00 − 13.00 + (−20) =
        // 360.00, the offset being the −20 shown in SnapshotDetailTest.
        assertEquals(listOf("2", "393.00", "1", "13.00", "1"), listOf(R.id.delivery_count, R.id.delivery_amount,
            R.id.return_count, R.id.return_amount, R.id.offest_count).map { detail.text(it) })

        detail.findViewById<View>(R.id.ok_btn).performClick()
        assertTrue(waitFor { detail.isFinishing })
        assertEquals("confirmed", server.statement("R1001")["state"].asString)
        // Resuming the list reloads it: the count drops to 1 and only RC20240515002 is left.
        listScreen.pause().resume()
        assertTrue(waitFor { list.text(R.id.count) == "1" })
        assertEquals("RC20240515002", list.rows(R.id.listview, 1)[0].text(R.id.code))
    }

    @Test
    fun noOpenStatementShowsTheEmptyState() {
        // For S1002 the empty image shows and the data group is hidden.
        loginAs(supplierId = "S1002")
        val list = start(ActivityAccountList::class.java)
        assertTrue(waitFor { list.findViewById<View>(R.id.no_data_img).visibility == View.VISIBLE })
        assertEquals(View.GONE, list.findViewById<View>(R.id.no_data_group).visibility)
    }

    @Test
    fun emptySectionsShowNoDataAndAStaleConfirmIsRefused() {
        loginAs()
        val intent = Intent(app, ActivityAccountDetail::class.java)
            .putExtra("id", "R1002").putExtra("amount", "300").putExtra("orderCount", "1")
        // Two detail screens for the same statement: after the first confirms it, the second's
        // confirm reaches a statement no longer open.
        val first = start(ActivityAccountDetail::class.java, intent)
        val second = start(ActivityAccountDetail::class.java, intent)
        assertTrue(waitFor { second.text(R.id.code) == "RC20240515002" })
        // R1002 has deliveries but no returns or offsets, so those two sections show their no-data
        // views and hide their groups.
        assertEquals(View.GONE, second.findViewById<View>(R.id.delivery_nodata).visibility)
        for ((noData, group) in listOf(R.id.return_nodata to R.id.return_group, R.id.offest_nodata to R.id.offest_group)) {
            assertEquals(View.VISIBLE, second.findViewById<View>(noData).visibility)
            assertEquals(View.GONE, second.findViewById<View>(group).visibility)
        }
        first.findViewById<View>(R.id.ok_btn).performClick()
        assertTrue(waitFor { first.isFinishing })
        second.findViewById<View>(R.id.ok_btn).performClick()
        // The stale confirm is refused with a toast and the screen stays open.
        assertTrue(waitFor { toast() == "该对账单已处理" })
        assertFalse(second.isFinishing)
    }
}
