/*
 * Builds the profile screen: it shows the supplier name and mobile from the mine() result, lists
 * three menu rows, and lets the user pick a main supplier from a bottom sheet. Each mine() result
 * is copied into SpUtils storage under fixed keys. The stored "supplierId" is read back to query
 * isComplete, and that answer sets the isComplete field, which decides where the first row leads
 * and whether the change button stays visible. Picking a sheet entry stores its supplierId and
 * observes mine() again to refresh the header.
 */
package com.peldevo.supplier.ui.user

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.peldevo.supplier.R
import com.peldevo.supplier.model.GetSupplierItem
import com.peldevo.supplier.model.GetSupplierResult
import com.peldevo.supplier.model.IsCompleteResult
import com.peldevo.supplier.model.MineResult
import com.peldevo.supplier.utils.AppUtils
import com.peldevo.supplier.utils.SpUtils
import com.peldevo.supplier.viewmodel.SupplierViewModel
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

class UserFragment : Fragment() {

    private lateinit var userViewModel: UserViewModel
    /**
     * Nullable flag, false until the isComplete observer runs; only a value of true opens the
     * detail screen, so before the answer arrives the first row leads to the completion screen.
     */
    private var isComplete: Boolean? = false

    /**
     * Created on first access and scoped to this fragment through ViewModelProviders, so
     * onCreateView and the bottom sheet share one instance.
     */
    protected val supplierViewModel: SupplierViewModel by lazy {
        ViewModelProviders.of(this)
            .get(SupplierViewModel::class.java)
    }

    private var userGroupList: QMUIGroupListView? = null

    internal var supplierName: TextView? = null
    internal var supplierMobile: TextView? = null
    /**
     * Position last picked in the bottom sheet; it stays null until the first pick, and while null
     * the sheet opens without a right mark.
     */
    internal var supplierCheckIndex: Int? = null
    private var changeBtn: Button? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The white status bar gets the light flag so its icons draw dark and stay visible.
        AppUtils.setWindowStatusBarColor(activity, R.color.white)
        val window = activity?.window
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        userViewModel =
                ViewModelProviders.of(this).get(UserViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_user, container, false)
        userGroupList = root.findViewById(R.id.user_group_list_view)
        supplierName = root.findViewById<TextView>(R.id.supplier_name)
        supplierMobile = root.findViewById<TextView>(R.id.supplier_mobile)
        changeBtn = root.findViewById<Button>(R.id.btn_change_supplier)
        // Observed with viewLifecycleOwner, so updates stop once the fragment's view is destroyed.
        // Each non-null result overwrites the stored profile keys; supplierId is written only when
        // present, so a null keeps the id stored before.
        supplierViewModel.mine().observe(viewLifecycleOwner, Observer<MineResult> {
            it?.let {
                SpUtils.putString(context, "hideMobile", it!!.hideMobile)
                SpUtils.putString(context, "mobile", it!!.mobile)
                SpUtils.putString(context, "password", it!!.password)
                SpUtils.putString(context, "supplierName", it!!.supplierName)
                SpUtils.putString(context, "userId", it!!.userId)
                SpUtils.putBoolean(context, "isSetPassword", it!!.isSetPassword)
                if(it!!.supplierId!=null){
                    SpUtils.putString(context, "supplierId", it!!.supplierId)
                }
                if(it!!.supplierName!=null){
                supplierName?.setText(it!!.supplierName)
               }
                if(it!!.mobile!=null){
                    supplierMobile?.setText(it!!.mobile)
                }
                // INVISIBLE hides the name label but keeps its space in the layout.
                if(it!!.supplierName==null){
                    supplierName?.setVisibility(View.INVISIBLE)
                }
             }

        })

