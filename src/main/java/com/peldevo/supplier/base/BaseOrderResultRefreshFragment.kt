/*
 * Base QMUI fragment that shows a pull-to-refresh list of orders and sends each order's buttons to
 * the matching order screen. onCreateView inflates the layout. onActivityCreated then wires the
 * views through initView and initData. Data arrives when a subclass overrides onRefreshData to
 * query supplierViewModel and feed the result into mObserver, which updates the adapter and the
 * no-data image. A refresh runs at creation if the fragment is already visible, otherwise on the
 * first visible hint after init. Top-edge pulls and a confirmed delivery completion also call
 * onRefreshData.
 */
package com.peldevo.supplier.base

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.OrderRecyclerAdapter
import com.peldevo.supplier.model.BaseListResult
import com.peldevo.supplier.model.BaseResult
import com.peldevo.supplier.model.Order
import com.peldevo.supplier.model.QDItemDescription
import com.peldevo.supplier.ui.order.ActivityDelivery
import com.peldevo.supplier.ui.order.ActivityDispatched
import com.peldevo.supplier.ui.order.ActivityReturn
import com.peldevo.supplier.ui.order.ActivitySignature
import com.peldevo.supplier.ui.order.ActivityTaking
import com.peldevo.supplier.viewmodel.SupplierViewModel
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout

abstract class BaseOrderResultRefreshFragment : QMUIFragment() {
    lateinit var root: View
    var mPullLayout: QMUIPullLayout? = null
    var mRecyclerView: RecyclerView? = null
    private var mAdapter: OrderRecyclerAdapter? = null
    private var mEmptyView: QMUIEmptyView?=null
    private var noDataImg:LinearLayout?=null
    private var orderList: List<Order>?= null
    private val mCurrentDialogStyle = R.style.QMUI_Dialog
    var mTopBar: QMUITopBarLayout? = null
    /**
     * Set only after initView has run, so setUserVisibleHint cannot trigger a refresh before the
     * views exist.
     */
    private var isInit = false
    private var isFirstVisible = true
    private var mQDItemDescription: QDItemDescription? = null

    /**
     * Created on first access and scoped to this fragment, so every call in this class and its
     * subclasses shares one SupplierViewModel.
     */
    protected val supplierViewModel: SupplierViewModel by lazy {
        ViewModelProviders.of(this).get(SupplierViewModel::class.java)
    }
    /**
     * Used here only in the log line written after initView.
     */
    open var pageId: String = ""
    override fun onCreateView(): View {
        root = LayoutInflater.from(activity).inflate(R.layout.fragment_base_refresh, null)
        return root
    }

    /**
     * The hint can arrive before or after onActivityCreated. If true arrives first, isInit is
     * still false, and onActivityCreated does the refresh because userVisibleHint is already true.
     * If the fragment starts hidden, the first true hint after init refreshes once, and clearing
     * isInit stops later hints from refreshing again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isInit && isFirstVisible) {
            onRefreshData()
            isInit = false
        }
    }

    /**
     * Needs root from onCreateView, and initData dereferences mPullLayout and mRecyclerView with
     * !!, so the layout must contain those ids.
     */
    fun initView(){
        mPullLayout = root.findViewById(R.id.pull_layout)
        mRecyclerView = root.findViewById(R.id.recyclerView)
        mEmptyView = root.findViewById(R.id.emptyView)
        //正在加载数据
        mEmptyView?.show(true)
        noDataImg = root.findViewById(R.id.no_data_img)
        ButterKnife.bind(this,root)

        initData()
        Log.v("Page：", "${pageId}加载成功")

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        isInit = true
        if(userVisibleHint){
            onRefreshData()
            isFirstVisible = false
        }
    }

