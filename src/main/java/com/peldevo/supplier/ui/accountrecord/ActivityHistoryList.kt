/*
 * Shows the first page of past reconciliation records as a list, with the server's total count
 * above it and an empty view in place of the list when there are none. initView sets up the list,
 * the pull-to-refresh header, a back tap on the toolbar, a button to ActivityCancelList and item
 * taps that open ActivityHistoryAccountDetail, then loads data. onLoadData is called from
 * initView, from every onResume and from a top-edge pull. Each call starts a new request and
 * observes its result with this activity as lifecycle owner.
 */
package com.peldevo.supplier.ui.accountrecord

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.HistoryAccountRecordAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.BaseListResult
import com.peldevo.supplier.model.ReceiptInfo
import com.peldevo.supplier.model.SkuInfo
import com.peldevo.supplier.utils.SpaceItemDecoration
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout

class ActivityHistoryList : BaseActivity() {

    var noDataGroup: LinearLayout? = null

    var adapter: HistoryAccountRecordAdapter? = null

    var noDataImg: LinearLayout? = null

    var mPullLayout: QMUIPullLayout? = null

    val products = mutableListOf<SkuInfo>()

    var count: TextView? = null

    override fun initView() {

        val mylistView = findViewById<RecyclerView>(R.id.listview)
        val layoutManager = LinearLayoutManager(this)
        // The adapter starts with no data; onLoadData hands it each result's list through
        // setDates.
        this.adapter = HistoryAccountRecordAdapter(
            this,
            null
        )

        this.noDataImg = findViewById<LinearLayout>(R.id.no_data_img)
        this.noDataGroup = findViewById<LinearLayout>(R.id.no_data_group)
        this.mPullLayout = findViewById(R.id.pull_to_refresh)
        this.count = findViewById(R.id.count)
        val mToolbar: androidx.appcompat.widget.Toolbar = findViewById(R.id.toolbar)
        mToolbar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })


        // Any pull waits 3000 ms before acting; only a top-edge pull reloads, and pulls from other
        // edges are just finished.
        this.mPullLayout!!.setActionListener(object : QMUIPullLayout.ActionListener {
            override fun onActionTriggered(pullAction: QMUIPullLayout.PullAction) {
                mPullLayout!!.postDelayed(object : Runnable {
                    override fun run() {
                        when (pullAction.getPullEdge()) {
                            // pulled from the top edge: reload the list
                            QMUIPullLayout.PULL_EDGE_TOP -> {
                                // onLoadData only starts the request, so finishActionRun below
                                // runs before the new list arrives.
                                onLoadData()
                            }
                        }
                        // 别忘记调用 finishActionRun(),这表明你处理结束啦，这样 QMUIPullLayout 才能做一些事情，
                        // 比如 header 刷新状态，或者 footer 滚回列表之类
                        mPullLayout!!.finishActionRun(pullAction)
                    }
                }, 3000)
            }
        })

        layoutManager.setOrientation(RecyclerView.VERTICAL)
        mylistView.addItemDecoration(SpaceItemDecoration(30))
        mylistView.layoutManager = layoutManager
        mylistView.adapter = adapter
        mylistView.visibility = View.VISIBLE

        // Opens ActivityCancelList without passing any extras.
        findViewById<TextView>(R.id.history_btn).setOnClickListener {
            val intent = Intent(this, ActivityCancelList::class.java)
            startActivity(intent)
        }

        // An item tap passes the record's reconciliationId unchanged but amount and orderCount as
        // strings, so the detail screen must read those two extras as strings.
        adapter!!.itemBtnClick(object : HistoryAccountRecordAdapter.ButtonInterface {
            override fun onclick(view: View?, position: Int, date: ReceiptInfo) {
                val intent = Intent(this@ActivityHistoryList, ActivityHistoryAccountDetail::class.java)
                intent.putExtra("id", date.reconciliationId)
                intent.putExtra("amount", date.amount.toString())
                intent.putExtra("orderCount", date.orderCount.toString())
                startActivity(intent)
            }

        })

        onLoadData()

    }

    /**
     * Reloading here refreshes the list when the user comes back from the detail or cancel
     * screens.
     */
    override fun onResume() {
        super.onResume()
        onLoadData()
    }

    fun onLoadData() {
        // Only page 1 with 10 records is requested, while count shows allRecord. With 25 records
        // on the server, the list holds 10 rows and the count reads 25.
        supplierViewModel.getOldReconciliationList(1, 10)
            .observe(this, object : Observer<BaseListResult<ReceiptInfo>?> {
                override fun onChanged(result: BaseListResult<ReceiptInfo>?) {
                    if (null != result) {
                        /**  填充数据  */
                        count?.text = result.allRecord.toString()
                        adapter?.setDates(result.list)
                        // The list group is shown first (the empty image hidden) and hidden only
                        // when allRecord is 0. The empty state therefore follows the server's
                        // total, not the size of the list.
                        noDataGroup?.visibility=View.VISIBLE
                        noDataImg?.visibility = View.GONE
                        adapter?.notifyDataSetChanged()
                        if (result.allRecord == 0) {
                            noDataImg?.visibility = View.VISIBLE
                            noDataGroup?.visibility = View.GONE
                        }
                    } else {
                        // A null result shows the empty view, the same as a total of zero.
                        noDataImg?.visibility = View.VISIBLE
                        noDataGroup?.visibility = View.GONE
                    }

                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_go_history_record
    }
}
