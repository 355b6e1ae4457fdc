/*
 * Shows one offset record. The "offsetId" extra is sent to getOffsetInfo, and the returned
 * operator name, creation time, reason, catalog and amount fill five text views. A toolbar tap
 * closes the screen.
 */
package com.peldevo.supplier.ui.accountrecord

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.OffsetInfo

class OffestDetail :BaseActivity(){
    override fun initView() {
        val bundle = intent.extras
        val operateUserName = findViewById<TextView>(R.id.operateUserName)
        val gmtCreateStr = findViewById<TextView>(R.id.gmtCreateStr)
        val reason = findViewById<TextView>(R.id.reason)
        val code= findViewById<TextView>(R.id.code)
        val money= findViewById<TextView>(R.id.money)
        val mToolbar =  findViewById<Toolbar>(R.id.toolbar)
        mToolbar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // toString turns a missing extra into the text "null", which is then sent as the id.
        supplierViewModel.getOffsetInfo(bundle?.getString("offsetId").toString()).observe(this,object : Observer<OffsetInfo> {
            override fun onChanged(db: OffsetInfo?) {
                // A null result leaves the views as the layout defines them.
                if (null != db) {
                    operateUserName.text=db.operateUserName
                    gmtCreateStr.text=db.gmtCreateStr
                    reason.text=db.reason
                    // The code view shows the record's catalog field, not a field named code.
                    code.text=db.catalog
                    money.text=db.amount.toString()
                }

            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_offest_detail
    }

}
