/*
 * Displays an order's details and line items on the signature layout. initView wires a
 * scroll-dependent toolbar title, a status bar colour, an empty SignatureItemAdapter list and a
 * back action. It then calls initSourceData, which takes id and state from the intent extras and
 * observes supplierViewModel's getOrderDetail result. The order's returnOrRealAmount, userName and
 * amount land in the views with ids money, singer and amout. Nothing is filled until an order
 * arrives.
 */
package com.peldevo.supplier.ui.order

import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.SignatureItemAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.SkuInfo
import com.peldevo.supplier.utils.AppUtils
import com.peldevo.supplier.utils.SpaceItemDecoration

class ActivitySignature : BaseActivity() {

    /**
     * Needs to be set before initSourceData, because the observer fills it through safe calls.
     */
    var adapter: SignatureItemAdapter? = null

    val products: MutableList<SkuInfo> = ArrayList()

    var id: String = ""

    var state: String = ""

    override fun initView() {
        val listview: RecyclerView = findViewById(R.id.listview)
        val toolbarText: TextView = findViewById(R.id.toolbar_text)
        val contentWrap: ScrollView = findViewById(R.id.contentWrap)

        // Below 80 px the title is hidden and above it the title is shown. A scrollY of exactly 80
        // matches neither test, so the title keeps whatever state it last had.
        contentWrap.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 80) {
                toolbarText.visibility = View.VISIBLE
            }
            if (scrollY < 80) {
                toolbarText.visibility = View.INVISIBLE
            }
        }

        // Runs only on API 21 and later, where the status bar colour can be set.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // 允许绘制系统栏背景，状态栏颜色设置才会生效
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            //以下是改变颜色
            window.statusBarColor = Color.rgb(40, 121, 255)

            //清除状态栏的界面标志
            val decorView = window.decorView
            // Setting zero drops all system UI flags together, such as a light-status-bar flag.
            decorView.systemUiVisibility = 0
        }

        // The list starts out with no items.
        adapter = SignatureItemAdapter(this, null)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        listview.addItemDecoration(SpaceItemDecoration(0))
        listview.layoutManager = linearLayoutManager
        listview.adapter = adapter
        listview.visibility = View.VISIBLE

        // Finishes the activity on a tap anywhere on the toolbar.
        findViewById<Toolbar>(R.id.toolbar)?.setOnClickListener { finish() }

        // Runs last, once the adapter exists for its observer to fill.
        initSourceData()
    }

    private fun initSourceData() {
        val exceptTimeTV: TextView = findViewById(R.id.except_time_str)
        val codeTV: TextView = findViewById(R.id.code)
        val receiverNameTV: TextView = findViewById(R.id.principalUserName)
        val deliveryAddressTV: TextView = findViewById(R.id.address)
        val exceptTimeStrTV: TextView = findViewById(R.id.exceptTimeStr)
        val deliverType: TextView = findViewById(R.id.deliveryType)
        val logisticsNameTV: TextView = findViewById(R.id.logisticsName)
        val logisticsNoTV: TextView = findViewById(R.id.logisticsNo)
        val needFareStrTV: TextView = findViewById(R.id.needFareStr)
        val logisticsCostTV: TextView = findViewById(R.id.logisticsCost)
        val returnOrRealAmountTV: TextView = findViewById(R.id.money)
        val userNameTV: TextView = findViewById(R.id.singer)
        val amountTV: TextView = findViewById(R.id.amout)

        //取出bundle
        val bundle = intent.extras
        //从bundle中取出数据
        id = bundle?.getString("id").toString()
        state = bundle?.getString("state").toString()

        if (null != id && null != state) {
            val order = supplierViewModel.getOrderDetail(id, state)
            order.observe(
                this
            ) { order ->
                order?.let {
                    // On each non-null order, this block overwrites every field and replaces the
                    // item list.
                    exceptTimeTV.text = it.exceptTimeStr
                    codeTV.text = it.code
                    receiverNameTV.text = it.principalUserName
                    exceptTimeStrTV.text = it.exceptTimeStr
                    deliverType.text = it.deliveryType
                    logisticsNameTV.text = it.logisticsName
                    logisticsNoTV.text = it.logisticsNo
                    needFareStrTV.text = it.needFareStr
                    logisticsCostTV.text = it.logisticsCost
                    deliveryAddressTV.text = it.address
                    // This is the only value passed through AppUtils.parsePrice; the rest are
                    // assigned unchanged.
                    returnOrRealAmountTV.text = AppUtils.parsePrice(it.returnOrRealAmount)
                    userNameTV.text = it.userName
                    amountTV.text = it.amount

                    adapter?.setDates(it.orderItemList)
                    // Rebinds every row, because setDates has just swapped in the new item list.
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        // Names the layout that defines the money, singer and amout views used above.
        return R.layout.activity_go_signature
    }
}
