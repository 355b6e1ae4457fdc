/*
 * Shows a return snapshot, with header fields in text views and its items in a list. The request
 * to getSnapshotReturnInfo is keyed by two extras, deliverySnapshotId and verifyOrderId. The list
 * adapter stays empty until the result arrives, and that result then fills both the header and the
 * items. A toolbar tap closes the screen.
 */
package com.peldevo.supplier.ui.accountrecord

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.ReturnItemlInfodapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.SnapshotDeliveryInfo
import com.peldevo.supplier.utils.SpaceItemDecoration

class ReturnDetail : BaseActivity(){

    override fun initView() {
        val bundle = intent.extras
        val recyclerView = findViewById<RecyclerView>(R.id.listview)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = (LinearLayoutManager.VERTICAL)
        // Created with no data; onChanged supplies verifyOrderInfoItemVOList through setData.
        val infodapter = ReturnItemlInfodapter(
            this,
            null
        )
        recyclerView.addItemDecoration(SpaceItemDecoration(0))
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = infodapter



        val amount = findViewById<TextView>(R.id.amount)
        val warehouseName = findViewById<TextView>(R.id.warehouseName)
        val returnDateStr = findViewById<TextView>(R.id.returnDateStr)
        val principalUserName = findViewById<TextView>(R.id.principalUserName)
        val code= findViewById<TextView>(R.id.code)
        val money= findViewById<TextView>(R.id.money)


        val mToolbar =  findViewById<Toolbar>(R.id.toolbar)
        mToolbar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Both extras go through toString, so a missing one is sent as the text "null".
        supplierViewModel.getSnapshotReturnInfo(bundle?.getString("deliverySnapshotId").toString(),bundle?.getString("verifyOrderId").toString() ).observe(this,object : Observer<SnapshotDeliveryInfo> {
            override fun onChanged(db: SnapshotDeliveryInfo?) {
                // A null result leaves the header and the list unchanged.
                if (null != db) {

                    /**  填充数据  */
                    amount.text=db.amount.toString()
                    warehouseName.text=db.warehouseName
                    returnDateStr.text=db.returnDateStr
                    principalUserName.text=db.principalUserName
                    infodapter.setData(db.verifyOrderInfoItemVOList)
                    // The code view shows outCode, and money repeats the amount already shown in
                    // the amount view.
                    code.text=db.outCode
                    money.text=db.amount.toString()

                    // The whole list is redrawn once, after the new items have been set.
                    infodapter.notifyDataSetChanged()
                }

            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_return_detail
    }

}
