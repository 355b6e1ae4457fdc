/*
 * Shows the detail of one delivery snapshot. It reads the "deliverySnapshotId" and "verifyOrderId"
 * extras and asks supplierViewModel for the matching SnapshotDeliveryInfo. When a non-null value
 * arrives, it fills the header text views and hands the item list to a vertical RecyclerView. The
 * toolbar click closes the screen.
 */
package com.peldevo.supplier.ui.accountrecord

import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.DeliveryItemlInfodapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.SnapshotDeliveryInfo
import com.peldevo.supplier.utils.SpaceItemDecoration

class SendDetail : BaseActivity() {


    override fun initView() {
        val arguments = intent.extras

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL

        val listview: RecyclerView = findViewById(R.id.listview)

        // The adapter starts with a null list so the RecyclerView has an adapter before any data
        // arrives; the observer below fills it later.
        var infodapter: DeliveryItemlInfodapter = DeliveryItemlInfodapter(this, null)
        listview.addItemDecoration(SpaceItemDecoration(0))
        listview.layoutManager = manager
        listview.adapter = infodapter

        val amount=findViewById<TextView>(R.id.amount)
        val warehouseName=findViewById<TextView>(R.id.warehouseName)
        val deliveryDateStr=findViewById<TextView>(R.id.deliveryDateStr)
        val inboundDateStr=findViewById<TextView>(R.id.inboundDateStr)
        val code=findViewById<TextView>(R.id.code)
        val money=findViewById<TextView>(R.id.money)
        val principalUserName = findViewById<TextView>(R.id.principalUserName)
        val finBack=findViewById<Toolbar>(R.id.toolbar)
        finBack.setOnClickListener {
            finish()
        }
        // A missing extra is passed as the text "null", because toString on a null String? returns
        // that. Observing with this activity as lifecycle owner delivers results only while it is
        // active. A null result leaves every view as it was.
        supplierViewModel.getSnapshotDeliveryInfo(arguments?.getString("deliverySnapshotId").toString(),arguments?.getString("verifyOrderId").toString()).observe(this, Observer<SnapshotDeliveryInfo> {
            data->
            if(data!=null){

                amount.text=data.amount.toString()
                warehouseName.text=data.warehouseName
                deliveryDateStr.text=data.deliveryDateStr
                inboundDateStr.text=data.inboundDateStr
                principalUserName.text=data.principalUserName
                // The adapter gets the new list here, but the list only redraws after the
                // notifyDataSetChanged call at the end of this block.
                infodapter.setData(data.verifyOrderInfoItemVOList)
                code.text=data.outCode
                // The money field shows the same amount value as the amount field.
                money.text=data.amount.toString()
                infodapter.notifyDataSetChanged()
            }
        })



    }



    override fun getLayoutId(): Int {
        return  R.layout.activity_send_detail
    }

}
