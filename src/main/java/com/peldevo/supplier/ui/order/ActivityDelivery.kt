/*
 * Shows one order's delivery details. The order's id and state arrive as intent extras;
 * supplierViewModel.getOrderDetail is observed, and each non-null Order fills the text fields and
 * replaces the list held by DeliverySkuAdapter. initView first sets up the scroll-linked toolbar
 * title, the status bar colour and an empty list. Only then does it call initSourceData, so the
 * observer always finds an adapter to fill.
 */
package com.peldevo.supplier.ui.order

import android.graphics.Color
import android.os.Build
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.DeliverySkuAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.Order
import com.peldevo.supplier.model.SkuInfo
import com.peldevo.supplier.utils.SpaceItemDecoration

class ActivityDelivery : BaseActivity() {

    var adapter: DeliverySkuAdapter? = null
    val products: List<SkuInfo> = ArrayList<SkuInfo>()
    /**
     * Filled from the "id" intent extra in initSourceData and passed to getOrderDetail.
     */
    var id: String = ""
    var state: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_go_delivery
    }

    override fun initView() {
        val rs = findViewById<RecyclerView>(R.id.listview)
        val title = findViewById<TextView>(R.id.toolbar_text)
        val cW = findViewById<ScrollView>(R.id.contentWrap)
        // For example, at scrollY 100 the title shows and at 50 it hides. At exactly 80 neither
        // branch runs, so the title keeps its previous visibility.
        cW.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if (scrollY > 80) title.setVisibility(View.VISIBLE)
                if (scrollY < 80) title.setVisibility(View.INVISIBLE)
            }
        })
        // window.statusBarColor needs API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.rgb(40, 121, 255)
            var decorView = getWindow().decorView
            //设置状态栏字体颜色
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

        }
        // The adapter starts with no data; rows appear only after the observer calls setDates.
        adapter = DeliverySkuAdapter(this, null)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        val dividerItemDecoration = SpaceItemDecoration(0)
        rs.addItemDecoration(dividerItemDecoration)
        rs.layoutManager = manager
        rs.adapter = adapter
        rs.setVisibility(View.VISIBLE)

        val toolBar = this.findViewById<Toolbar>(R.id.toolbar)
        toolBar?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        // Must run after rs.adapter is set, because the observer writes into that adapter.
        initSourceData()
    }

    private fun initSourceData() {
        val exceptTimeStr = this.findViewById<TextView>(R.id.except_time_str)
        val code = this.findViewById<TextView>(R.id.code)
        val principalUserName = this.findViewById<TextView>(R.id.principalUserName)
        val address = this.findViewById<TextView>(R.id.address)
        val deliveryType = this.findViewById<TextView>(R.id.deliveryType)
        val logisticsName = this.findViewById<TextView>(R.id.logisticsName)
        val logisticsNo = this.findViewById<TextView>(R.id.logisticsNo)
        val needFareStr = this.findViewById<TextView>(R.id.needFareStr)
        val logisticsCost = this.findViewById<TextView>(R.id.logisticsCost)
        val exceptTimeView = this.findViewById<TextView>(R.id.exceptTimeStr)
        val amount = this.findViewById<TextView>(R.id.amount)
        val extras = intent.extras
        // This only affects the keyboard shown if the layout makes this field editable; the value
        // itself comes from the order.
        logisticsCost.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        id = extras?.getString("id").toString()
        state = extras?.getString("state").toString()
        if (id != null && state != null) {
            // The observer is bound to this activity's lifecycle. Every emission overwrites all
            // fields, so a refreshed Order replaces what is shown.
            supplierViewModel.getOrderDetail(id, state)
                .observe(this@ActivityDelivery, object : Observer<Order?> {
                    override fun onChanged(result: Order?) {
                        if (result != null) {
                            exceptTimeStr.setText(result?.exceptTimeStr)
                            code.setText(result?.code)
                            principalUserName.setText(result?.principalUserName)
                            address.setText(result?.address)
                            // exceptTimeStr is shown in two views, this one and except_time_str
                            // above.
                            exceptTimeView.setText(result?.exceptTimeStr)
                            deliveryType.setText(result?.deliveryType)
                            logisticsName.setText(result?.logisticsName)
                            logisticsNo.setText(result?.logisticsNo)
                            needFareStr.setText(result?.needFareStr)
                            logisticsCost.setText(result?.logisticsCost)
                            amount.setText(result?.amount.toString())

                            if (adapter != null) {
                                // setDates replaces the list, and the following
                                // notifyDataSetChanged redraws every row rather than working out
                                // which ones changed.
                                adapter?.setDates(result?.orderItemList)

                            }
                            if (adapter != null) {
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }

                })
        }
    }

}
