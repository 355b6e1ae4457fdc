/*
 * Shows one reconciliation record in detail and lets the user acknowledge it or open a feedback
 * screen for it. initView sets up three list sections: deliveries, returns and offsets. Each
 * section has a RecyclerView, a collapsible group and a Boolean field that holds whether the group
 * is expanded. It then reads the id, amount and order count from the launching Intent and passes
 * them to supplierViewModel.getReconciliationInfo. The observed result fills the header views, and
 * each section either feeds its adapter or shows its no-data view. Tapping a list row opens a
 * per-item detail screen, using ids taken from that row.
 */
package com.peldevo.supplier.ui.accountrecord

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.DeliveryDetailAdapter
import com.peldevo.supplier.adapter.OffsetDetailAdapter
import com.peldevo.supplier.adapter.ReturnDetailAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.ReconciliationInfoDeliveryDetailItem
import com.peldevo.supplier.model.ReconciliationInfoOffsetDetailItem
import com.peldevo.supplier.model.ReconciliationInfoReturnDetailItem
import com.peldevo.supplier.utils.AppUtils
import com.peldevo.supplier.utils.SpaceItemDecoration
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class ActivityAccountDetail:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_account_detail
    }
    /**
     * Expanded state of the delivery group. It starts false, so the first tap on open_btn shows
     * the list and switches the label and icon to the collapse form.
     */
    var isOpenSend = false
    var isOpenReturn = false
    /**
     * Expanded state of the offset (trim) group, toggled by open2_btn.
     */
    var isOpenTirm = false
    /**
     * Assigned in initView from the "id" extra after the button listeners are attached. The
     * acknowledge and feedback listeners read it only when clicked, so they see the assigned
     * value.
     */
    var id:String = "";
    /**
     * amountStr and orderCountStr are copied from the extras, sent to getReconciliationInfo and
     * forwarded unchanged to the feedback screen.
     */
    var amountStr = ""
    var orderCountStr = ""
    override fun initView() {
        var sendListView = findViewById<RecyclerView>(R.id.listview)
        // Window.statusBarColor exists only from API 21, and the colour is drawn only when the
        // window draws the system bar backgrounds, so the flag is added first.
        if (Build.VERSION.SDK_INT >= 21) {
            val window = getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val color = Color.rgb(40, 121, 255)
            window.statusBarColor = color //设置状态栏颜色
        }
        var layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        // The adapter starts with no data and is filled only when the reconciliation info arrives
        // in the observer further down.
        var sendListAdapter = DeliveryDetailAdapter(this, null, 1)
        sendListView.addItemDecoration(SpaceItemDecoration(0))
        sendListView.setLayoutManager(layoutManager)
        sendListView.setAdapter(sendListAdapter)
        // 给RecyclerView的每个Item上的按钮实现OnClick的监听
        sendListAdapter.buttonSetOnclick(object : DeliveryDetailAdapter.ButtonInterface {
            override fun onclick(view: View, position: Int, data: ReconciliationInfoDeliveryDetailItem) {
                // Each delivery row opens SendDetail with that row's verifyOrderId and
                // deliverySnapshotId; the view and position arguments are not used.
                val intent = Intent(this@ActivityAccountDetail, SendDetail::class.java)
                intent.putExtra("verifyOrderId", data.verifyOrderId)
                intent.putExtra("deliverySnapshotId", data.deliverySnapshotId)
                startActivity(intent)
            }
        })

        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        // Any tap on the toolbar closes the screen, so it acts as the back action.
        toolBar?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        val sendListGroup = findViewById<RelativeLayout>(R.id.send_list_group)
        val openSendButton = findViewById<LinearLayout>(R.id.open_btn)
        val isOpenSendLabel= findViewById<TextView>(R.id.is_open_send_label)
        val isOpenSendImg= findViewById<ImageView>(R.id.is_open_send_img)
        openSendButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Flips isOpenSend and sets visibility, label and icon to match it, so the three
                // stay in step. The icon is also used as the Glide placeholder, so no other image
                // shows while it loads.
                if(!isOpenSend){
                    isOpenSend = true
                    isOpenSendLabel.setText("收起")
                    Glide.with(this@ActivityAccountDetail)
                        .load(R.mipmap.ic_closed)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_closed)
                        .into(isOpenSendImg)
                    // With the safe call, a missing send_list_group changes nothing on screen, but
                    // the flag, label and icon still switch.
                    sendListGroup?.visibility = View.VISIBLE
                }else{
                    isOpenSend = false
                    sendListGroup?.visibility = View.GONE
                    isOpenSendLabel.setText("展开")
                    Glide.with(this@ActivityAccountDetail)
                        .load(R.mipmap.ic_open)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_open)
                        .into(isOpenSendImg)
                }
            }
        })


        var returnListLayoutManager = LinearLayoutManager(this)
        returnListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        var returnListView = findViewById<RecyclerView>(R.id.return_list_view)
        var returnListAdapter = ReturnDetailAdapter(this, null, 2)
        returnListView.addItemDecoration(SpaceItemDecoration(0))
        returnListView.setLayoutManager(returnListLayoutManager)
        returnListView.setAdapter(returnListAdapter)
        returnListAdapter.buttonSetOnclick(object : ReturnDetailAdapter.ButtonInterface {
            override fun onclick(view: View, position: Int, data: ReconciliationInfoReturnDetailItem) {
                // Return rows open ReturnDetail, and the row's returnSnapshotId is sent under the
                // extra key deliverySnapshotId.
                val intent = Intent(this@ActivityAccountDetail, ReturnDetail::class.java)
                intent.putExtra("verifyOrderId", data.verifyOrderId)
                intent.putExtra("deliverySnapshotId", data.returnSnapshotId)
                startActivity(intent)
            }
        })
        val returnListGroup = findViewById<RelativeLayout>(R.id.return_list_group)
        val openReturnButton = findViewById<LinearLayout>(R.id.open1_btn)
        val isOpenReturnLabel= findViewById<TextView>(R.id.is_open_rerturn_label)
        val isOpenReturnImg = findViewById<ImageView>(R.id.is_open_rerturn_img)
        openReturnButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same toggle as the delivery section, using isOpenReturn: label, icon and
                // visibility change together.
                if(!isOpenReturn){
                    isOpenReturn = true
                    returnListGroup?.visibility = View.VISIBLE
                    isOpenReturnLabel.setText("收起")
                    Glide.with(this@ActivityAccountDetail)
                        .load(R.mipmap.ic_closed)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_closed)
                        .into(isOpenReturnImg)
                }else{
                    isOpenReturn = false
                    returnListGroup?.visibility = View.GONE
                    isOpenReturnLabel.setText("展开")
                    Glide.with(this@ActivityAccountDetail)
                        .load(R.mipmap.ic_open)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_open)
                        .into(isOpenReturnImg)
                }
            }
        })


        val trimListLayoutManager = LinearLayoutManager(this)
        trimListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        val trimListView = findViewById<RecyclerView>(R.id.trim_list_view)
        val trimListAdapter = OffsetDetailAdapter(this, null, 2)
        trimListView.addItemDecoration(SpaceItemDecoration(0))
        trimListView.setLayoutManager(trimListLayoutManager)
        trimListView.setAdapter(trimListAdapter)
        trimListAdapter.buttonSetOnclick(object : OffsetDetailAdapter.ButtonInterface {
            override fun onclick(view: View, position: Int, data: ReconciliationInfoOffsetDetailItem) {
                // Offset rows carry only offsetId to OffestDetail.
                val intent = Intent(this@ActivityAccountDetail, OffestDetail::class.java)
                intent.putExtra("offsetId", data.offsetId)
                startActivity(intent)
            }
        })
        val trimListGroup = findViewById<RelativeLayout>(R.id.trim_list_group)
        val openTrimButton = findViewById<LinearLayout>(R.id.open2_btn)
        val isOpenTrimLabel= findViewById<TextView>(R.id.is_open_trim_label)
        val isOpenTrimImg = findViewById<ImageView>(R.id.is_open_trim_img)

        val okBtn = findViewById<QMUIRoundButton>(R.id.ok_btn)
        okBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // Sends the acknowledgement for the current id. The screen finishes only when the
                // observed result is non-null, so a null result leaves the user on this screen.
                supplierViewModel.putAcknowledgement(id).observe(this@ActivityAccountDetail, Observer { data ->
                    if(data != null){
                        finish()
                    }
                })
            }
        })

        openTrimButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The trim section toggles on isOpenTirm, as the other two do.
                if(!isOpenTirm){
                    isOpenTirm = true
                    trimListGroup?.visibility = View.VISIBLE
                    isOpenTrimLabel.setText("收起")
                    Glide.with(this@ActivityAccountDetail)
                        .load(R.mipmap.ic_closed)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_closed)
                        .into(isOpenTrimImg)
                }else{
                    isOpenTirm = false
                    trimListGroup?.visibility = View.GONE
                    isOpenTrimLabel.setText("展开")
                    Glide.with(this@ActivityAccountDetail)
                        .load(R.mipmap.ic_open)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_open)
                        .into(isOpenTrimImg)
                }
            }
        })


        val intent = getIntent()
        val bundle = intent?.getExtras()
        // getString returns null for a missing key, and toString on a nullable String turns that
        // into the text "null". So id, amountStr and orderCountStr are never null, but they may
        // hold that text.
        id = bundle?.getString("id").toString()
        amountStr = bundle?.getString("amount").toString()
        orderCountStr = bundle?.getString("orderCount").toString()

        val amount = findViewById<TextView>(R.id.amount)
        val code = findViewById<TextView>(R.id.code)
        val orderCount = findViewById<TextView>(R.id.orderCount)
        val subCreate = findViewById<TextView>(R.id.subCreate)
        val payEndTime = findViewById<TextView>(R.id.payEndTime)
        val accountMode = findViewById<TextView>(R.id.accountMode)

        val deliveryCount= findViewById<TextView>(R.id.delivery_count)
        val deliveryAmount= findViewById<TextView>(R.id.delivery_amount)
        val returnCount= findViewById<TextView>(R.id.return_count)
        val returnAmount= findViewById<TextView>(R.id.return_amount)
        val offestCount= findViewById<TextView>(R.id.offest_count)
        val offestAmount= findViewById<TextView>(R.id.offest_amount)

        val  deliveryNoData= findViewById<TextView>(R.id.delivery_nodata)
        val  deliveryGroup= findViewById<LinearLayout>(R.id.delivery_group)
        val  returnNoData= findViewById<TextView>(R.id.return_nodata)
        val  returnGroup= findViewById<LinearLayout>(R.id.return_group)
        val  offestNoData= findViewById<TextView>(R.id.offest_nodata)
        val  offestGroup= findViewById<LinearLayout>(R.id.offest_group)

        val feedbackBtn = findViewById<QMUIRoundButton>(R.id.feedback_btn)
        feedbackBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                // Forwards the same three values this screen was started with, under the same
                // extra keys it read them from.
                val intent = Intent(this@ActivityAccountDetail, ActivityAccountFeedback::class.java)
                intent.putExtra("id", id)
                intent.putExtra("amount", amountStr)
                intent.putExtra("orderCount", orderCountStr)
                startActivity(intent)
            }
        })
        // Registered only after every view and adapter exists, because the observer writes to all
        // of them. Using this activity as the lifecycle owner stops the updates once the activity
        // is destroyed.
        supplierViewModel.getReconciliationInfo(id, amountStr, orderCountStr).observe(this, Observer { data ->
            if(data != null) {
                // AppUtils.parsePrice formats the raw amount for display; the same call is used
                // for each section total below.
                amount.text = AppUtils.parsePrice(data.amount)
                code.text = data.reconciliationCode
                // Shows, for example, 单据数量：3 when orderCount is 3.
                orderCount.text = "单据数量：${data.orderCount}"
                // The creator name and phone are joined with no separator, so the digits follow
                // the name directly.
                subCreate.text = "${data.subCreate}${data.subCreatePhone}"
                payEndTime.text = data.payEndTimeStr
                accountMode.text = data.accountMode
                var deliveryData = data.detailVO.deliveryDetailVO
                // A null section shows its no-data text and hides its group. A non-null section
                // leaves visibility as the layout set it and only fills the totals and the list.
                if(deliveryData == null){
                    deliveryNoData.visibility = View.VISIBLE
                    deliveryGroup.visibility = View.GONE
                }else{
                    // The string template prints a null orderCount as the text "null".
                    deliveryCount.text = "${data.detailVO.deliveryDetailVO?.orderCount}"
                    deliveryAmount.text = AppUtils.parsePrice(data.detailVO.deliveryDetailVO?.amount)
                    // Passing the item list to the adapter is what fills the delivery
                    // RecyclerView. Until then it stays empty, as it was built with null.
                    sendListAdapter.setDates(data.detailVO.deliveryDetailVO?.deliveryDetailItemList)
                }
                // Returns follow the same rule as deliveries: a null section shows return_nodata,
                // otherwise the count, total and rows are filled.
                var returnData = data.detailVO.returnDetailVO
                if(returnData == null){
                    returnNoData.visibility = View.VISIBLE
                    returnGroup.visibility = View.GONE
                }else{
                    returnCount.text = "${data.detailVO.returnDetailVO?.orderCount}"
                    returnAmount.text = AppUtils.parsePrice(data.detailVO.returnDetailVO?.amount)
                    // The return rows come from returnDetailItemList, and their clicks open
                    // ReturnDetail.
                    returnListAdapter.setDates(data.detailVO.returnDetailVO?.returnDetailItemList)
                }
                // Offsets follow the same rule, using offest_nodata and offest_group.
                var offestData = data.detailVO.offsetDetailVO
                if(offestData == null){
                    offestNoData.visibility = View.VISIBLE
                    offestGroup.visibility = View.GONE
                }else{
                    offestCount.text = "${data.detailVO.offsetDetailVO?.orderCount}"
                    // Formatted with AppUtils.parsePrice, like the delivery and return totals.
                    offestAmount.text = AppUtils.parsePrice(data.detailVO.offsetDetailVO?.amount)
                    // Offset rows come from offsetDetailItemVOList, which is named differently
                    // from the other two lists.
                    trimListAdapter.setDates(data.detailVO.offsetDetailVO?.offsetDetailItemVOList)
                }
            }
        })

    }
}
