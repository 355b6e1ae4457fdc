/*
 * Shows one order's detail from the "id" and "state" extras of the launching intent and lets the
 * user take the order with one button. initView reads the extras and loads the detail through
 * supplierViewModel into the text views and the item list. The screen closes when the take request
 * returns a non-null result or when the toolbar is tapped.
 */
package com.peldevo.supplier.ui.order

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.TakingSkuAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.SkuInfo
import com.peldevo.supplier.utils.SpaceItemDecoration
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class ActivityTaking: BaseActivity() {

  val products: MutableList<SkuInfo> = ArrayList()

  override fun initView() {
    // Either extra may be missing. A null id makes the take button do nothing, and a null id or
    // state skips loading the detail.
    val b = intent.extras
    val id = b?.getString("id")
    val state = b?.getString("state")

    val exceptTimeStr = findViewById<TextView>(R.id.except_time_str)
    val code = findViewById<TextView>(R.id.code)
    val principalUserName = findViewById<TextView>(R.id.principalUserName)
    val address = findViewById<TextView>(R.id.address)
    val totalMoney = findViewById<TextView>(R.id.total_money)
    val onkeyBtn = findViewById<QMUIRoundButton>(R.id.onkeyBtn)
    val toolbarText = findViewById<TextView>(R.id.toolbar_text)
    val contentWrap = findViewById<ScrollView>(R.id.contentWrap)

    // The toolbar title shows once the content has scrolled past 80 pixels and hides below that.
    // At exactly 80 neither branch runs, so the title keeps its last visibility.
    contentWrap.setOnScrollChangeListener { _, _, scrollY, _, _ ->
      if (scrollY > 80) {
        toolbarText.visibility = View.VISIBLE
      }
      if (scrollY < 80) {
        toolbarText.visibility = View.INVISIBLE
      }
    }

    onkeyBtn.setOnClickListener {
      if (id != null) {
        // Closes the screen only when the returned LiveData emits a non-null result. A null
        // emission leaves the screen open.
        supplierViewModel.postTakeOrder(id).observe(this, Observer {
          if (it != null) {
            finish();
          }
        })
      }
    }

    if (id != null && state != null) {
      supplierViewModel.getOrderDetail(id, state).observe(this, Observer {
        // A null detail leaves every view as it was.
        if (it != null) {
          //提前时间
          exceptTimeStr.text = it.exceptTimeStr;
          //订单号
          code.text = it.code;
          principalUserName.text = it.principalUserName;
          //地址
          address.text = it.address;
          //总价格
          totalMoney.text = it.amount?.toString();
          //订单明细
          val pList = findViewById<View>(R.id.listview) as RecyclerView
          //更改沉浸式状态栏
          if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.rgb(40, 121, 255)
            window.decorView.systemUiVisibility = 0
          }
          var adapter = TakingSkuAdapter(this, it.orderItemList);
          var viewManager =  LinearLayoutManager(this)
          viewManager.orientation =LinearLayoutManager.VERTICAL
          // SpaceItemDecoration receives 30 as the spacing between order item rows.
          pList.addItemDecoration(
              SpaceItemDecoration(
                  30
              )
          )
          pList.setLayoutManager(viewManager)
          pList.setAdapter(adapter)
          pList.visibility = View.VISIBLE

        }
      })
    }

    findViewById<Toolbar>(R.id.toolbar).setOnClickListener{
      finish()
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_go_taking
  }
}
