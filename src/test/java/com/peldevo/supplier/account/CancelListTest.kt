/*
 * Covers disputed statements: ActivityCancelList, reached from the confirmed list's history_btn,
 * and ActivityCancelAccountDetail. Supplier S1001 has one, RC20240415004; S1002 has none. The
 * second test shows that the list reloads on resume for whichever supplierId is stored at that
 * time.
 */
package com.peldevo.supplier.account

import android.view.View
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.accountrecord.ActivityCancelAccountDetail
import com.peldevo.supplier.ui.accountrecord.ActivityCancelList
import com.peldevo.supplier.ui.accountrecord.ActivityHistoryList
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/** The disputed (cancelled) statements and one's detail. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CancelListTest : AccountScreens() {

    @Test
    fun cancelledStatementOpensWithItsDetail() {
        loginAs()
        val history = start(ActivityHistoryList::class.java)
        // On the confirmed list, history_btn leads on to the disputed list.
        history.findViewById<View>(R.id.history_btn).performClick()
        val list = follow(history, ActivityCancelList::class.java)
        val row = list.rows(R.id.listview, 1)[0]
        assertEquals("1", list.text(R.id.count))
        assertEquals(listOf("RC20240415004", "168.00"), listOf(R.id.code, R.id.amount).map { row.text(it) })

        row.performClick()
        val detail = follow(list, ActivityCancelAccountDetail::class.java)
        // Waiting on the reason covers the server load; the feedback time and delivery totals come
        // from the same answer.
        assertTrue(waitFor { detail.text(R.id.refuseMessage) == "4月18日送货单数量与实际不符" })
        assertEquals("2024-04-20 16:05", detail.text(R.id.gmtFeedbackStr))
        assertEquals(listOf("1", "168.00"), listOf(R.id.delivery_count, R.id.delivery_amount).map { detail.text(it) })
        detail.findViewById<View>(R.id.open_btn).performClick()
        assertEquals("CK20240418005", detail.rows(R.id.listview, 1)[0].text(R.id.code))
        // This statement has no returns or offsets, so both no-data views show.
        for (id in listOf(R.id.return_nodata, R.id.offest_nodata)) assertEquals(View.VISIBLE, detail.findViewById<View>(id).visibility)
    }

    @Test
    fun noCancelledStatementShowsTheEmptyStateUntilOneArrives() {
        loginAs(supplierId = "S1002")
        val screen = Robolectric.buildActivity(ActivityCancelList::class.java).setup()
        val list = screen.get()
        assertTrue(waitFor { list.findViewById<View>(R.id.no_data_img).visibility == View.VISIBLE })
        assertEquals(View.GONE, list.findViewById<View>(R.id.no_data_group).visibility)

        // back on the screen with a company that has one: the list shows, the empty image goes
        settle()
        // The list now belongs to S1001; resuming makes the screen load again with that id.
        SpUtils.putString(app, "supplierId", "S1001")
        screen.pause().resume()
        assertTrue(waitFor { list.findViewById<View>(R.id.no_data_group).visibility == View.VISIBLE })
        // rows() waits for the one row before the empty image is checked as hidden.
        list.rows(R.id.listview, 1)
        assertEquals(View.GONE, list.findViewById<View>(R.id.no_data_img).visibility)
    }
}
