/*
 * Shows one cancelled reconciliation: it reads an id from the launching Intent, asks
 * supplierViewModel for that record's info, and fills in a refusal message, a feedback time and
 * three sections for delivery, return and offset records. Each section pairs a RecyclerView, whose
 * adapter starts empty and is filled later by setDates, with a button that shows or hides the
 * section's group and swaps its label and icon. Tapping a row opens SendDetail, ReturnDetail or
 * OffestDetail with that row's ids as extras. All wiring happens in initView, and the adapters are
 * built before the observer is registered because its callback writes into them.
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

/**
 * Screen for one cancelled reconciliation record, with its layout chosen by getLayoutId.
 */
class ActivityCancelAccountDetail : BaseActivity() {
    /**
     * Toggle state for the three collapsible groups; false means the next tap on that group's
     * button will show it.
     */
    var isOpenSend = false
    var isOpenReturn = false
    var isOpenTirm = false
    /**
     * Set from the Intent extras in initView; id is the key passed to
     * getCancellationReconciliationInfo.
     */
    var  id:String=""
    var  amountStr:String=""
    var orderCountStr:String=""

    override fun getLayoutId(): Int {
        return R.layout.activity_cancel_account_detail
    }


    /**
     * Builds the three sections first and then starts observing, so the observer's callback can
     * reach the adapters and views it captures.
     */
    override fun initView() {

        val recyclerView=findViewById<RecyclerView>(R.id.listview)
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar colour set on the next line only takes effect while the window draws
            // the system bar backgrounds, so this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.rgb(40, 121, 255)
        }

        var layoutManager = LinearLayoutManager(this)
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        // Created with no data; rows only appear once the observer calls setDates with the
        // delivery item list.
        var deliveryDetailAdapter=DeliveryDetailAdapter(this, null,1)
        recyclerView!!.addItemDecoration(SpaceItemDecoration(0))
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = deliveryDetailAdapter
        // A tapped delivery row opens SendDetail, keyed by the row's verifyOrderId and
        // deliverySnapshotId.
        deliveryDetailAdapter.buttonSetOnclick(object : DeliveryDetailAdapter.ButtonInterface{
            override fun onclick(view: View, position: Int, item: ReconciliationInfoDeliveryDetailItem) {
                val intent = Intent(this@ActivityCancelAccountDetail, SendDetail::class.java)
                intent.putExtra("verifyOrderId", item.verifyOrderId)
                intent.putExtra("deliverySnapshotId",item.deliverySnapshotId)
                startActivity(intent)
            }
        })


        //关闭activity
        val toolbar= findViewById<Toolbar>(R.id.toolbar)
        // The listener sits on the whole toolbar, so a tap anywhere on it closes the screen, not
        // just a tap on its navigation icon.
        if (toolbar != null) {
            toolbar.setOnClickListener {
                finish()
            }
        }

        //进货列表
        var send_list_group=findViewById<RelativeLayout>(R.id.send_list_group)
        var open_btn= findViewById<LinearLayout>(R.id.open_btn)
        val is_open_send_label=findViewById<TextView>(R.id.is_open_send_label)
        val is_open_send_img=findViewById<ImageView>(R.id.is_open_send_img)
        // The first tap sets isOpenSend, shows send_list_group, and switches the label and icon to
        // their collapse form. The next tap reverses all three, so the flag and the view always
        // change together.
        open_btn.setOnClickListener {
            if(!isOpenSend){
                isOpenSend=true
                is_open_send_label.setText("收起")
                //加载图片
                Glide.with(this)
                    .load(R.mipmap.ic_closed) //图片资源
                    .centerCrop()
                    .placeholder(R.mipmap.ic_closed) //加载时预览图
                    .into(is_open_send_img)
                send_list_group.setVisibility(View.VISIBLE);
            }else{
                isOpenSend=false
                send_list_group.setVisibility(View.GONE);
                is_open_send_label.setText("展开")
                //加载图片
                Glide.with(this)
                    .load(R.mipmap.ic_open) //图片资源
                    .centerCrop()
                    .placeholder(R.mipmap.ic_open) //加载时预览图
                    .into(is_open_send_img)
            }
        }

