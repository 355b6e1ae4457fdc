/*
 * Displays one order's details with its line items. initView sets up a toolbar title that depends
 * on scroll position, colours the status bar, and attaches an empty item list. It then calls
 * initSourceData, which reads the order id and state from the launching intent and asks
 * supplierViewModel for that order. Every text field and the item list stay blank until the
 * observed order arrives, and each later emission redraws them. getLayoutId names the layout these
 * views are looked up in.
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
import com.peldevo.supplier.adapter.ReturnOrderItemAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.SkuInfo
import com.peldevo.supplier.utils.AppUtils
import com.peldevo.supplier.utils.SpaceItemDecoration

class ActivityReturn : BaseActivity() {

    /**
     * Assigned in initView before initSourceData registers the observer that fills it.
     */
    var adapter: ReturnOrderItemAdapter? = null

    val products: MutableList<SkuInfo> = ArrayList()

    var id: String = ""

    var state: String = ""


    override fun initView() {
        val listview: RecyclerView = findViewById(R.id.listview)
        val toolbarText: TextView = findViewById(R.id.toolbar_text)
        val contentWrap: ScrollView = findViewById(R.id.contentWrap)

        // Shows the toolbar title once the content has scrolled past 80 px and hides it below
        // that. At exactly 80 neither branch runs, so the title keeps its last state: 120 shows
        // it, 40 hides it, and 80 leaves it unchanged.
        contentWrap.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 80) {
                toolbarText.visibility = View.VISIBLE
            }
            if (scrollY < 80) {
                toolbarText.visibility = View.INVISIBLE
            }
        }

        // statusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // 允许绘制系统栏背景，状态栏颜色设置才会生效
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            //以下是改变颜色
            window.statusBarColor = Color.rgb(40, 121, 255)
            //清除状态栏的界面标志
            val decorView = window.decorView
            // Zero clears every system UI flag at once, including any light-status-bar flag, not
            // just one of them.
            decorView.systemUiVisibility = 0
        }

        // Created with no items; the observer's setDates call supplies them later.
        adapter = ReturnOrderItemAdapter(this, null)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        listview.addItemDecoration(SpaceItemDecoration(0))
        listview.layoutManager = linearLayoutManager
        listview.adapter = adapter
        listview.visibility = View.VISIBLE

        // The listener is on the whole toolbar, so a tap anywhere on it closes the screen.
        findViewById<Toolbar>(R.id.toolbar)?.setOnClickListener { finish() }

        // Must come after the adapter is assigned, because the observer it registers calls
        // setDates on that adapter.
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
        val returnOrRealAmountTV: TextView = findViewById(R.id.returnOrRealAmount)
        val userNameTV: TextView = findViewById(R.id.username)
        val amountTV: TextView = findViewById(R.id.amount)

        //取出bundle
        val bundle = intent.extras
        //从bundle中取出数据
        id = bundle?.getString("id").toString()
        state = bundle?.getString("state").toString()

        if (null != id && null != state) {
            // The result is observed with this activity as owner, so the callback below runs for
            // each order value it publishes.
            val order = supplierViewModel.getOrderDetail(id, state)
            order.observe(
                this
            ) { order ->
                order?.let {
                    exceptTimeTV.text = it.exceptTimeStr
                    codeTV.text = it.code
                    receiverNameTV.text = it.principalUserName
                    // The same exceptTimeStr is written to both exceptTimeTV and this second view.
                    exceptTimeStrTV.text = it.exceptTimeStr
                    deliverType.text = it.deliveryType
                    logisticsNameTV.text = it.logisticsName
                    logisticsNoTV.text = it.logisticsNo
                    needFareStrTV.text = it.needFareStr
                    logisticsCostTV.text =
                        it.logisticsCost
                    deliveryAddressTV.text = it.address
                    // Only this amount goes through AppUtils.parsePrice; the other values are
                    // shown as received.
                    returnOrRealAmountTV.text =
                        AppUtils.parsePrice(it.returnOrRealAmount)
                    userNameTV.text = it.userName
                    amountTV.text = it.amount

                    adapter?.setDates(it.orderItemList)
                    // Redraws every row after setDates replaces the items.
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        // Provides the layout resource that holds every view looked up by id in this class.
        return R.layout.activity_go_return
    }
}
