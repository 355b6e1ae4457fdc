/*
 * Hosts the order screen: a fixed tab bar over a ViewPager with five list fragments, one per title
 * in tabList. onCreateView sets a white status bar with dark icons, inflates the layout, and calls
 * initTabs. initTabs builds the pages, the pager adapter and the tabs, then links the tab segment
 * to the pager. The order of tabList must match the order in which initTabs adds fragments,
 * because the adapter reads both by the same position.
 */
package com.peldevo.supplier.ui.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.peldevo.supplier.R
import com.peldevo.supplier.utils.AppUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

class OrderFragment : Fragment() {

  private lateinit var dashboardViewModel: DashboardViewModel

  private var mTabSegment: QMUITabSegment? = null
  private var mContentViewPager: ViewPager? = null

  val tabList: MutableList<String> = mutableListOf("待接单", "待发货", "配送中", "已签收", "已退货")

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches to dark status bar icons so they stay visible on
    // white. The assignment replaces every other system UI flag on the activity window.
    AppUtils.setWindowStatusBarColor(activity, R.color.white)
    activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    dashboardViewModel =
        ViewModelProviders.of(this).get(DashboardViewModel::class.java)
    val root = inflater.inflate(R.layout.fragment_orderlist, container, false)
    mTabSegment = root.findViewById(R.id.tabSegment)
    mContentViewPager = root.findViewById(R.id.contentViewPager)

    initTabs()

    return root
  }


  fun initTabs() {
    val list: MutableList<Fragment> = ArrayList()


    list.add(TakingFragment.newInstance())
    list.add(DispatchedOrderFragment.newInstance())
    list.add(DeliveryOrderFragment.newInstance())
    list.add(SignatureFragment.newInstance())
    list.add(ReturnOrderFragment.newInstance())

    // childFragmentManager makes the page fragments children of this fragment rather than of the
    // activity.
    mContentViewPager!!.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
      override fun getItem(i: Int): Fragment {
        return list[i]
      }

      override fun getPageTitle(position: Int): CharSequence? {
        return tabList[position]
      }

      override fun getCount(): Int {
        return tabList.size
      }
    }
    // With five pages the limit is 4, so every page is kept attached instead of being destroyed
    // when swiped away.
    mContentViewPager!!.offscreenPageLimit = list.size - 1
    mContentViewPager!!.setCurrentItem(0, false)

    // One builder is reused for all tabs. Each setText replaces the previous text before build,
    // which gives one tab per title, in order.
    val builder = mTabSegment?.tabBuilder();
    for (i in tabList.indices) {
      if (mTabSegment != null) {
        val tab: QMUITab? = builder?.setText(tabList[i])?.build(context)
        mTabSegment!!.addTab(tab)
      }
    }


    val space: Int = QMUIDisplayHelper.dp2px(context, 16)
    mTabSegment!!.setIndicator(QMUITabIndicator(
        QMUIDisplayHelper.dp2px(context, 2),
        false, true
    ))
    mTabSegment!!.mode = QMUITabSegment.MODE_FIXED
    mTabSegment!!.setItemSpaceInScrollMode(space)
    // Passing false tells the segment to keep the tabs built above rather than take titles from
    // the adapter.
    mTabSegment!!.setupWithViewPager(mContentViewPager, false)
  }

}
