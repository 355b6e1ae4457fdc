/*
 * Shows a feedback form and sends the typed message through the shared supplierViewModel, closing
 * the screen once a non-null result arrives. initView looks up the views in the layout from
 * getLayoutId, then attaches a click listener to each; the toolbar also closes the screen.
 */
package com.peldevo.supplier.ui.user

import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.FeedBackResult
import com.peldevo.supplier.model.UserFeedBackInfo

class FeedbackActivity : BaseActivity() {


    private var feedbackContent: EditText? = null
    private var commitBtn: Button? = null
    private var toolBar: Toolbar? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        feedbackContent = findViewById(R.id.feedback_content)
        commitBtn = findViewById(R.id.btn_feedback_commit)
        toolBar = findViewById(R.id.feedback_toolbar)

        commitBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val info = UserFeedBackInfo()
                // The message is read when the button is clicked, so an empty field sends an empty
                // message and nothing checks its length first.
                info.message = feedbackContent?.text.toString()

                // Each click starts a new feedback call with its own observer; a null result
                // leaves the screen open so the user can try again.
                supplierViewModel.feedback(info).observe(this@FeedbackActivity, Observer<FeedBackResult> {
                    if(it != null) {
                        finish()
                    }
                })
            }
        })

        // The listener is on the whole toolbar, so a tap anywhere on it closes the screen.
        toolBar?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
               finish()
            }
        })
    }


}
