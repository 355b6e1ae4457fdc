/*
 * Shows one reconciliation record and lets the user choose which of its orders to send feedback
 * on. The record id, amount and order count come in as intent extras and are passed to
 * supplierViewModel.getReconciliationInfo. Its observer fills the header fields and hands the
 * delivery and return item lists to two RecyclerView adapters. Selection lives only in each row's
 * feed_selected CheckBox. The select-all box and the confirm button both read or write those boxes
 * through the currently attached child views. The confirm button sends the chosen verifyOrderIds
 * as a JSON array to FeedBack, and tapping a row opens SendDetail or ReturnDetail for that row.
 */
package com.peldevo.supplier.ui.accountrecord

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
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
import com.peldevo.supplier.adapter.DeliveryDetailFeedBackAdapter
import com.peldevo.supplier.adapter.ReturnDetailFeedbackAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.ReconciliationInfo
import com.peldevo.supplier.model.ReconciliationInfoDeliveryDetailItem
import com.peldevo.supplier.model.ReconciliationInfoReturnDetailItem
import com.peldevo.supplier.utils.AppUtils
import com.peldevo.supplier.utils.SpaceItemDecoration
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

/**
 * All views are looked up and all listeners are wired inside initView, and the listeners capture
 * those local references rather than fields.
 */
