/*
 * One order-list tab that calls getOrderList(1, 10, 50) on supplierViewModel and passes the result
 * to the base class's mObserver.
 */
package com.peldevo.supplier.ui.order

import androidx.fragment.app.Fragment
import com.peldevo.supplier.base.BaseOrderResultRefreshFragment

class ReturnOrderFragment : BaseOrderResultRefreshFragment() {

  private var start = 0;
  private var count = 10;


  override var pageId: String = "全部"

  override fun onRefreshData() {
    supplierViewModel.getOrderList(1, 10,50).observe(this,mObserver)
  }

  /**
   * Triggers a new fetch whenever this fragment resumes, so the list is reloaded each time it
   * returns.
   */
  override fun onResume() {
    super.onResume()
    onRefreshData()
  }

  companion object {
    fun newInstance(): Fragment {
      return ReturnOrderFragment()
    }
  }

}
