/*
 * Shows the detail of one past reconciliation record in three collapsible sections (deliveries,
 * returns and offsets), each holding a vertical RecyclerView list. initView wires each list to its
 * adapter with no data yet, so that tapping a row opens the matching detail screen, and gives each
 * section an expand/collapse button whose state lives in a Boolean field. It then reads id, amount
 * and orderCount from the launching Intent and passes them to
 * supplierViewModel.getOldReconciliationInfo. The observed result fills the header texts and, for
 * each section, either its count, amount and rows or its no-data view.
 */
package com.peldevo.supplier.ui.accountrecord

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.DeliveryDetailAdapter
import com.peldevo.supplier.adapter.OffsetDetailAdapter
import com.peldevo.supplier.adapter.ReturnDetailAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.ReconciliationInfo
import com.peldevo.supplier.model.ReconciliationInfoDeliveryDetailItem
import com.peldevo.supplier.model.ReconciliationInfoOffsetDetailItem
import com.peldevo.supplier.model.ReconciliationInfoReturnDetailItem
import com.peldevo.supplier.utils.SpaceItemDecoration

/**
 * Screen for one historical reconciliation; all setup happens in initView, and the data arrives
 * later through a LiveData observer.
 */
class ActivityHistoryAccountDetail : BaseActivity() {

    /**
     * Expanded state of the delivery, return and offset sections. Only the matching button's click
     * handler flips each flag, and the flag alone decides which branch runs. Because each starts
     * false, the first click always expands.
     */
    var isOpenSend = false
    var isOpenReturn = false
    var isOpenTirm = false
    /**
     * Request parameters copied from the Intent extras near the end of initView and then passed
     * unchanged to getOldReconciliationInfo.
     */
    var id = ""
    var amountStr = ""
    var orderCountStr = ""