class ActivityAccountFeedback : BaseActivity() {
    /**
     * Expanded state of the delivery and return sections, both starting true. The first tap on a
     * section's toggle therefore takes the hide branch.
     */
    var isOpenSend: Boolean = true
    var isOpenReturn: Boolean = true
    /**
     * Filled from the "id", "amount" and "orderCount" extras and passed as-is to the view model
     * request.
     */
    var  id : String  = ""
    var  amountStr : String  = ""
    var  orderCountStr : String  = ""
    /**
     * Supplies the layout that holds every view id looked up in initView.
     */
    override  fun getLayoutId(): Int {
        return R.layout.activity_account_feedback_detail
    }
    override fun initView() {
        var recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.listview);
        // setStatusBarColor is only available from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must
        // be set for the window to paint the status bar in that colour.
        if (Build.VERSION.SDK_INT >= 21) {
            val window = getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.rgb(0x33,0x33,0x33));
               }
         var layoutManager: LinearLayoutManager  =  LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // The delivery adapter starts with no list, so the section is empty until the observer
        // calls setDates.
        var adapter: DeliveryDetailFeedBackAdapter = DeliveryDetailFeedBackAdapter(this, null,1);
        val spaceItemDecoration = SpaceItemDecoration(0)
        recyclerView.addItemDecoration(spaceItemDecoration)
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A row tap opens SendDetail, passing that row's verifyOrderId and deliverySnapshotId as
        // extras.
        adapter.buttonSetOnclick(object : DeliveryDetailFeedBackAdapter.ButtonInterface {
            override fun onclick(view: View?, position: Int, item: ReconciliationInfoDeliveryDetailItem) {
                var intent : Intent =  Intent(this@ActivityAccountFeedback, SendDetail::class.java);
                intent.putExtra("verifyOrderId",item.verifyOrderId);
                intent.putExtra("deliverySnapshotId",item.deliverySnapshotId);
                startActivity(intent);
            }
        })
        //toolbar listen
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // A tap anywhere on the toolbar, not only on a navigation icon, closes the screen.
        toolbar?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                finish();
            }
        })
        //发货列表部分
        val sendListGroup = findViewById<RelativeLayout>(R.id.send_list_group)
        val openBtn = findViewById<LinearLayout>(R.id.open_btn)
        val isOpenSendLable = findViewById<TextView>(R.id.is_open_send_label)
        val isOpenSendImg = findViewById<ImageView>(R.id.is_open_send_img)
        // Flips isOpenSend and keeps the group visibility, label text and icon in step. Showing
        // pairs with ic_closed and hiding pairs with ic_open. Each Glide request uses the same
        // drawable as its placeholder.
        openBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                if (!isOpenSend) {
                    isOpenSend = true;
                    isOpenSendLable.setText("收起");
                    Glide.with(this@ActivityAccountFeedback)
                        .load(R.mipmap.ic_closed)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_closed)
                        .into(isOpenSendImg)
                    sendListGroup.setVisibility(View.VISIBLE)
                } else  {
                    isOpenSend = false;
                    sendListGroup.setVisibility(View.GONE)
                    isOpenSendLable.setText("展开");
                    Glide.with(this@ActivityAccountFeedback)
                        .load(R.mipmap.ic_open)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_open)
                        .into(isOpenSendImg)
                }
            }

        })
        var returnListLayoutManager: LinearLayoutManager  =  LinearLayoutManager(this)
        returnListLayoutManager.orientation = LinearLayoutManager.VERTICAL
        var mRecyclerReturnView = findViewById<RecyclerView>(R.id.return_list_view);
        // The return adapter is built the same way as the delivery one. It is filled later by the
        // observer.
        var returnAdapter: ReturnDetailFeedbackAdapter = ReturnDetailFeedbackAdapter(this, null,2);
        val returnListSpaceItemDecoration = SpaceItemDecoration(0)
        mRecyclerReturnView.addItemDecoration(returnListSpaceItemDecoration)
        mRecyclerReturnView.setLayoutManager(returnListLayoutManager);
        mRecyclerReturnView.setAdapter(returnAdapter);
        // Opens ReturnDetail. The row's returnSnapshotId is put under the key
        // "deliverySnapshotId", the same key the delivery rows use.
        returnAdapter.buttonSetOnclick(object : ReturnDetailFeedbackAdapter.ButtonInterface {
            override fun onclick(view: View?, position: Int, item: ReconciliationInfoReturnDetailItem) {
                var intent : Intent =  Intent(this@ActivityAccountFeedback, ReturnDetail::class.java);
                intent.putExtra("verifyOrderId",item.verifyOrderId);
                intent.putExtra("deliverySnapshotId",item.returnSnapshotId);
                startActivity(intent);
            }
        })
        val returnListGroup = findViewById<RelativeLayout>(R.id.return_list_group)
        val open1Btn = findViewById<LinearLayout>(R.id.open1_btn)
        val isOpenReturnLabel = findViewById<TextView>(R.id.is_open_rerturn_label)
        val isOpenReturnImg = findViewById<ImageView>(R.id.is_open_rerturn_img)
        // Same toggle as the delivery section, but driven by its own isOpenReturn flag, so the two
        // sections collapse independently.
        open1Btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (isOpenReturn == false ) {
                    isOpenReturn = true;
                    returnListGroup.setVisibility(View.VISIBLE)
                    isOpenReturnLabel.setText("收起")
                Glide.with(this@ActivityAccountFeedback)
                    .load(R.mipmap.ic_closed)
                    .centerCrop()
                    .placeholder(R.mipmap.ic_closed)
                    .into(isOpenReturnImg)
                } else {
                   isOpenReturn = false;
                   returnListGroup.setVisibility(View.GONE)
                    isOpenReturnLabel.setText("展开")
                    Glide.with(this@ActivityAccountFeedback)
                        .load(R.mipmap.ic_open)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_open)
                        .into(isOpenReturnImg)
                }
            }
        })
        val okBtn = findViewById<QMUIRoundButton>(R.id.ok_btn)
        okBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Delivery ids are added before return ids. No de-duplication is done, so a
                // verifyOrderId present in both lists appears twice.
                var ids : ArrayList<String>
                ids = arrayListOf()
                // Only the rows that the list currently has attached are read, and child index i
                // is used directly as the position into mDataList. That pairing holds only while
                // the list is scrolled to the top and every row is on screen. Checked rows that
                // have been scrolled away or recycled are not collected.
                var sendCount : Int = recyclerView.getChildCount();
                for (i in 0..sendCount - 1) {
                    var childView: View = recyclerView.getChildAt(i)
                    // Assumes each row's root view is a LinearLayout that contains a feed_selected
                    // CheckBox.
                    var itemView = childView as LinearLayout
                    var feedSelected = itemView.findViewById<CheckBox>(R.id.feed_selected)
                    if (feedSelected.isChecked) {
                        ids.add(adapter.mDataList[i].verifyOrderId)
                    }
                }
                var returnCount : Int = mRecyclerReturnView.getChildCount();
                // Same child-index pairing as the delivery loop, here against
                // returnAdapter.mDataList.
                for (i in 0..returnCount - 1) {
                    var childView: View  = mRecyclerReturnView.getChildAt(i)
                    var itemView = childView as LinearLayout
                    var feedSelected = itemView.findViewById<CheckBox>(R.id.feed_selected)
                    if (feedSelected.isChecked) {
                        ids.add(returnAdapter.mDataList[i].verifyOrderId)
                    }
                }
                var intent : Intent =  Intent(this@ActivityAccountFeedback, FeedBack::class.java);
                // Gson turns the list into a JSON array string. For example, checked rows with ids
                // A1 and R7 give ["A1","R7"]. FeedBack is started even when nothing is checked,
                // and then receives "[]".
                intent.putExtra("ids",Gson().toJson(ids))
                startActivity(intent);
            }
        })
        //view model 部分
        var bundle = getIntent().getExtras();
        // Kotlin's toString on a null receiver returns the text "null". So a missing bundle or key
        // yields "null" here, not an empty string.
        id = bundle?.getString("id").toString();
        amountStr = bundle?.getString("amount").toString();
        orderCountStr = bundle?.getString("orderCount").toString();
        var amount = findViewById<TextView>(R.id.amount)
        var code = findViewById<TextView>(R.id.code)
        var orderCount = findViewById<TextView>(R.id.orderCount)
        var subCreate = findViewById<TextView>(R.id.subCreate)
        var payEndTime = findViewById<TextView>(R.id.payEndTime)
        var accountMode = findViewById<TextView>(R.id.accountMode)

        var deliveryCount = findViewById<TextView>(R.id.delivery_count)
        var deliveryAmount = findViewById<TextView>(R.id.delivery_amount)

        var returnCountView = findViewById<TextView>(R.id.return_count)
        var returnAmount = findViewById<TextView>(R.id.return_amount)

        val mDeliveryNoData = findViewById<TextView>(R.id.delivery_nodata)
        val mDeliveryGroup = findViewById<LinearLayout>(R.id.delivery_group)

        var returnNoData = findViewById<TextView>(R.id.return_nodata)
        var returnGroup = findViewById<LinearLayout>(R.id.return_group)

        // LiveData is observed with this activity as lifecycle owner, so onChanged runs on each
        // emission while the screen is active. A null value is ignored. Each non-null value
        // overwrites every header text and replaces both adapters' lists.
        supplierViewModel.getReconciliationInfo(id,amountStr,orderCountStr).observe(this, object : Observer<ReconciliationInfo> {
            override fun onChanged(t: ReconciliationInfo?) {
                if (t != null) {
                    var renconciliationInfo: ReconciliationInfo = t
                    amount.text = AppUtils.parsePrice(renconciliationInfo.amount)
                    code.text = renconciliationInfo.reconciliationCode
                    // Prefixes the count with a fixed label. For example, orderCount 3 shows the
                    // label followed by 3. The trailing empty string adds nothing.
                    orderCount.text = "单据数量：" + renconciliationInfo.orderCount.toString() + ""
                    // Name and phone are joined with no separator. A Kotlin string template
                    // renders a null field as the text "null".
                    subCreate.text = "${renconciliationInfo.subCreate}${renconciliationInfo.subCreatePhone}"
                    payEndTime.text = renconciliationInfo.payEndTimeStr
                    accountMode.text = renconciliationInfo.accountMode
   //发货相关的数据
                    if (renconciliationInfo.detailVO.deliveryDetailVO == null) {
                        mDeliveryNoData.setVisibility(View.VISIBLE);
                        mDeliveryGroup.setVisibility(View.GONE)
                    } else {
                        deliveryCount.text = renconciliationInfo.detailVO.deliveryDetailVO.orderCount.toString()
                        deliveryAmount.text = AppUtils.parsePrice(renconciliationInfo.detailVO.deliveryDetailVO.amount)
                        // notifyDataSetChanged makes the list rebind every row from the new data.
                        adapter.setDates(renconciliationInfo.detailVO.deliveryDetailVO.deliveryDetailItemList)
                        adapter.notifyDataSetChanged()
                    }
  //退货相关的数据
                    if (renconciliationInfo.detailVO.returnDetailVO == null) {
                        returnNoData.setVisibility(View.VISIBLE)
                        returnGroup.setVisibility(View.GONE)
                    } else {
                        returnCountView.text = renconciliationInfo.detailVO.returnDetailVO.orderCount.toString();
                        returnAmount.text = AppUtils.parsePrice(renconciliationInfo.detailVO.returnDetailVO.amount);
                        returnAdapter.setDates(renconciliationInfo.detailVO.returnDetailVO.returnDetailItemList)
                        returnAdapter.notifyDataSetChanged()
                    }
              }
            }
        })
       // Select-all only sets the boxes of rows currently attached to each list. Rows not attached
       // at that moment keep their own state.
       val select_all = findViewById<CheckBox>(R.id.select_all)
        select_all.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
              // Both child counts are read once before either loop runs.
              var send_count: Int= recyclerView.getChildCount();
                var return_count :Int = mRecyclerReturnView.getChildCount();
               if (isChecked == true) {
                   for (i in 0..send_count-1) {
                       var send_view: View = recyclerView.getChildAt(i)
                       var send_item_view= send_view as LinearLayout
                       var send_feedSelected= send_item_view.findViewById<CheckBox>(R.id.feed_selected)
                       send_feedSelected.isChecked = true;
                   }
                   for(i in 0..return_count-1) {
                      var return_view: View = mRecyclerReturnView.getChildAt(i)
                       var return_item_view = return_view as LinearLayout
                       var return_feedSelected = return_item_view.findViewById<CheckBox>(R.id.feed_selected)
                       // CompoundButton.setChecked with an unchanged value leaves the box as it
                       // is. So this guard, and the ones in the clear branch, don't change the
                       // result.
                       if (return_feedSelected.isChecked ==false) {
                           return_feedSelected.isChecked = true;
                       }
                   }
               } else {
                   // Unchecking select-all clears every attached row in both lists, including rows
                   // the user ticked one by one.
                   for (i in 0..send_count-1) {
                       var send_view  : View = recyclerView.getChildAt(i);
                       var send_child_layout :LinearLayout = send_view as LinearLayout
                       var send_check = send_child_layout.findViewById<CheckBox>(R.id.feed_selected);
                       if (send_check.isChecked) {
                           send_check.isChecked = false;
                       }
                   }
                   for(i in 0..return_count-1) {
                       var return_view  : View = mRecyclerReturnView.getChildAt(i);
                       var return_child_layout : LinearLayout  = return_view as LinearLayout ;
                       var return_check = return_child_layout.findViewById<CheckBox>(R.id.feed_selected);
                       if (return_check.isChecked == true) {
                           return_check.isChecked = false;
                       }
                   }
               }
            }
        })
    }

}
