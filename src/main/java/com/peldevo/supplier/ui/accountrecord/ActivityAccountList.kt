/*
 * Shows the supplier's reconciliation receipts by fetching the list from supplierViewModel with
 * arguments 1 and 10 and binding it to a vertical RecyclerView, with the total record count beside
 * it. An empty-state image is swapped in when nothing comes back. Loading runs from initView, on
 * every onResume, and after a top-edge pull. Tapping a row opens ActivityAccountDetail, and the
 * history button opens ActivityHistoryList.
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
import com.peldevo.supplier.adapter.AccountRecordAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.BaseListResult
import com.peldevo.supplier.model.ReceiptInfo
import com.peldevo.supplier.model.SkuInfo
import com.peldevo.supplier.utils.SpaceItemDecoration
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout

class ActivityAccountList: BaseActivity() {

    var noDataImg:LinearLayout?=null
    var noDataGroup:LinearLayout?=null
    var adapter:AccountRecordAdapter?=null
    var mPullLayout: QMUIPullLayout?=null
    var count:TextView?=null
    val products = mutableListOf<SkuInfo>()

    override fun initView() {
        // The adapter starts with no data; rows arrive later through setDates in onLoadData.
        adapter = AccountRecordAdapter(this@ActivityAccountList, null)
        val listView =  findViewById<RecyclerView>(R.id.listview)
        noDataImg = findViewById(R.id.no_data_img)
        noDataGroup = findViewById(R.id.no_data_group)
        val toolBar =  findViewById<Toolbar>(R.id.toolbar)
        mPullLayout = findViewById(R.id.pull_to_refresh)
        toolBar.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        mPullLayout!!.setActionListener(object : QMUIPullLayout.ActionListener{
            override fun onActionTriggered(pullAction: QMUIPullLayout.PullAction) {
                // The 3000 ms delay is a fixed timer, so the pull indicator ends on schedule
                // whether or not the reload has returned data.
                mPullLayout!!.postDelayed({
                    // 延迟 3 秒后：从顶部下拉（边缘值 2）时重新加载数据，然后结束刷新状态
                    when(pullAction.pullEdge){
                        QMUIPullLayout.PULL_EDGE_TOP -> {
                            onLoadData()
                        }
                    }
                    // This runs for every pull edge, so pulls from other edges also end their
                    // action, just without reloading.
                    mPullLayout!!.finishActionRun(pullAction)
                }, 3000)
            }
        })

        val manager = LinearLayoutManager(this)
        // count must be found before the onLoadData call below, or the first result would have no
        // view to write the total into.
        count = findViewById(R.id.count)
        manager.orientation = RecyclerView.VERTICAL
        listView.addItemDecoration(SpaceItemDecoration(30))
        listView.layoutManager = manager
        listView.adapter = adapter
        listView.visibility = View.VISIBLE

        adapter!!.itemBtnClick(object : AccountRecordAdapter.ButtonInterface {
            override fun onclick(view: View?, position: Int, it: ReceiptInfo) {

                val mintent = Intent(this@ActivityAccountList, ActivityAccountDetail::class.java)
                mintent.putExtra("id", it.reconciliationId)
                // amount and orderCount are sent as strings, so the detail screen has to read them
                // as string extras.
                mintent.putExtra("amount", it.amount.toString())
                mintent.putExtra("orderCount", it.orderCount.toString())
                startActivity(mintent)
            }

        })

        onLoadData()

        val historyBtn = findViewById<TextView>(R.id.history_btn)
        historyBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val mIntent =  Intent(this@ActivityAccountList, ActivityHistoryList::class.java)
                startActivity(mIntent)
            }

        })
    }

    /**
     * Reloads each time the activity comes back to the front, such as returning from the detail or
     * history screen.
     */
    override fun onResume() {
        super.onResume()
        onLoadData()
    }

    /**
     * With allRecord 5, count shows "5", the list group is visible and the image invisible; with
     * allRecord 0 or a null result, the image shows and the group is gone.
     */
    fun onLoadData(){
        supplierViewModel.getReceiptList(1, 10).observe(this,
            Observer<BaseListResult<ReceiptInfo>?> {
                if(it !=null){
                    count?.text="${it.allRecord}"

                    adapter?.setDates(it.list)
                    // INVISIBLE keeps the image's layout space, while the empty case below removes
                    // the group entirely with GONE.
                    noDataImg?.visibility = View.INVISIBLE
                    noDataGroup?.visibility = View.VISIBLE
                    adapter?.notifyDataSetChanged()
                    if(it.allRecord == 0){
                        noDataImg?.visibility = View.VISIBLE
                        noDataGroup?.visibility = View.GONE
                    }

                }else{

                    noDataImg?.visibility = View.VISIBLE
                    noDataGroup?.visibility = View.GONE
                }

            }
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_go_account_record
    }
}