        //退货列表
        val layoutManager1 = LinearLayoutManager(this)
        // Each list gets its own LinearLayoutManager, because a layout manager can be attached to
        // only one RecyclerView.
        layoutManager1!!.orientation = LinearLayoutManager.VERTICAL
        var return_list_view=findViewById<RecyclerView>(R.id.return_list_view)
        var returnDetailAdapter=ReturnDetailAdapter(this, null,2)
        return_list_view!!.addItemDecoration(SpaceItemDecoration(0))
        return_list_view!!.layoutManager = layoutManager1
        return_list_view!!.adapter = returnDetailAdapter
        // A tapped return row opens ReturnDetail. The row's returnSnapshotId is sent under the key
        // deliverySnapshotId, so the receiving screen finds it under that key.
        returnDetailAdapter.buttonSetOnclick(object : ReturnDetailAdapter.ButtonInterface{
            override fun onclick(view: View,position: Int,item: ReconciliationInfoReturnDetailItem) {
                val intent = Intent(this@ActivityCancelAccountDetail, ReturnDetail::class.java)
                intent.putExtra("verifyOrderId",item.verifyOrderId)
                intent.putExtra("deliverySnapshotId",item.returnSnapshotId)
                startActivity(intent)
            }
        })
        var return_list_group=findViewById<RelativeLayout>(R.id.return_list_group)
        var open1_btn= findViewById<LinearLayout>(R.id.open1_btn)
        val is_open_rerturn_label=findViewById<TextView>(R.id.is_open_rerturn_label)
        val is_open_rerturn_img=findViewById<ImageView>(R.id.is_open_rerturn_img)
        // Same toggle for the return list: label, icon and visibility change together.
        open1_btn.setOnClickListener {
            if(!isOpenReturn){
                isOpenReturn=true
                return_list_group.setVisibility(View.VISIBLE);
                is_open_rerturn_label.setText("收起")
                //加载图片
                Glide.with(this)
                    .load(R.mipmap.ic_closed) //图片资源
                    .centerCrop()
                    .placeholder(R.mipmap.ic_closed ) //加载时预览图
                    .into(is_open_rerturn_img)

            }else{
                isOpenReturn=false
                return_list_group.setVisibility(View.GONE);
                is_open_rerturn_label.setText("展开")
                //加载图片
                Glide.with(this)
                    .load(R.mipmap.ic_open) //图片资源
                    .centerCrop()
                    .placeholder(R.mipmap.ic_open) //加载时预览图
                    .into(is_open_rerturn_img)
            }
        }

        //折损列表
        val layoutManager2 = LinearLayoutManager(this)
        layoutManager2!!.orientation = LinearLayoutManager.VERTICAL
        var trim_list_view=findViewById<RecyclerView>(R.id.trim_list_view)
        // The offset adapter is built the same way, also starting with null data.
        val offestDetailAdapter=OffsetDetailAdapter(this, null,2)
        trim_list_view!!.addItemDecoration(SpaceItemDecoration(0))
        trim_list_view!!.layoutManager = layoutManager2
        trim_list_view!!.adapter = offestDetailAdapter
        offestDetailAdapter.buttonSetOnclick(object : OffsetDetailAdapter.ButtonInterface{
            override fun onclick(view: View, position: Int, item: ReconciliationInfoOffsetDetailItem) {
                // Offset rows pass only offsetId, unlike the delivery and return rows, which pass
                // two ids.
                val intent = Intent(this@ActivityCancelAccountDetail, OffestDetail::class.java)
                intent.putExtra("offsetId", item.offsetId)
                startActivity(intent)
            }
        })
        var trim_list_group=findViewById<RelativeLayout>(R.id.trim_list_group)
        var open2_btn= findViewById<LinearLayout>(R.id.open2_btn)
        val is_open_trim_label=findViewById<TextView>(R.id.is_open_trim_label)
        val is_open_trim_img=findViewById<ImageView>(R.id.is_open_trim_img)
        // Same toggle for the offset list.
        open2_btn.setOnClickListener {
            if(!isOpenTirm){
                isOpenTirm=true
                trim_list_group.setVisibility(View.VISIBLE);
                is_open_trim_label.setText("收起")
                //加载图片
                Glide.with(this)
                    .load(R.mipmap.ic_closed) //图片资源
                    .centerCrop()
                    .placeholder(R.mipmap.ic_closed ) //加载时预览图
                    .into(is_open_trim_img)

            }else{
                isOpenTirm=false
                trim_list_group.setVisibility(View.GONE);
                is_open_trim_label.setText("展开")
                //加载图片
                Glide.with(this)
                    .load(R.mipmap.ic_open) //图片资源
                    .centerCrop()
                    .placeholder(R.mipmap.ic_open) //加载时预览图
                    .into(is_open_trim_img)
            }
        }


