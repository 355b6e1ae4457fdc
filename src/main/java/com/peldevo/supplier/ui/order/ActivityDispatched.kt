/*
 * Builds the screen where a supplier dispatches an order: it loads the order by the id and state
 * from the launching intent, lists its SKUs in a RecyclerView and collects a quantity for each
 * SKU, the expected delivery days, the delivery mode, the courier and the freight. Radio groups
 * and bottom sheets write their choices into the mutable fields deliveryType, needFare, exceptDay
 * and logisticsName. The OK button reads those fields to validate the input and build a
 * DeliveryInfo. After the user confirms a summary dialog, supplierViewModel.postDelivery sends it,
 * and the activity closes once a non-null result arrives.
 */
package com.peldevo.supplier.ui.order

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldevo.supplier.R
import com.peldevo.supplier.adapter.DispatchSkuAdapter
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.BaseResult
import com.peldevo.supplier.model.DeliveryInfo
import com.peldevo.supplier.model.DeliveryItem
import com.peldevo.supplier.model.Order
import com.peldevo.supplier.utils.AppUtils
import com.peldevo.supplier.utils.DisplayUtil
import com.peldevo.supplier.utils.SpaceItemDecoration
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class ActivityDispatched : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_go_dispatched
    /**
     * Null until initView creates it further down; the OK handler checks it before reading rows or
     * mDataList.
     */
    var adapter: DispatchSkuAdapter? = null
    var itemExceptDay:QMUICommonListItemView? = null;
    var itemCompany:QMUICommonListItemView? = null;
    /**
     * "1" is the default mode and "2" means the third-party radio is checked; it starts as "1" to
     * match the hidden dispatch_info panel.
     */
    var deliveryType:String = "1";
    /**
     * "1" makes the freight amount required before submit; "2" is the default and matches the
     * hidden cost_info panel.
     */
    var needFare:String="2";
    /**
     * Stays empty until a day is picked from the sheet, and the OK handler refuses to submit while
     * it is empty.
     */
    var exceptDay:String="";
    /**
     * Replaced by the courier name picked in the second bottom sheet; it holds "1" until a pick is
     * made.
     */
    var logisticsName:String="1";
    /**
     * Only the size of this array is used: it yields 30 day options, labelled 1 to 30.
     */
    var dateList = Array(30) { "30" }
    /**
     * The names shown in the courier sheet; the text of the picked entry becomes logisticsName.
     */
    var companyList = arrayOf("中通快递", "申通快递", "圆通快递", "韵达快递", "顺丰快递","永高快递", "货拉拉", "百世快递", "优速快递", "快客快递", "东风快递", "邦德快递","天天快递","其他")
    private val mCurrentDialogStyle = R.style.QMUI_Dialog
    /**
     * Filled from the intent extras in initSourceData and sent back as the order id in
     * DeliveryInfo.
     */
    var id:String = ""
    var state:String = "";
    override fun initView() {
        val logisticsCost = findViewById<EditText>(R.id.logisticsCost)
        val logisticsNo = findViewById<EditText>(R.id.logisticsNo)
        val listView = findViewById<RecyclerView>(R.id.listview)
        val toolbarText = findViewById<TextView>(R.id.toolbar_text)
        val contentWrap = findViewById<ScrollView>(R.id.contentWrap)
        // The toolbar title appears once the content scrolls past 80 px and hides again below
        // that; a scrollY of exactly 80 leaves it as it was.
        contentWrap?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if(scrollY>80){
                toolbarText.visibility = View.VISIBLE
            }
            if(scrollY<80){
                toolbarText.visibility = View.INVISIBLE
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.rgb(40,121,255));
            // Setting 0 clears all system UI visibility flags, so the status bar uses its default
            // icon style over the colour set above.
            window.decorView.systemUiVisibility = 0
        }
        val okBtn = findViewById<QMUIRoundButton>(R.id.okBtn)
        okBtn.setOnClickListener({
            if (adapter != null) {
                var isOk = true;
                // Running total of purchasePrice × quantity as a Float, e.g. 2 units at 12.5 plus
                // 3 units at 4 gives 25 + 12 = 37, which parsePrice formats for the dialog.
                var allSum:Number = 0;
                var deliveryItem = ArrayList<DeliveryItem>();
                // Reads quantities from the RecyclerView's attached child views, and uses i both
                // for the child view and for adapter.mDataList. The two line up only while every
                // row is attached, starting at position 0.
                for( i in 0 until listView.childCount){
                    val rowLayout = listView.getChildAt(i) as LinearLayout;
                    val numberInput = rowLayout.findViewById<TextView>(R.id.number_input);
                    // An explicit "0" aborts the loop with a toast, while a blank field only
                    // leaves that SKU out of the delivery.
                    if(numberInput.text.toString()=="0"){
                        isOk=false;
                        Toast.makeText(this, "发货数量可以不填，但不能为0", Toast.LENGTH_LONG).show()
                        break
                    }
                    if(numberInput.text.toString()!=""){
                        val item = DeliveryItem(adapter!!.mDataList[i].skuId,numberInput.text.toString());
                        // Both strings go through String.toFloat, which throws
                        // NumberFormatException if the price or the typed quantity is not numeric.
                        val priceSum = (adapter!!.mDataList[i].purchasePrice.toFloat())*(numberInput.text.toString().toFloat())
                        allSum = allSum.toFloat() + priceSum;
                        deliveryItem.add(item)
                    }
                }
                // Checked only when no zero was found, so the user does not see two toasts for one
                // tap.
                if(isOk && deliveryItem.size==0){
                    isOk = false;
                    Toast.makeText(this, "请至少选择一个商品进行发货", Toast.LENGTH_LONG).show()
                }
                // These checks run independently, so several toasts can be queued from one tap.
                if(exceptDay==""){
                    Toast.makeText(this, "请选择预计送达时间", Toast.LENGTH_LONG).show()
                    isOk = false;
                }
                if(needFare=="1" && logisticsCost.text.toString()==""){
                    Toast.makeText(this, "请输入运费金额", Toast.LENGTH_LONG).show()
                    isOk = false;
                }
                if(isOk) {
                    // Built before the dialog opens, so the values are fixed at the moment of the
                    // click; edits made while the dialog is open are not sent.
                    val info = DeliveryInfo(
                        deliveryItem,
                        deliveryType,
                        exceptDay,
                        id,
                        logisticsCost.text.toString(),
                        logisticsName,
                        logisticsNo.text.toString(),
                        needFare
                    )
                    QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("发货提醒")
                        .setMessage("共计"+deliveryItem.size+"种商品,\n订单总金额：${AppUtils.parsePrice(allSum)}元")
                        .setSkinManager(QMUISkinManager.defaultInstance(this))
                        .addAction("取消") { dialog, index -> dialog.dismiss() }
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE) { dialog, index ->
                            supplierViewModel.postDelivery(info).observe(this, Observer<BaseResult> { result ->
                                if (result != null) {
                                    finish()
                                    dialog.dismiss()
                                }
                            })
                        }
                        .create(mCurrentDialogStyle).show()
                }
            }
        })

        // Starts with no data; the observer in initSourceData supplies the order items later.
        adapter = DispatchSkuAdapter(this, null)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        listView.addItemDecoration(SpaceItemDecoration(30))
        listView.layoutManager = mLayoutManager
        listView.adapter = adapter
        listView.visibility = View.VISIBLE
        //返回按钮
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // A click anywhere on the toolbar, not only on its navigation icon, closes the screen.
        toolbar?.setOnClickListener({ finish() })

        val groupListView = findViewById<QMUIGroupListView>(R.id.groupListView)
        itemExceptDay = groupListView.createItemView("预计送达时间")
        itemExceptDay?.orientation = QMUICommonListItemView.HORIZONTAL
        itemExceptDay?.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON)
        itemExceptDay?.textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        itemExceptDay?.textView?.setTextColor(Color.rgb(

            102,
            102,
            102
        )
        )
        itemExceptDay?.setDetailText("请选择时间")
        val listener = View.OnClickListener { v ->
            if (v is QMUICommonListItemView) {
                // The ignored dateList contents do not matter; the sheet builds options from the
                // array's size and writes the choice to exceptDay.
                showSimpleBottomSheetList(
                    true,
                    true,
                    false,
                    "请选择天数",
                    dateList,
                    true,
                    false
                )
            }
        }
        QMUIGroupListView.newSection(this)
            .addItemView(itemExceptDay, listener)
            .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 14), 0)
            .addTo(groupListView)

        val tmsListView = findViewById<QMUIGroupListView>(R.id.tmsListView)
        // Created through groupListView but added to the section placed in tmsListView.
        itemCompany = groupListView.createItemView("物流公司")
        itemCompany?.orientation = QMUICommonListItemView.HORIZONTAL
        itemCompany?.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON)
        itemCompany?.textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        itemCompany?.textView?.setTextColor(Color.rgb(
            102,
            102,
            102
        )
        )
        itemCompany?.setDetailText("请选择")
        val listener1 = View.OnClickListener { v ->
            if (v is QMUICommonListItemView) {
                showSimpleBottomSheetList1(
                    false,
                    false,
                    false,
                    null,
                    companyList,
                    false,
                    false
                )
            }
        }
        QMUIGroupListView.newSection(this)
            .addItemView(itemCompany, listener1)
            .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 14), 0)
            .addTo(tmsListView)

        val dispatchInfo = findViewById<LinearLayout>(R.id.dispatch_info)
        dispatchInfo.visibility = View.GONE;
        val dispatchRadio = findViewById<RadioGroup>(R.id.dispatch_radio)
        dispatchRadio.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // The mapping depends on the checked button's label text, so renaming the label in
                // the layout changes which deliveryType is sent.
                val radioButton = findViewById<View>(group.checkedRadioButtonId) as RadioButton
                if(radioButton.text.toString() == "第三方"){
                    deliveryType = "2"
                    dispatchInfo.visibility = View.VISIBLE
                }else{
                    deliveryType = "1"
                    dispatchInfo.visibility = View.GONE
                }
            }
        })
        val costInfo = findViewById<LinearLayout>(R.id.cost_info)
        costInfo.visibility = View.GONE;
        val costRadio = findViewById<RadioGroup>(R.id.cost_radio)
        costRadio.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // As above, the label text decides needFare, and the choice also shows or hides
                // the freight input that the OK handler then requires.
                val radioButton = findViewById<View>(group.checkedRadioButtonId) as RadioButton
                if(radioButton.text.toString() == "需要"){
                    needFare = "1"
                    costInfo.visibility = View.VISIBLE
                }else{
                    needFare = "2"
                    costInfo.visibility = View.GONE
                }
            }
        })
        // Must run after the adapter is assigned, because the order observer pushes items into it.
        initSourceData()
    }
    private fun  initSourceData(){
        val exceptTimeStr = findViewById<TextView>(R.id.except_time_str)
        val code = findViewById<TextView>(R.id.code)
        val principalUserName = findViewById<TextView>(R.id.principalUserName)
        val address = findViewById<TextView>(R.id.address)
        val bundle =   intent.extras;
        // Calling toString on a missing extra produces the text "null", so id and state are
        // non-null strings from here on.
        id = bundle?.getString("id").toString()
        state = bundle?.getString("state").toString()
        if(id!=null && state!=null){
            val mLiveData = supplierViewModel.getOrderDetail(id,state)
            mLiveData.observe(this, Observer<Order> { data ->
                if(data!=null){
                    exceptTimeStr.text = data.exceptTimeStr
                    code.text = data.code
                    principalUserName.text = data.principalUserName
                    address.text = data.address
                    // setDates swaps in the order's item list and notifyDataSetChanged redraws
                    // every row; the OK handler later reads prices from this same mDataList.
                    adapter?.setDates(data.orderItemList)
                    adapter?.notifyDataSetChanged()
                }
            })
        }
    }
    /**
     * On ACTION_DOWN it first hides the keyboard when isShouldHideInput says the tap is outside
     * the focused quantity field, then delivers the event normally through super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev!!.action == MotionEvent.ACTION_DOWN) {
            val v: View? = getCurrentFocus()
            if (isShouldHideInput(v, ev)) {
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    v!!.windowToken,
                    0
                )
            }
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return  onTouchEvent(ev)
    }
    /**
     * Returns true only when a number_input has focus and the touch lies outside its box; every
     * other focus returns false.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if ((v != null) && ((v.id == R.id.number_input))) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            // The right edge is the screen width, not the field's own right edge, e.g. a field at
            // left 40, top 600 and height 100 covers x in (40, width) and y in (600, 700), so a
            // tap at y 750 hides the keyboard.
            val right: Int = DisplayUtil.getScreenWidth(this)
            // 点击位置在输入框区域内则不隐藏输入法，否则隐藏
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // 如果焦点不是数量输入框则忽略
        return false
    }
    /**
     * 显示普通的bottomsheet list
     *
     * @param gravityCenter 是否把内容局中
     * @param title         title 内容
     * @param data          数据，按其数量生成天数选项
     */
    private fun showSimpleBottomSheetList(
        gravityCenter: Boolean,
        addCancelBtn: Boolean,
        withIcon: Boolean,
        title: CharSequence,
        data: Array<String>,
        allowDragDismiss: Boolean,
        withMark: Boolean
    ) {
        // The listener records the tapped option in exceptDay and shows it with a day suffix on
        // the list item.
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(gravityCenter)
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .setTitle(title)
            .setAddCancelBtn(addCancelBtn)
            .setAllowDrag(allowDragDismiss)
            .setNeedRightMark(withMark)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss();
                exceptDay = tag;
                itemExceptDay?.setDetailText(tag+"天")
            }
        if (withMark) {
            builder.setCheckedIndex(40)
        }

        for (i in data.indices) {
            // Options are the strings "1" to data.size, so with dateList the choices are 1 to 30
            // days.
            builder.addItem((i + 1).toString())
        }
        builder.build().show();
    }
    /**
     * 显示普通的bottomsheet list
     *
     * @param gravityCenter 是否把内容局中
     * @param title         title 内容
     * @param data          数据
     */
    private fun showSimpleBottomSheetList1(
        gravityCenter: Boolean,
        addCancelBtn: Boolean,
        withIcon: Boolean,
        title: CharSequence?,
        data: Array<String>,
        allowDragDismiss: Boolean,
        withMark: Boolean
    ) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(gravityCenter)
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .setTitle(title)
            .setAddCancelBtn(addCancelBtn)
            .setAllowDrag(allowDragDismiss)
            .setNeedRightMark(withMark)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss();
                // The tapped courier's text becomes logisticsName and is echoed as the item's
                // detail text.
                logisticsName = tag;
                itemCompany?.setDetailText(tag)
            }
        if (withMark) {
            builder.setCheckedIndex(40)
        }

        for (i in data.indices) {
            // Each array entry is added as its own option, so the order of companyList is the
            // order shown in the sheet.
            builder.addItem(data[i])
        }
        builder.build().show();
    }
}
