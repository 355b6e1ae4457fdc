/*
 * Home tab of the supplier app. onCreateView inflates the layout, sets the status bar to white
 * with dark icons, and wires the buttons. It then observes two SupplierViewModel streams. Home
 * info fills the two counters and can open an "incomplete profile" dialog and a "new orders"
 * dialog. The banner list builds the ViewPager adapter. The banner scrolls on its own through
 * lopperTask on mHandler. mHandler is created in onCreateView, which runs before onResume posts
 * the task, and onPause removes the task again.
 */
package com.peldevo.supplier.ui.home

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.BannerViewPagerAdapter
import com.peldevo.supplier.ui.accountrecord.ActivityAccountList
import com.peldevo.supplier.ui.user.CompleteInformationActivity
import com.peldevo.supplier.utils.AppUtils
import com.peldevo.supplier.utils.ProUtils
import com.peldevo.supplier.utils.SpUtils
import com.peldevo.supplier.viewmodel.SupplierViewModel
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class HomeFragment : Fragment() {


    private lateinit var homeViewModel: HomeViewModel

    private var viewPager: ViewPager? = null
    private var goAccountRecord: Button? = null
    private var goTake:QMUIRoundButton?=null
    private var registUserInfo: TextView? =null
    internal var deliveryCount: TextView? = null
    internal var waitSendCount: TextView? = null
    internal var noUserInfo: CardView? = null
    private lateinit var adapter: BannerViewPagerAdapter
    private var dates: List<Int> = ArrayList(5)
    private var mHandler: Handler? = null

    /**
     * Each run moves the pager one page forward with animation and reposts itself 1000 ms later,
     * so it keeps going until removeCallbacks stops it.
     */
    private val lopperTask = object : Runnable {
        override fun run() {
            viewPager?.setCurrentItem(viewPager?.currentItem!! + 1, true)
            mHandler!!.postDelayed(this, 1000)
        }
    }
    /**
     * Lazy, so the ViewModel, scoped to this fragment, is only fetched the first time onCreateView
     * reads it.
     */
    protected val supplierViewModel: SupplierViewModel by lazy {
        ViewModelProviders.of(this).get(SupplierViewModel::class.java)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel =ViewModelProviders.of(this).get(HomeViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        ProUtils(activity).check()
        AppUtils.setWindowStatusBarColor(activity, R.color.white)
         activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; //设置状态栏黑色字体
        viewPager = root.findViewById(R.id.images)
        goAccountRecord = root.findViewById(R.id.go_account_record)
        deliveryCount = root.findViewById(R.id.delivery_count)
        waitSendCount = root.findViewById(R.id.wait_send_count)
        noUserInfo = root.findViewById(R.id.no_user_info)
        goTake = root.findViewById(R.id.go_take)
        // Switches the main screen's menu through the MainActivity held by MainActivity.clipBoard.
        goTake?.setOnClickListener {
            (MainActivity.clipBoard?.activity as MainActivity).changeMenu()
        }
        registUserInfo=root.findViewById(R.id.go_regist_user_info)
        registUserInfo?.setOnClickListener {
            val intent = Intent(activity, CompleteInformationActivity::class.java)
            // Stores an empty "categoryList" before the completion screen opens, so that screen
            // does not start from an earlier selection.
            SpUtils.putString(activity,"categoryList", "")
            startActivity(intent)
        }



        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed.
        // Every new value runs this block again, so the dialogs below can appear again on each
        // emission.
        supplierViewModel.getHomeInfo().observe(viewLifecycleOwner, Observer {
            data-> run {
            if (data != null) {
                deliveryCount?.text=data.waitDeliveryCount.toString()
                waitSendCount?.text=data.waitConfirmCount.toString()


                // Only the incomplete case writes "isComplete" to SpUtils. The complete case just
                // hides the reminder card and leaves the stored flag as it is.
                if(!data.isComplete) {
                    noUserInfo?.visibility=View.VISIBLE
                    SpUtils.putBoolean(activity, "isComplete", data.isComplete)
                    val dialog: AlertDialog =
                     AlertDialog.Builder(activity, R.style.TransparentDialog).create()
                    // The dialog is shown before its window content is set. The custom layout then
                    // replaces the content AlertDialog built when it was shown, and the buttons
                    // are looked up in that layout.
                    dialog.show()
                    dialog.setCancelable(true)
                    val window: Window? = dialog.window
                    window?.apply {
                        setContentView(R.layout.dialog_no_complate)
                        setGravity(Gravity.CENTER)
                        val goComplate = findViewById<QMUIRoundButton>(R.id.go_complate)
                        val closeBtn=findViewById<ImageView>(R.id.close_btn)
                        closeBtn.setOnClickListener {
                            dialog.cancel()
                        }
                        goComplate.setOnClickListener {
                            val intent = Intent(activity, CompleteInformationActivity::class.java)
                            SpUtils.putString(activity,"categoryList", "")
                            startActivity(intent)
                            dialog.cancel()
                        }
                    }

                }else{
                    noUserInfo?.visibility=View.GONE
                }
                // Comparing to true treats a null newOrder like false. This check runs
                // independently of the completeness check, so both dialogs can be open at once.
                if(data.newOrder == true){
                    val dialog: AlertDialog =
                        AlertDialog.Builder(activity, R.style.TransparentDialog).create()
                    dialog.show()
                    dialog.setCancelable(true)
                    val window: Window? = dialog.window
                    window?.apply {
                        setContentView(R.layout.dialog_has_order)
                        setGravity(Gravity.CENTER)
                        val goOrder = findViewById<QMUIRoundButton>(R.id.go_order)
                        val close = findViewById<ImageView>(R.id.close_btn)
                        val message = findViewById<TextView>(R.id.message)
                        val count = findViewById<TextView>(R.id.count)

                       // The prompt puts the formatted amount from AppUtils.parsePrice into the
                       // message line and orderCount into the count line.
                       message.text = "您有"+ AppUtils.parsePrice(data.amount) + "的新生意"
                        count.text= "共"+ data.orderCount.toString() + "个订单"

                        close.setOnClickListener(View.OnClickListener {
                            dialog.cancel()
                        })
                        // Sends the user to the order tab the same way the goTake button does,
                        // then closes the dialog.
                        goOrder.setOnClickListener(View.OnClickListener {
                            (MainActivity.clipBoard?.activity as MainActivity).changeMenu()
                            dialog.cancel()
                            dialog.cancel()
                        })
                    }
                }



            }
            }
        })

        supplierViewModel.getBannerList().observe(viewLifecycleOwner,Observer{
            bannerlist ->
            if (bannerlist != null) {

                    // Every banner emission builds a new adapter from that list, replacing the
                    // previous one.
                    val list=bannerlist.list
                    adapter = BannerViewPagerAdapter(context, list)
                    adapter.setDates(list)
                    adapter.notifyDataSetChanged()
                    viewPager?.setAdapter(adapter)
                    // Starts at the list size times 100, far from position 0. For example, 5
                    // banners start at page 500.
                    viewPager?.setCurrentItem(adapter.getDatasSize()*100,false)//默认选中

            }
        })

        // Created here because onResume, which runs after onCreateView, posts lopperTask to this
        // handler straight away.
        mHandler = Handler()
        goAccountRecord?.setOnClickListener { v->
            val intent = Intent(activity, ActivityAccountList::class.java)
            startActivity(intent)
        }


        return root
    }


    // The banner advances on its own only while the home tab shows.
    override fun onResume() { super.onResume(); onAttachedToWindow() }
    override fun onPause() { super.onPause(); onDetachedFromWindow() }

    /**
     * Removes every pending post of lopperTask, which stops the one-second repost chain.
     */
    fun onDetachedFromWindow() {
        mHandler!!.removeCallbacks(lopperTask)
    }

    /**
     * Queues the first step at once; lopperTask then schedules each later step itself.
     */
    fun onAttachedToWindow() {
        mHandler!!.post(lopperTask)
    }

}