    private fun initData() {
        // Each pull is handled 1500 ms later. finishActionRun then retracts the indicator for
        // either edge, without waiting for any load started by the handler.
        mPullLayout!!.setActionListener { pullAction ->
            mPullLayout!!.postDelayed({
                if (pullAction.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                    onRefreshData()
                } else if (pullAction.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    onLoadMore()
                }
                //收回topAction view
                mPullLayout!!.finishActionRun(pullAction)
            }, 1500)
        }

        val draggableScrollBar = QMUIRVDraggableScrollBar(0, 0, 0)
        draggableScrollBar.setEnableScrollBarFadeInOut(true)
        draggableScrollBar.attachToRecyclerView(mRecyclerView)


        // orderList is still null at this point, so the adapter starts out with no data; mObserver
        // fills it in later through setDates.
        mAdapter = OrderRecyclerAdapter(context, orderList)
        // Overrides the default layout params so item views without their own params fill the
        // list's width and wrap their height.
        mRecyclerView!!.layoutManager = object : LinearLayoutManager(context) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        // This handler and the dispatch handler below open their screens with the order id and the
        // state as a string. The state-based item routing further down passes the same extras.
        mAdapter!!.buttonSetOnclick(object : OrderRecyclerAdapter.ButtonInterface {
            override fun onclick(view: View?, position: Int, order: Order) {
                val intent = Intent(context, ActivityTaking::class.java)
                intent.putExtra("id", order.id)
                intent.putExtra("state", order.state.toString())
                startActivity(intent)
            }
        })

        //派发
        mAdapter!!.dispatchedBtnClick(object : OrderRecyclerAdapter.ButtonInterface {
            override fun onclick(view: View?, position: Int, order: Order) {
                val intent = Intent(context, ActivityDispatched::class.java)
                intent.putExtra("id", order.id)
                intent.putExtra("state", order.state.toString())
                startActivity(intent)
            }
        })

        mAdapter!!.overDispatchBtnClick(object : OrderRecyclerAdapter.ButtonInterface {
            override fun onclick(view: View?, position: Int, order: Order) {
                val builder = QMUIDialog.MessageDialogBuilder(context)
                builder.setTitle("发货提醒")
                    .setMessage("确认完成发货？")
                    .setSkinManager(QMUISkinManager.defaultInstance(context))
                    .addAction("取消") { dialog, index -> dialog.dismiss() }
                    .addAction(
                        0,
                        "确定", QMUIDialogAction.ACTION_PROP_POSITIVE
                    ) { dialog, index ->
                        val id: String = order.id
                        // The observer is tied to viewLifecycleOwner. The list refreshes and the
                        // dialog closes only once a non-null result arrives, so the dialog stays
                        // open until then. Each confirm tap registers another observer.
                        supplierViewModel.overDelivery(id)
                            .observe(viewLifecycleOwner, object : Observer<BaseResult> {
                                override fun onChanged(result: BaseResult?) {
                                    if (result != null) {
                                        onRefreshData()
                                        dialog.dismiss()
                                    }
                                }
                            });
                    }
                    .create(mCurrentDialogStyle).show()
            }
        })

        mAdapter!!.itemBtnClick(object : OrderRecyclerAdapter.ButtonInterface {
            override fun onclick(view: View?, position: Int, order: Order) {


                // Only three states open a screen: 30 opens ActivityDelivery, 40 opens
                // ActivitySignature and 41 opens ActivityReturn. An order in any other state, for
                // example 20, does nothing when tapped.
                if (order.state == 30){
                    val intent = Intent(context, ActivityDelivery::class.java)
                    intent.putExtra("id", order.id)
                    intent.putExtra("state", order.state.toString())
                    startActivity(intent)
                }else if (order.state == 40){
                    val intent = Intent(context, ActivitySignature::class.java)
                    intent.putExtra("id", order.id)
                    intent.putExtra("state", order.state.toString())
                    startActivity(intent)
                }else if (order.state == 41){
                    val intent = Intent(context, ActivityReturn::class.java)
                    intent.putExtra("id", order.id)
                    intent.putExtra("state", order.state.toString())
                    startActivity(intent)
                }
            }
        })
        mRecyclerView!!.adapter = mAdapter

    }

    /**
     * Lazy, so subclasses passing mObserver to their LiveData always register the same instance.
     * The loading view is hidden even on a null result, while the adapter keeps its previous list.
     */
    protected val mObserver: Observer<BaseListResult<Order>> by lazy {
        object : Observer<BaseListResult<Order>> {
            override fun onChanged(result: BaseListResult<Order>?) {
                mEmptyView?.show(false)
                mEmptyView?.visibility = View.GONE
                if (result != null) {
                    orderList = result.list
                    mAdapter?.setDates(orderList)
                    mAdapter?.notifyDataSetChanged()

                    // The image depends only on the latest list. An empty list shows it, and a
                    // list of three orders hides it again.
                    noDataImg?.visibility = if (result.list.isEmpty()) View.VISIBLE else View.GONE

                }
            }
        }
    }

    /**
     * The default only logs. Subclasses override it to start a load whose result reaches
     * mObserver.
     */
    open fun onRefreshData() {
        Log.v("onRefreshData","刷新拉")
    }

    /**
     * Called for bottom-edge pulls. It is not open, so subclasses cannot replace it.
     */
    fun onLoadMore() {
    }

    open fun initOrders() {

    }

}
