/*
 * Tests the feedback screen. send() logs in, builds the screen, types the message and presses
 * commit, then returns the screen for checks. A non-empty message ends up on the server with the
 * supplier's id, and the screen closes. An empty message gets a toast, the screen stays open, and
 * nothing is stored.
 */
package com.peldevo.supplier.user

import android.view.View
import android.widget.EditText
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.user.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class FeedbackActivityTest : AppTest() {

    private fun send(message: String): FeedbackActivity {
        loginAs()
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.feedback_content).setText(message)
        screen.findViewById<View>(R.id.btn_feedback_commit).performClick()
        return screen
    }

    @Test
    fun theMessageIsStoredAndTheScreenCloses() {
        val screen = send("希望增加批量发货")
        // The screen closes only after the server has answered, hence the wait.
        assertTrue(waitFor { screen.isFinishing })
        // single() also fails if the message was stored twice.
        val stored = server.feedbacks().single()
        assertEquals("希望增加批量发货", stored["message"].asString)
        assertEquals("S1001", stored["supplierId"].asString)
    }

    @Test
    fun anEmptyMessageIsRefusedAndTheScreenStays() {
        val screen = send("")
        assertTrue(waitFor { toast() == "请输入反馈内容" })
        assertFalse(screen.isFinishing)
        // No feedback was stored by the time the refusal had shown.
        assertTrue(server.feedbacks().isEmpty())
    }
}
