/*
 * Tests disputing statement R1001. From ActivityAccountDetail the feedback button opens
 * ActivityAccountFeedback, whose checkboxes pick deliveries and returns; ok opens FeedBack for the
 * reason text, and submitting it changes the statement on the test server. server.statement reads
 * back the stored state, reason and per-document flags. Each screen is entered through follow, so
 * the extras it gets are those the previous screen put in its intent.
 */
package com.peldevo.supplier.account

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.accountrecord.ActivityAccountDetail
import com.peldevo.supplier.ui.accountrecord.ActivityAccountFeedback
import com.peldevo.supplier.ui.accountrecord.ActivityAccountList
import com.peldevo.supplier.ui.accountrecord.FeedBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** The statement dispute: choosing documents on ActivityAccountFeedback, the reason on FeedBack (putFeeback). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountFeedbackTest : AccountScreens() {

    /**
     * The detail is started directly with the extras the list would pass: id R1001, amount 360,
     * three documents.
     */
    private fun feedbackScreen(): ActivityAccountFeedback {
        loginAs()
        val detail = start(ActivityAccountDetail::class.java, Intent(app, ActivityAccountDetail::class.java)
            .putExtra("id", "R1001").putExtra("amount", "360").putExtra("orderCount", "3"))
        detail.findViewById<View>(R.id.feedback_btn).performClick()
        return follow(detail, ActivityAccountFeedback::class.java)
    }

    /**
     * Two delivery rows then one return row, so boxes 0 and 1 are deliveries and box 2 is the
     * return; rows() waits until each list shows that many.
     */
    private fun ActivityAccountFeedback.boxes(): List<CheckBox> =
        (rows(R.id.listview, 2) + rows(R.id.return_list_view, 1)).map { it.findViewById(R.id.feed_selected) }

    @Test
    fun chosenDocumentsAreDisputedWithTheReason() {
        val screen = feedbackScreen()
        val boxes = screen.boxes()
        assertEquals("TH20240505001", screen.rows(R.id.return_list_view, 1)[0].text(R.id.code))
        val all = screen.findViewById<CheckBox>(R.id.select_all)
        // A first click on select-all checks every box, a second clears them all.
        all.performClick()
        assertTrue(boxes.all { it.isChecked })
        all.performClick()
        assertTrue(boxes.none { it.isChecked })
        // Picks the second delivery and the return, leaving the first delivery unchosen.
        boxes[1].performClick()
        boxes[2].performClick()
        screen.findViewById<View>(R.id.ok_btn).performClick()

        val reason = follow(screen, FeedBack::class.java)
        reason.findViewById<EditText>(R.id.feedback_content).setText("西红柿数量不符")
        reason.findViewById<View>(R.id.ok_btn).performClick()
        assertTrue(waitFor { reason.isFinishing })
        val back = shadowOf(reason).nextStartedActivity
        assertEquals(ActivityAccountList::class.java.name, back.component!!.className)
        // CLEAR_TOP returns to the list already open, dropping the screens opened above it.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        val st = server.statement("R1001")
        assertEquals("disputed", st["state"].asString)
        assertEquals("西红柿数量不符", st["refuseMessage"].asString)
        // Deliveries then returns, in the same order as the boxes: only chosen documents carry
        // "disputed", so [false, true, true] mirrors boxes 1 and 2.
        assertEquals(listOf(false, true, true), (st["deliveries"].asJsonArray + st["returns"].asJsonArray)
            .map { it.asJsonObject.has("disputed") })
        val list = start(ActivityAccountList::class.java, back)
        // With R1001 disputed, only the other open statement remains.
        assertEquals("RC20240515002", list.rows(R.id.listview, 1)[0].text(R.id.code))
    }

    @Test
    fun aDisputeWithNoDocumentChosenIsRefused() {
        val screen = feedbackScreen()
        // Called only to wait until all three rows are shown, so ok is pressed with the rows
        // loaded and none chosen.
        screen.boxes()
        screen.findViewById<View>(R.id.ok_btn).performClick()
        val reason = follow(screen, FeedBack::class.java)
        reason.findViewById<EditText>(R.id.feedback_content).setText("金额有误")
        reason.findViewById<View>(R.id.ok_btn).performClick()
        // The refusal is a toast; the reason screen stays and the statement stays "open".
        assertTrue(waitFor { toast() == "请选择有异议的单据" })
        assertFalse(reason.isFinishing)
        assertEquals("open", server.statement("R1001")["state"].asString)
    }
}