        // If the extras or the key are missing, the safe call gives null, and toString turns that
        // into the text "null". That text is then stored and used as the id.
        id = intent.getExtras()?.getString("id").toString()
        amountStr = intent.getExtras()?.getString("amount").toString()
        orderCountStr = intent.getExtras()?.getString("orderCount").toString()

        // These views are looked up once, outside the observer, and captured by its callback, so
        // each emission updates the same view instances.
        val refuseMessage=findViewById<TextView>(R.id.refuseMessage)
        val gmtFeedbackStr=findViewById<TextView>(R.id.gmtFeedbackStr)
        val delivery_count=findViewById<TextView>(R.id.delivery_count)
        val delivery_amount=findViewById<TextView>(R.id.delivery_amount)
        val return_count=findViewById<TextView>(R.id.return_count)
        val return_amount=findViewById<TextView>(R.id.return_amount)
        val offest_count=findViewById<TextView>(R.id.offest_count)
        val offest_amount=findViewById<TextView>(R.id.offest_amount)
        val delivery_nodata=findViewById<TextView>(R.id.delivery_nodata)
        val delivery_group=findViewById<LinearLayout>(R.id.delivery_group)
        val return_nodata=findViewById<TextView>(R.id.return_nodata)
        val return_group=findViewById<LinearLayout>(R.id.return_group)
        val offest_nodata=findViewById<TextView>(R.id.offest_nodata)
        val offest_group=findViewById<LinearLayout>(R.id.offest_group)
        // The callback runs on each value the LiveData emits while this activity is at least
        // started, and it is removed when the activity is destroyed. A null value is ignored, so
        // the views keep whatever they showed before.
        supplierViewModel.getCancellationReconciliationInfo(id).observe(this, Observer {
            if(it != null){
                refuseMessage.setText(it.refuseMessage);
                gmtFeedbackStr.setText(it.gmtFeedbackStr)
                // A section with no data object shows its no-data label and hides its group.
                // Otherwise its count, amount and item list are filled in, and the visibility of
                // its views is left as it was.
                if(it.detailVO.deliveryDetailVO == null){
                    delivery_nodata.setVisibility(View.VISIBLE)
                    delivery_group.setVisibility(View.GONE)
                }else{
                    delivery_count.setText(it.detailVO.deliveryDetailVO.orderCount.toString())
                    // The amount is formatted through AppUtils.parsePrice before display; the
                    // count is shown as plain text.
                    delivery_amount.setText(AppUtils.parsePrice(it.detailVO.deliveryDetailVO.amount))
                    // Hands the delivery items to the adapter, which is the step that makes rows
                    // appear in the list built above.
                    deliveryDetailAdapter.setDates(it.detailVO.deliveryDetailVO.deliveryDetailItemList)
                }
                if(it.detailVO.returnDetailVO == null){
                    return_nodata.setVisibility(View.VISIBLE)
                    return_group.setVisibility(View.GONE)
                }else{
                    return_count.setText(it.detailVO.returnDetailVO.orderCount.toString())
                    return_amount.setText(AppUtils.parsePrice(it.detailVO.returnDetailVO.amount))
                    returnDetailAdapter.setDates(it.detailVO.returnDetailVO.returnDetailItemList);
                }
                if(it.detailVO.offsetDetailVO == null){
                    offest_nodata.setVisibility(View.VISIBLE)
                    offest_group.setVisibility(View.GONE)
                }else{
                    offest_count.setText(it.detailVO.offsetDetailVO.orderCount.toString())
                    // The offset amount is displayed via toString, unlike the delivery and return
                    // amounts, which go through AppUtils.parsePrice.
                    offest_amount.setText(it.detailVO.offsetDetailVO.amount.toString())
                    // The offset items come from offsetDetailItemVOList, a differently named field
                    // from the delivery and return item lists.
                    offestDetailAdapter.setDates(it.detailVO.offsetDetailVO.offsetDetailItemVOList)
                }
            }


        })

    }
}
