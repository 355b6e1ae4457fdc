/*
 * Shows the cancelled reconciliation records from supplierViewModel as a list, with a total count
 * and an empty-state view. initView wires the toolbar, pull-to-refresh, list and item taps, then
 * loads once, and onResume loads again. Every load requests page 1 with 10 items. Tapping a record
 * opens ActivityCancelAccountDetail for its reconciliationId.
 */
package com.peldevo.supplier.ui.accountrecord

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.HistoryAccountRecordAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.ReceiptInfo
import com.peldevo.supplier.model.SkuInfo
import com.peldevo.supplier.utils.SpaceItemDecoration
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout

class ActivityCancelList : BaseActivity() {
    var adapter: HistoryAccountRecordAdapter? = null
    var mPullLayout: QMUIPullLayout? = null
    val products: List<SkuInfo> = ArrayList()
    var count: TextView? = null
    var noDataImg: LinearLayout? = null
    var noDataGroup: LinearLayout? = null

    override fun initView() {
        // The adapter starts with null data; setDates fills it once a load returns.
        adapter = HistoryAccountRecordAdapter(this, null)
        noDataImg = findViewById(R.id.no_data_img) as LinearLayout
        noDataGroup = findViewById(R.id.no_data_group) as LinearLayout
        mPullLayout = findViewById(R.id.pull_to_refresh)
        val lv = findViewById(R.id.listview) as RecyclerView
        val mLayoutManager = LinearLayoutManager(this)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The action runs after a 3000 ms delay. finishActionRun is called for every edge, not
        // only the top, so the pull indicator is always released.
        mPullLayout!!.setActionListener(object : QMUIPullLayout.ActionListener {
            override fun onActionTriggered(action: QMUIPullLayout.PullAction) {
                mPullLayout!!.postDelayed(object : Runnable {
                    override fun run() {
                        // Only a pull from the top edge reloads the list
                        when (action.getPullEdge()) {
                            QMUIPullLayout.PULL_EDGE_TOP -> {
                                onLoadData()
                            }
                            else -> {}
                        }
                        mPullLayout!!.finishActionRun(action)
                    }
                }, 3000)
            }
        })

        count = findViewById(R.id.count) as TextView

        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        //设置item之间的间隔
        val decoration = SpaceItemDecoration(30)
        lv.addItemDecoration(decoration)
        lv.layoutManager = mLayoutManager
        lv.adapter = adapter
        lv.visibility = View.VISIBLE
        // Each tap passes the tapped ReceiptInfo, and only its reconciliationId is sent to the
        // detail screen, under the "id" extra.
        adapter!!.itemBtnClick(object : HistoryAccountRecordAdapter.ButtonInterface{
            override fun onclick(view: View?, position: Int, value: ReceiptInfo) {
                var intent = Intent(this@ActivityCancelList, ActivityCancelAccountDetail::class.java)
                intent.putExtra("id",value.reconciliationId)
                startActivity(intent)
            }

        })
        onLoadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_go_cancel_record
    }

    override fun onResume() {
        super.onResume()
        onLoadData()
    }
    fun onLoadData(){
        // Each call adds an observer, bound to this activity's lifecycle, to the LiveData the call
        // returns.
        supplierViewModel.getCancelReconciliationList(1,10).observe(this, Observer {
            if(it!=null){
                // This shows the total record count, not the number of rows loaded. For example,
                // 25 records show "25" while only the first 10 are listed.
                count?.setText(it.allRecord.toString())
                adapter?.setDates(it.list)
                // By default the list group is shown and the empty image hidden. The allRecord
                // check below swaps them.
                noDataGroup?.visibility = View.VISIBLE
                noDataImg?.visibility = View.GONE
                adapter?.notifyDataSetChanged()
                // allRecord is the total count, not the page size: with allRecord 0 the empty
                // image replaces the list group, otherwise the group set visible just above stays
                // shown without it.
                if(it.allRecord==0){
                    noDataImg?.visibility = View.VISIBLE
                    noDataGroup?.visibility = View.GONE
                }
            }else{
                // A null result shows the empty state. The count text and the adapter keep
                // whatever an earlier load set.
                noDataImg?.visibility = View.VISIBLE
                noDataGroup?.visibility = View.GONE
            }

        })
    }
}