        // Rows are created with no accessory and then switched to a chevron; the label passed here
        // is also the text the click listener compares against.
        val general = userGroupList?.createItemView(
            ContextCompat.getDrawable(activity!!.applicationContext, R.drawable.ic_colleagues),
            "基础信息",
            null,
            QMUICommonListItemView.HORIZONTAL,
            QMUICommonListItemView.ACCESSORY_TYPE_NONE
        )
        general?.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON)
        val opinion = userGroupList?.createItemView(
            ContextCompat.getDrawable(activity!!.applicationContext, R.drawable.ic_opinion),
            "意见反馈",
            null,
            QMUICommonListItemView.HORIZONTAL,
            QMUICommonListItemView.ACCESSORY_TYPE_NONE
        )
        opinion?.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON)

        val setting = userGroupList?.createItemView(
            ContextCompat.getDrawable(activity!!.applicationContext, R.drawable.ic_exit),
            "设置",
            null,
            QMUICommonListItemView.HORIZONTAL,
            QMUICommonListItemView.ACCESSORY_TYPE_NONE
        )
        setting?.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON)
        // One listener serves all three rows and dispatches on the row's text, so a label changed
        // in a createItemView call must be changed here too.
        val onClickListener = View.OnClickListener { v ->
            if (v is QMUICommonListItemView) {
                val text = v.text
                if (text == "基础信息") {
                    // Only a confirmed true opens the detail screen; false or null leads to the
                    // completion screen, which starts with the "categoryList" key cleared to an
                    // empty string.
                    if(isComplete==true){
                    val intent = Intent(activity, SupplierDetailActivity::class.java)
                    startActivity(intent)}
                    else{
                        val intent = Intent(activity, CompleteInformationActivity::class.java)
                        SpUtils.putString(activity, "categoryList", "")
                        startActivity(intent)
                    }

                }
                if (text == "意见反馈") {
                    val intent = Intent(activity, FeedbackActivity::class.java)
                    startActivity(intent)
                }
                if (text == "设置") {
                    val intent = Intent(activity, SettingActivity::class.java)
                    startActivity(intent)
                }

            }
        }
        val size = QMUIDisplayHelper.dp2px(context, 20)
        QMUIGroupListView.newSection(context)
            .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
            .addItemView(general, onClickListener)
            .addItemView(opinion, onClickListener)
            .addItemView(setting, onClickListener)
            .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(context, 16), 0)
            .addTo(userGroupList)


        // LiveData delivers only to started owners, so the mine() observer above has not run at
        // this point and this is the id stored earlier.
        val supplierId = SpUtils.getString(activity!!.applicationContext, "supplierId")

        supplierViewModel.isComplete(supplierId).observe(
            viewLifecycleOwner,
            Observer<IsCompleteResult> {
                it?.let {
                    // Comparing with true turns a null isComplete in the result into false. On
                    // false the first row gets a detail hint and the change button is hidden; a
                    // true result changes nothing visible.
                    isComplete= it!!.isComplete == true
                    if (isComplete == false) {
                        general?.setDetailText("去完善")
                        changeBtn?.setVisibility(View.INVISIBLE)
                    }
                }
            }
        )

        changeBtn?.setOnClickListener(
            View.OnClickListener {

                // Each click observes getSupplier() and opens the sheet with the returned list,
                // marking supplierCheckIndex when one is set.
                supplierViewModel.getSupplier().observe(
                    viewLifecycleOwner,
                    Observer<GetSupplierResult> {
                        it?.let {
                            showSimpleBottomSheetList(
                                false, true, false,
                                "选择主企业", 3, true, true, supplierCheckIndex,it!!.list
                            )
                        }
                    }
                )


            }

        )

        return root
    }

    /**
     * Builds and shows a QMUI bottom list of supplier names; clicking a row switches the stored
     * supplier and refreshes the header.
     */
    fun showSimpleBottomSheetList(
        gravityCenter: Boolean,
        addCancelBtn: Boolean,
        withIcon: Boolean,
        title: CharSequence,
        itemCount: Int,
        allowDragDismiss: Boolean,
        withMark: Boolean,
        checkIndex: Int?,
        list:List<GetSupplierItem>

    ) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(context)
        // A right mark is only drawn once a position is known; withMark has no effect while
        // checkIndex is null.
        if (checkIndex != null) {
            builder.setNeedRightMark(withMark)
            builder.setCheckedIndex(checkIndex)
        } else {
            builder.setNeedRightMark(false)
        }

        builder
            .setGravityCenter(gravityCenter)
            .setSkinManager(QMUISkinManager.defaultInstance(context))
            .setTitle(title)
            .setAddCancelBtn(addCancelBtn)
            .setAllowDrag(allowDragDismiss)
            .setOnSheetItemClickListener { dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String ->
            builder.setCheckedIndex(position)
            // marked when the sheet opens next
            supplierCheckIndex = position
            // After dismissing, the picked entry's supplierId replaces the stored one and mine()
            // is observed again to refresh the header.
            dialog.dismiss()
                Log.v("aaa",list.get(position).supplierId)
                SpUtils.putString(context, "supplierId", list.get(position).supplierId)
                // Unlike the observer in onCreateView, this one does not write supplierId, so the
                // id just stored from the sheet is kept.
                supplierViewModel.mine().observe(viewLifecycleOwner, Observer<MineResult> {
                    it?.let {
                        SpUtils.putString(context, "hideMobile", it!!.hideMobile)
                        SpUtils.putString(context, "mobile", it!!.mobile)
                        SpUtils.putString(context, "password", it!!.password)
                        SpUtils.putString(context, "supplierName", it!!.supplierName)
                        SpUtils.putString(context, "userId", it!!.userId)
                        SpUtils.putBoolean(context, "isSetPassword", it!!.isSetPassword)
                        if(it!!.supplierName!=null){
                            supplierName?.setText(it!!.supplierName)
                        }
                        if(it!!.mobile!=null){
                            supplierMobile?.setText(it!!.mobile)
                        }
                        if(it!!.supplierName==null){
                            supplierName?.setVisibility(View.INVISIBLE)
                        }
                    }

                })
        }

        // Rows are added in list order, so the position the click listener receives indexes
        // straight into list.
        for (i in list!!) {
            builder.addItem(  "${i!!.supplierName}")
        }

        builder.build().show()
    }

}
