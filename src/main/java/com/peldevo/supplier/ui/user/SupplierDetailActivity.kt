/*
 * Shows a supplier's details as grouped list rows. initView binds the toolbar and the
 * QMUIGroupListView, reads the supplier id stored under "supplierId" through SpUtils, and observes
 * supplierViewModel.supplierDetail for that id. When a non-null detail arrives, its type field
 * picks one of two layouts: type 0 builds personal rows, and any other value builds company rows
 * that add a licence, a company name and a credit code. Each branch first creates the item views
 * and fills their detail text, then groups them into three sections that are added to groupList in
 * order.
 */
package com.peldevo.supplier.ui.user

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.utils.SpUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

class SupplierDetailActivity : BaseActivity() {
    /**
     * Both views stay null until initView binds them, and every use goes through ?., so calls on
     * them are skipped while they are null.
     */
    private var toolbar: Toolbar? = null
    private var groupList: QMUIGroupListView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_supplier_detail
    }

    override fun initView() {
        //toolbar
        toolbar = findViewById(R.id.detail_toolbar)
        // A click anywhere on the toolbar closes the screen, not only a click on a navigation
        // icon.
        toolbar?.setOnClickListener { v -> finish() }
        //列表
        groupList = findViewById(R.id.detail_group_list_view)
        // Whatever id was last stored under this key decides which supplier is requested.
        val supplierId = SpUtils.getString(this, "supplierId")
        //请求详情
        supplierViewModel.supplierDetail(supplierId).observe(this, Observer {
            // A null detail adds no rows, so the list stays empty.
            if (it != null) {
                //认证类型为0时是个人
                if (it.type == 0){
                    val person_name = groupList?.createItemView("姓名") //姓名
                    person_name?.detailText = it.userName
                    val person_card = groupList?.createItemView("身份证照片") //身份证照片
                    // idCard has three cases: null leaves the row's detail text blank, false shows
                    // the not-uploaded label, and true shows the uploaded label.
                    if (it.idCard != null) {
                        if (it.idCard == false){//未上传
                            person_card?.detailText = "未上传"
                        }else{//已经上传了
                            person_card?.detailText = "已上传"
                        }
                    }
                    val category = groupList?.createItemView("认证类型") //认证类型
                    category?.detailText = it.typeStr
                    val business_type = groupList?.createItemView("经营类型") //经营类型
                    var business_types = ""
                    if (it.roleStr != null) {
                        // Each role is put in front of the text built so far, so the order comes
                        // out reversed with a trailing space: roles [A, B] give "B A ". A null or
                        // empty list leaves an empty string.
                        for (b in it.roleStr!!) {
                            business_types = "$b $business_types"
                        }
                    }
                    val product_type = groupList?.createItemView("生产品类") //生产品类
                    var product_types = ""
                    if (it.productionCategory != null) {
                        // This builds the categories the same way as the roles, reversed and with
                        // a trailing space, for example [X, Y] gives "Y X ".
                        for (p in it.productionCategory!!) {
                            product_types = "$p $product_types"
                        }
                    }
                    // Only the categories are truncated, and the trailing space counts toward the
                    // length. Here the limit is 20, so a 25-character string becomes its first 20
                    // characters plus "...", 23 characters in all. The roles string is never cut.
                    if (product_types.length > 20)
                        product_types = product_types.substring(0,20) + "..."
                    business_type?.detailText = business_types
                    product_type?.detailText = product_types
                    val city = groupList?.createItemView("所在城市") //所在城市
                    val address = groupList?.createItemView("详细地址") //详细地址
                    // A null province, city or region is left out of this joined string, for
                    // example "P-R".
                    city?.detailText = listOfNotNull(it.province, it.city, it.region).joinToString("-")
                    address?.detailText = it.address
                    // Every row gets this listener. It only writes a verbose log entry when the
                    // clicked view is a list item view.
                    val clickListener = View.OnClickListener { v ->
                        if (v is QMUICommonListItemView) {
                        Log.v("aaa", "bbb")
                        }
                    }
                    // This converts 20 dp to pixels for the left icon width, while the icon height
                    // wraps its content.
                    val size = QMUIDisplayHelper.dp2px(this, 20)
                    // Sections appear in the order they are built: name and ID photo first, then
                    // type, roles and categories, then city and address. Each section has an empty
                    // title and a 16 dp left inset on its middle separators.
                    QMUIGroupListView.newSection(this)
                        .setTitle("")
                        .setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT)
                        .addItemView(person_name, clickListener)
                        .addItemView(person_card, clickListener)
                        .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                        .addTo(groupList)
                    QMUIGroupListView.newSection(this)
                        .setTitle("")
                        .setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT)
                        .addItemView(category, clickListener)
                        .addItemView(business_type, clickListener)
                        .addItemView(product_type, clickListener)
                        .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                        .addTo(groupList)
                    QMUIGroupListView.newSection(this)
                        .setTitle("")
                        .setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT)
                        .addItemView(city, clickListener)
                        .addItemView(address, clickListener)
                        .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                        .addTo(groupList)
                }else{
                    // This is the company layout, used for any type other than 0. Its first rows
                    // carry the legal representative's name and ID photo status.
                    val master_name = groupList?.createItemView("法人姓名") //法人姓名
                    master_name?.detailText = it.userName
                    val master_identity_card = groupList?.createItemView("法人身份证照片") //法人身份证照片
                    if (it.idCard != null) {
                        if (it.idCard == false){//未上传
                            master_identity_card?.detailText = "未上传"
                        }else{//已经上传了
                            master_identity_card?.detailText = "已上传"
                        }
                    }
                    val business_license = groupList?.createItemView("营业执照") //营业执照
                    // certificate follows the same three cases as idCard, so a null value leaves
                    // the licence row blank.
                    if (it.certificate != null) {
                        if (it.certificate == false){//未上传
                            business_license?.detailText = "未上传"
                        }else{//已经上传了
                            business_license?.detailText = "已上传"
                        }
                    }
                    val company = groupList?.createItemView("公司名称") //公司名称
                    company?.detailText = it.supplierName
                    val social_id = groupList?.createItemView("统一社会信用代码") //统一社会信用代码
                    // The credit code is shown as received, with no formatting or check.
                    social_id?.detailText = it.certificateCode
                    val category = groupList?.createItemView("认证类型") //认证类型
                    category?.detailText = it.typeStr
                    val business_type = groupList?.createItemView("经营类型") //经营类型
                    val product_type = groupList?.createItemView("生产品类") //生产品类
                    var business_types = ""
                    if (it.roleStr != null) {
                        for (b in it.roleStr!!) {
                            business_types = "$b $business_types"
                        }
                    }
                    var product_types = ""
                    if (it.productionCategory != null) {
                        for (p in it.productionCategory!!) {
                            product_types = "$p $product_types"
                        }
                    }
                    // The company layout truncates at 10 instead of 20. "Y X " stays as it is,
                    // while a 14-character string is cut to its first 10 characters plus "...".
                    if (product_types.length > 10)
                        product_types = product_types.substring(0,10) + "..."
                    business_type?.detailText = business_types
                    product_type?.detailText = product_types
                    val city = groupList?.createItemView("所在城市") //所在城市
                    val address = groupList?.createItemView("详细地址") //详细地址
                    // As in the personal branch, a null part is left out.
                    city?.detailText = listOfNotNull(it.province, it.city, it.region).joinToString("-")
                    address?.detailText = it.address
                    val clickListener = View.OnClickListener { v ->
                        if (v is QMUICommonListItemView) {
                        Log.v("aaa", "bbb")
                        }
                    }
                    // The icon width and separator inset are the same as in the personal layout.
                    val size = QMUIDisplayHelper.dp2px(this, 20)
                    // The first section holds five rows here, against two in the personal layout.
                    // The other two sections match the personal ones row for row.
                    QMUIGroupListView.newSection(this)
                        .setTitle("")
                        .setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT)
                        .addItemView(master_name, clickListener)
                        .addItemView(master_identity_card, clickListener)
                        .addItemView(business_license, clickListener)
                        .addItemView(company, clickListener)
                        .addItemView(social_id, clickListener)
                        .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                        .addTo(groupList)
                    QMUIGroupListView.newSection(this)
                        .setTitle("")
                        .setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT)
                        .addItemView(category, clickListener)
                        .addItemView(business_type, clickListener)
                        .addItemView(product_type, clickListener)
                        .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                        .addTo(groupList)
                    QMUIGroupListView.newSection(this)
                        .setTitle("")
                        .setLeftIconSize(size,ViewGroup.LayoutParams.WRAP_CONTENT)
                        .addItemView(city, clickListener)
                        .addItemView(address, clickListener)
                        .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                        .addTo(groupList)
                }
            }
        })
    }
}