    /**
     * Layout resource that holds every view id looked up in initView.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_history_account_detail
    }

    /**
     * Builds the three lists and their toggles first, then starts loading. The adapters therefore
     * already exist when the observer calls setDates on them.
     */
    override fun initView() {
        val listView = findViewById<RecyclerView>(R.id.listview)

        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {
            // Window.statusBarColor exists only from API 21, which is why the version check guards
            // it. The flag on the next line is needed for the window to paint the status bar
            // background itself, so without it the colour would not show.
            val window = this.window
            // 很明显，这两句是将状态栏改为自己想要的颜色，从而实现沉浸式状态栏的效果
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.rgb(40, 121, 255)
        }

        /**
         * 发货明细
         */
        // 布局管理器
        //竖向
        val linerLayoutManager = LinearLayoutManager(this)
        // Vertical orientation is set explicitly, though it is also LinearLayoutManager's default.
        linerLayoutManager.orientation = LinearLayoutManager.VERTICAL

        // Created with a null list. The delivery rows come only from setDates in the observer, so
        // the list stays empty until the ViewModel emits a record that has a delivery section.
        var deliveryAdapter = DeliveryDetailAdapter(this@ActivityHistoryAccountDetail, null, 1)
        listView.addItemDecoration(SpaceItemDecoration(0))
        listView.setLayoutManager(linerLayoutManager)
        listView.setAdapter(deliveryAdapter)
        // A tapped delivery row opens SendDetail, carrying both its verifyOrderId and its
        // deliverySnapshotId.
        deliveryAdapter.buttonSetOnclick(object : DeliveryDetailAdapter.ButtonInterface {
            override fun onclick(view: View, index: Int, item: ReconciliationInfoDeliveryDetailItem) {
                val it = Intent(this@ActivityHistoryAccountDetail, SendDetail::class.java)
                it.putExtra("verifyOrderId", item.verifyOrderId)
                it.putExtra("deliverySnapshotId", item.deliverySnapshotId)
                startActivity(it)
            }
        })

        val toolbar: androidx.appcompat.widget.Toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // A click anywhere on the toolbar closes this screen.
        toolbar?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        val sendListGroup = findViewById<RelativeLayout>(R.id.send_list_group)
        val openSendBtn = findViewById<LinearLayout>(R.id.open_btn)
        val isOpenSendLabel = findViewById<TextView>(R.id.is_open_send_label)
        val isOpenSendImg = findViewById<ImageView>(R.id.is_open_send_img)
        // Toggles the delivery group's visibility. It also swaps the label text and loads the
        // opposite arrow mipmap through Glide, using the same resource as placeholder so nothing
        // else shows while it loads.
        openSendBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // If the layout started this group visible, the first click would still take the
                // expand branch, leaving the label and icon out of step with the view.
                if (!isOpenSend) {
                    isOpenSend = true
                    isOpenSendLabel.setText("收起")
                    Glide.with(this@ActivityHistoryAccountDetail)
                        .load(R.mipmap.ic_closed)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_closed)
                        .into(isOpenSendImg)
                    sendListGroup.setVisibility(View.VISIBLE)
                } else {
                    isOpenSend = false
                    sendListGroup.setVisibility(View.GONE)
                    isOpenSendLabel.setText("展开")
                    Glide.with(this@ActivityHistoryAccountDetail)
                        .load(R.mipmap.ic_open)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_open)
                        .into(isOpenSendImg)
                }
            }

        })


        /**
         * 退货明细
         */
        // 布局管理器
        //竖向
        val linerLayoutManager1 = LinearLayoutManager(this)
        linerLayoutManager1.orientation = LinearLayoutManager.VERTICAL

        val listView1 = findViewById<RecyclerView>(R.id.return_list_view)
        // The return list follows the same pattern as the delivery list, but is fed from
        // returnDetailItemList.
        var returnAdapter = ReturnDetailAdapter(this@ActivityHistoryAccountDetail, null, 2)
        listView1.addItemDecoration(SpaceItemDecoration(0))
        listView1.setLayoutManager(linerLayoutManager1)
        listView1.setAdapter(returnAdapter)
        returnAdapter.buttonSetOnclick(object : ReturnDetailAdapter.ButtonInterface {
            override fun onclick(view: View, index: Int, item: ReconciliationInfoReturnDetailItem) {
                val it = Intent(this@ActivityHistoryAccountDetail, ReturnDetail::class.java)
                it.putExtra("verifyOrderId", item.verifyOrderId)
                // The return snapshot id is sent under the key deliverySnapshotId, so ReturnDetail
                // must read it under that key.
                it.putExtra("deliverySnapshotId", item.returnSnapshotId)
                startActivity(it)
            }
        })
        val returnListGroup = findViewById<RelativeLayout>(R.id.return_list_group)
        val openReturnBtn = findViewById<LinearLayout>(R.id.open1_btn)
        val isOpenReturnLabel = findViewById<TextView>(R.id.is_open_rerturn_label)
        val isOpenReturnImg = findViewById<ImageView>(R.id.is_open_rerturn_img)
        // Same toggle as the delivery section, applied to returnListGroup and tracked by
        // isOpenReturn.
        openReturnBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (!isOpenReturn) {
                    isOpenReturn = true
                    returnListGroup.setVisibility(View.VISIBLE)
                    isOpenReturnLabel.setText("收起")
                    Glide.with(this@ActivityHistoryAccountDetail)
                        .load(R.mipmap.ic_closed)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_closed)
                        .into(isOpenReturnImg)
                } else {
                    isOpenReturn = false
                    returnListGroup.setVisibility(View.GONE)
                    isOpenReturnLabel.setText("展开")
                    Glide.with(this@ActivityHistoryAccountDetail)
                        .load(R.mipmap.ic_open)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_open)
                        .into(isOpenReturnImg)
                }

            }

        })

        /**
         * 抵扣明细
         */
        // 布局管理器
        //竖向
        val linerLayoutManager2 = LinearLayoutManager(this)
        linerLayoutManager2.orientation = LinearLayoutManager.VERTICAL

        val listView2 = findViewById<RecyclerView>(R.id.trim_list_view)
        // The offset list is fed from offsetDetailItemVOList.
        var offsetAdapter = OffsetDetailAdapter(this@ActivityHistoryAccountDetail, null, 2)
        listView2.addItemDecoration(SpaceItemDecoration(0))
        listView2.setLayoutManager(linerLayoutManager2)
        listView2.setAdapter(offsetAdapter)
        offsetAdapter.buttonSetOnclick(object : OffsetDetailAdapter.ButtonInterface {
            override fun onclick(view: View, index: Int, item: ReconciliationInfoOffsetDetailItem) {
                val it = Intent(this@ActivityHistoryAccountDetail, OffestDetail::class.java)
                // Offset rows pass only offsetId, unlike the other two sections, which pass a
                // verifyOrderId and a snapshot id.
                it.putExtra("offsetId", item.offsetId)
                startActivity(it)
            }
        })

        val trimListGroup = findViewById<RelativeLayout>(R.id.trim_list_group)
        val openTrimBtn = findViewById<LinearLayout>(R.id.open2_btn)
        val isOpenTrimLabel = findViewById<TextView>(R.id.is_open_trim_label)
        val isOpenTrimImg = findViewById<ImageView>(R.id.is_open_trim_img)
        // Toggles the offset section, with state kept in isOpenTirm.
        openTrimBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (!isOpenTirm) {
                    isOpenTirm = true
                    trimListGroup.setVisibility(View.VISIBLE)
                    isOpenTrimLabel.setText("收起")
                    Glide.with(this@ActivityHistoryAccountDetail)
                        .load(R.mipmap.ic_closed)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_closed)
                        .into(isOpenTrimImg)
                } else {
                    isOpenTirm = false
                    trimListGroup.setVisibility(View.GONE)
                    isOpenTrimLabel.setText("展开")
                    Glide.with(this@ActivityHistoryAccountDetail)
                        .load(R.mipmap.ic_open)
                        .centerCrop()
                        .placeholder(R.mipmap.ic_open)
                        .into(isOpenTrimImg)
                }

            }

        })

        val intent: Intent = getIntent()
        val bundle: Bundle? = intent.getExtras()
        // Calling toString on a nullable String returns the text "null" when either the extras
        // bundle or the key is missing. The request then receives that four-character string
        // rather than an empty one.
        id = bundle?.getString("id").toString()
        amountStr = bundle?.getString("amount").toString()
        orderCountStr = bundle?.getString("orderCount").toString()

        val amount = findViewById<TextView>(R.id.amount)
        val code = findViewById<TextView>(R.id.code)
        val orderCount = findViewById<TextView>(R.id.orderCount)
        val subCreate = findViewById<TextView>(R.id.subCreate)
        val payEndTime = findViewById<TextView>(R.id.payEndTime)
        val accountMode = findViewById<TextView>(R.id.accountMode)
        val deliveryCount = findViewById<TextView>(R.id.delivery_count)
        val deliveryAmount = findViewById<TextView>(R.id.delivery_amount)
        val return_count = findViewById<TextView>(R.id.return_count)
        val return_amount = findViewById<TextView>(R.id.return_amount)
        val offest_count = findViewById<TextView>(R.id.offest_count)
        val offest_amount = findViewById<TextView>(R.id.offest_amount)

        val deliveryNoData = findViewById<TextView>(R.id.delivery_nodata)
        val deliveryGroup = findViewById<LinearLayout>(R.id.delivery_group)
        val returnNoData = findViewById<TextView>(R.id.return_nodata)
        val returnGroup = findViewById<LinearLayout>(R.id.return_group)
        val offestNoData = findViewById<TextView>(R.id.offest_nodata)
        val offestGroup = findViewById<LinearLayout>(R.id.offest_group)

        // The LiveData observer is bound to this activity's lifecycle. It therefore runs only
        // while the screen is at least started and is removed on destroy, and it may run again
        // whenever the ViewModel posts a new record.
        supplierViewModel.getOldReconciliationInfo(id, amountStr, orderCountStr)
            .observe(this, object : Observer<ReconciliationInfo> {
                override fun onChanged(info: ReconciliationInfo?) {
                    // A null emission changes nothing, so every view keeps its layout defaults.
                    if (info != null) {
                        amount.setText(info.amount.toString())
                        code.setText(info.reconciliationCode)
                        // Only the order count gets a fixed text prefix. Amount and code are shown
                        // raw, with no formatting.
                        orderCount.setText("单据数量：" + info.orderCount.toString())
                        // The creator and phone are joined with no separator between them.
                        subCreate.setText(info.subCreate.toString() + info.subCreatePhone)
                        payEndTime.setText(info.payEndTimeStr)
                        accountMode.setText(info.accountMode)
                        // For each section, a missing detail object shows that section's no-data
                        // text and hides its summary group. The else branch only sets texts and
                        // rows and does not change visibility.
                        if (info.detailVO.deliveryDetailVO == null) {
                            deliveryNoData.setVisibility(View.VISIBLE)
                            deliveryGroup.setVisibility(View.GONE)
                        } else {
                            deliveryCount.setText(
                                info.detailVO.deliveryDetailVO.orderCount.toString()
                            )
                            deliveryAmount.setText(
                                info.detailVO.deliveryDetailVO.amount.toString()
                            )
                            // Hands the delivery rows to the adapter created earlier, replacing
                            // the null list it was built with.
                            deliveryAdapter.setDates(info.detailVO.deliveryDetailVO.deliveryDetailItemList)
                        }
                        if (info.detailVO.returnDetailVO == null) {
                            returnNoData.setVisibility(View.VISIBLE)
                            returnGroup.setVisibility(View.GONE)
                        } else {
                            return_count.setText(
                                info.detailVO.returnDetailVO.orderCount.toString()
                            )
                            return_amount.setText(
                                info.detailVO.returnDetailVO.amount.toString()
                            )
                            // The return section gets its count and amount from returnDetailVO,
                            // and its rows from returnDetailItemList.
                            returnAdapter.setDates(info.detailVO.returnDetailVO.returnDetailItemList)
                        }
                        if (info.detailVO.offsetDetailVO == null) {
                            offestNoData.setVisibility(View.VISIBLE)
                            offestGroup.setVisibility(View.GONE)
                        } else {
                            offest_count.setText(
                                info.detailVO.offsetDetailVO.orderCount.toString()
                            )
                            offest_amount.setText(
                                info.detailVO.offsetDetailVO.amount.toString()
                            )
                            // The offset rows come from offsetDetailItemVOList, which is named
                            // differently from the other two item lists.
                            offsetAdapter.setDates(info.detailVO.offsetDetailVO.offsetDetailItemVOList)
                        }
                    }
                }
            })
    }
}
