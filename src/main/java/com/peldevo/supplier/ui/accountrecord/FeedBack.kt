/*
 * Sends a feedback note for a set of ids and, once the server answers, returns to the account
 * list. The ids come from the "ids" extra as a JSON string array, parsed once with Gson when the
 * view is set up. The note text is read only when the OK button is pressed.
 */
package com.peldevo.supplier.ui.accountrecord

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.BaseResult
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class FeedBack : BaseActivity() {
    var ids:String=""
    override fun initView() {
        ids = intent.extras?.getString("ids").toString()
        val text=findViewById<EditText>(R.id.feedback_content)
        val ss=Gson().fromJson(ids, Array<String>::class.java)
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        val okBtn = findViewById<QMUIRoundButton>(R.id.ok_btn)

        mToolbar?.let {
            mToolbar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        }


        okBtn.setOnClickListener() {
            var s: String = text.text.toString()
            var back=com.peldevo.supplier.model.FeedBack(ss,s)
            // Each press starts a new request. Only a non-null result moves on, and
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing ActivityAccountList to the front and
            // closes the screens above it.
            supplierViewModel.putFeeback(back).observe(this,object : Observer<BaseResult>{
                override fun onChanged(db: BaseResult?) {
                    if (null != db) {
                        val intent = Intent(this@FeedBack, ActivityAccountList::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        finish()
                    }
                }

            })

        }



    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_feedback
    }


}
