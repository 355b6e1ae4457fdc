/*
 * Collects a supplier's onboarding profile (certification type, business role, production
 * categories, province/city/district and a detailed address), saves it through SpUtils and opens
 * the next screen. initView builds the list rows and one shared click listener that routes each
 * tap by the row's label to a bottom sheet, CategoryActivity or the city picker. The option lists
 * for the two sheets arrive asynchronously from supplierViewModel observers, so those sheets only
 * open once data is in. Sheet picks and picker results land in fields that the next button
 * validates in a fixed order before writing. onResume rereads the stored category keys so the
 * category row is refreshed whenever the screen returns to the front.
 */
package com.peldevo.supplier.ui.user

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.RoleItem
import com.peldevo.supplier.model.RoleResult
import com.peldevo.supplier.model.SupplierTypeItem
import com.peldevo.supplier.model.SupplierTypeResult
import com.peldevo.supplier.utils.SpUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lljjcoder.citypickerview.widget.CityPicker
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomListSheetBuilder
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

import java.lang.reflect.Type

class CompleteInformationActivity : BaseActivity() {
    private var toolBar: Toolbar? = null
    private var completeInformationGroupList: QMUIGroupListView? = null
    private var supplierTypeItem: QMUICommonListItemView? = null
    private var roleItem: QMUICommonListItemView? = null
    private var categoryItem: QMUICommonListItemView? = null
    /**
     * Last picked sheet position for each row, handed back to the sheet so it can mark it; null
     * until the first pick.
     */
    private var supplierCheckIndex: Int? = null
    private var roleCheckIndex: Int? = null
    private var address: EditText? = null
    private var button: Button? = null

    private var supplierTypeList: List<SupplierTypeItem>? = null
    private var roleList: List<RoleItem>? = null

    //省市区
    private var province: String? = null
    private var city: String? = null
    private var region: String? = null
    private var cityItem: QMUICommonListItemView? = null


    /**
     * supplierType keeps the raw 0-based sheet position, while role keeps position + 1, so the
     * first role entry is stored as 1.
     */
    private var supplierType: Int? = null
    private var role: Int? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_complete_information
    }


    /**
     * Builds and shows a bottom sheet for either the supplier type row or the role row, telling
     * them apart by comparing itemButton with the stored row views. A click records the position
     * in the matching fields and copies the clicked item's tag into the row's detail text.
     */
    private fun showSimpleBottomSheetList(
        gravityCenter: Boolean,
        addCancelBtn: Boolean,
        withIcon: Boolean,
        title: CharSequence,
        itemCount: Int,
        allowDragDismiss: Boolean,
        withMark: Boolean,
        itemButton: QMUICommonListItemView?,
        index: Int?
    ) {
        val builder = BottomListSheetBuilder(this)

        // The right-hand check mark is only enabled when an earlier pick exists to mark.
        if (index != null) {
            builder.setNeedRightMark(withMark)
            builder.setCheckedIndex(index)
        } else {
            builder.setNeedRightMark(false)
        }


        builder.setGravityCenter(gravityCenter)
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .setTitle(title)
            .setAddCancelBtn(addCancelBtn)
            .setAllowDrag(allowDragDismiss)
            .setOnSheetItemClickListener(object : BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String) {
                    builder.setCheckedIndex(position)
                    if (itemButton == supplierTypeItem) {
                        supplierCheckIndex = position
                        supplierType = position
                    } else if (itemButton == roleItem) {
                        roleCheckIndex = position
                        // Role is offset by one: position 0 becomes role 1, position 2 becomes
                        // role 3.
                        role = position + 1
                    }
                    dialog.dismiss()
                    // The row shows the tag the sheet reports for the clicked item, so the label
                    // matches what was picked.
                    itemButton?.setDetailText(tag)
                }
            })

        // Entries come from lists filled by the view model observers. Until they have arrived a
        // tap opens no sheet.
        if (itemButton == supplierTypeItem) {
            for (supplierTypeItem in supplierTypeList ?: return) {
                builder.addItem(supplierTypeItem.value.toString())
            }
        } else if (itemButton == roleItem) {
            for (roleItem in roleList ?: return) {
                builder.addItem(roleItem.value.toString())
            }
        }
        builder.build().show()


    }

    /**
     * Opens a three-level picker preset to a default province, city and district. The selection is
     * only kept through the listener set after show().
     */
    private fun selectAddress() {
        val cityPicker = CityPicker.Builder(this)
            .textSize(18)
            .title("选择地址")
            .titleBackgroundColor("#FFFFFF")
            .confirTextColor("#696969")
            .cancelTextColor("#696969")
            .province("北京市")
            .city("北京市")
            .district("昌平区")
            .textColor(Color.parseColor("#000000"))
            .provinceCyclic(false)
            .cityCyclic(false)
            .districtCyclic(false)
            .visibleItemsCount(10)
            .itemPadding(20)
            .onlyShowProvinceAndCity(false)
            .build()
        cityPicker.show()
        //监听选择点击事件及返回结果
        cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener {
            @SuppressLint("SetTextI18n")
            override fun onSelected(vararg citySelected: String?) {
                //省份
                province = citySelected[0]
                // Indexes 0 to 2 are read, so the listener relies on receiving three values; fewer
                // would throw.
                city = citySelected[1]
                region = citySelected[2]
                cityItem?.apply {
                    // The fields keep the untrimmed values, but the row shows each part trimmed of
                    // spaces and control characters and joined by dashes, e.g. "Hebei", "
                    // Shijiazhuang", "Changan" shows as "Hebei-Shijiazhuang-Changan". A null part
                    // throws here because of !!.
                    detailText = ("${citySelected[0]!!.trim { it <= ' ' }}-${citySelected[1]!!.trim { it <= ' ' }}-${citySelected[2]!!.trim { it <= ' ' }}")
                }
            }
        });
    }


    override fun initView() {
        toolBar = findViewById(R.id.complete_information1_toolbar)

        // Tapping anywhere on the toolbar closes the screen and blanks the stored
        // productionCategory value.
        toolBar?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    finish()
                    SpUtils.putString(
                        this@CompleteInformationActivity,
                        "productionCategory", ""
                    )
                }
            })
        }
        address = findViewById(R.id.input_address)
        button = findViewById(R.id.btn_information_next)

        // Only logged; the value does not affect this screen.
        val string = SpUtils.getString(this@CompleteInformationActivity, "productionCategory")
        Log.v("aaa", string)


        //绑定观察者，当更新过数据，就会收到回调
        supplierViewModel.getSupplierType().observe(this, { supplierTypeResult: SupplierTypeResult? ->
            if (supplierTypeResult != null) {
                supplierTypeList = supplierTypeResult.list
            }
        })

        supplierViewModel.getRole().observe(this, { result: RoleResult? ->
            if (result != null) {
                roleList = result.list
            }
        })


        // Checks run top to bottom and stop at the first failure with a toast, so only one message
        // shows per tap. Nothing is written to storage unless every check passes.
        button?.apply {
            setOnClickListener(object : View.OnClickListener {
                @SuppressLint("SetTextI18n")
                override fun onClick(view: View?) {

                    if (supplierType == null) {
                        Toast.makeText(this@CompleteInformationActivity, "请选择企业类型!", Toast.LENGTH_SHORT).show()
                        return
                    } else if (role == null) {
                        Toast.makeText(this@CompleteInformationActivity, "请选择角色类型!", Toast.LENGTH_SHORT).show()
                        return
                    } else if (address?.text.toString() == "") {
                        Toast.makeText(this@CompleteInformationActivity, "请输入详细地址!", Toast.LENGTH_SHORT).show()
                        return
                    } else if (province == null) {
                        Toast.makeText(this@CompleteInformationActivity, "请选择城市!", Toast.LENGTH_SHORT).show()
                        return
                    } else if (city == null) {
                        Toast.makeText(this@CompleteInformationActivity, "请选择城市!", Toast.LENGTH_SHORT).show()
                        return
                    } else if (region == null) {
                        Toast.makeText(this@CompleteInformationActivity, "请选择城市!", Toast.LENGTH_SHORT).show()
                        return
                    } else if (SpUtils.getString(this@CompleteInformationActivity, "categoryList") == "") {
                        Toast.makeText(this@CompleteInformationActivity, "请选择生产品类!", Toast.LENGTH_SHORT).show()
                        return
                    } else {
                        // Stored supplier type reverses the sheet order: position 0 is saved as 2,
                        // 1 stays 1, and 2 is saved as 0.
                        if (supplierType == 0) {
                            SpUtils.putInt(this@CompleteInformationActivity, "supplierType", 2)
                        }

                        if (supplierType == 1) {
                            SpUtils.putInt(this@CompleteInformationActivity, "supplierType", 1)
                        }

                        if (supplierType == 2) {
                            SpUtils.putInt(this@CompleteInformationActivity, "supplierType", 0)
                        }

                        SpUtils.putInt(
                            this@CompleteInformationActivity,
                            "roleType",
                            role!!
                        )
                        SpUtils.putString(
                            this@CompleteInformationActivity,
                            "address",
                            address?.text.toString()
                        )
                        SpUtils.putString(
                            this@CompleteInformationActivity,
                            "province",
                            province
                        )

                        SpUtils.putString(
                            this@CompleteInformationActivity,
                            "city",
                            city
                        )

                        SpUtils.putString(
                            this@CompleteInformationActivity,
                            "region",
                            region
                        )

                        // Read again only for logging.
                        val string =
                            SpUtils.getString(this@CompleteInformationActivity, "categoryList")
                        Log.v("bbb", string)


                        // The branch uses the raw sheet position, not the stored value: position 2
                        // (stored as 0) opens the person screen and every other position opens the
                        // enterprise screen.
                        if (supplierType != 2) {
                            val intent = Intent(
                                this@CompleteInformationActivity,
                                CompleteInformationEnterpriseActivity::class.java
                            )
                            startActivity(intent)
                        } else {
                            val intent = Intent(
                                this@CompleteInformationActivity,
                                CompleteInformationPersonActivity::class.java
                            )
                            startActivity(intent)
                        }
                    }

                }
            })

        }

        completeInformationGroupList = findViewById(R.id.complete_information1_group_list_view)

        // These labels double as the keys the shared listener compares against, so changing a
        // label here without changing the listener stops that row from responding.
        supplierTypeItem = completeInformationGroupList?.createItemView("认证类型")

        supplierTypeItem?.apply {
            accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        }

        supplierTypeItem?.apply {
            detailText = "请选择"
        }

        roleItem = completeInformationGroupList?.createItemView("经营类型")

        roleItem?.apply {
            accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        }

        roleItem?.apply {
            detailText = "请选择"
        }


        categoryItem = completeInformationGroupList?.createItemView("生产品类")

        categoryItem?.apply {
            accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        }


        cityItem = completeInformationGroupList?.createItemView("所在城市")

        cityItem?.apply {
            accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        }
        cityItem?.apply {
            detailText = "请选择 省-市-区"
        }


        // One listener serves all four rows and dispatches on the tapped row's text; a view that
        // is not a QMUICommonListItemView is ignored.
        val listener = View.OnClickListener { v ->
            if (v is QMUICommonListItemView) {
                val text = v.text
                if (text == "认证类型") {
                    showSimpleBottomSheetList(
                        false,
                        true,
                        false,
                        "选择认证类型",
                        3,
                        true,
                        true,
                        supplierTypeItem,
                        supplierCheckIndex
                    )
                }
                if (text == "经营类型") {
                    showSimpleBottomSheetList(
                        false,
                        true,
                        false,
                        "选择经营类型",
                        3,
                        true,
                        true,
                        roleItem,
                        roleCheckIndex
                    )
                }


                if (text == "生产品类") {
                    // Nothing is returned from CategoryActivity directly; onResume refreshes the
                    // category row from storage when this screen comes back.
                    val intent = Intent(this, CategoryActivity::class.java)
                    startActivity(intent)
                }

                if (text == "所在城市") {
                    selectAddress()
                }

            }
        }


        // sectionSize (20dp) is the left icon width for both sections, and pen (16dp) is the left
        // inset of the separators between rows.
        val sectionSize = QMUIDisplayHelper.dp2px(this, 20)
        val pen: Int = QMUIDisplayHelper.dp2px(this, 16)


        // The first section holds the three selection rows; the city row gets its own section
        // below.
        QMUIGroupListView.newSection(this)
            .setTitle("")
            .setLeftIconSize(sectionSize, ViewGroup.LayoutParams.WRAP_CONTENT)
            .addItemView(supplierTypeItem, listener)
            .addItemView(roleItem, listener)
            .addItemView(categoryItem, listener)
            .setMiddleSeparatorInset(pen, 0)
            .addTo(completeInformationGroupList)


        QMUIGroupListView.newSection(this)
            .setTitle("")
            .setLeftIconSize(sectionSize, ViewGroup.LayoutParams.WRAP_CONTENT)
            .addItemView(cityItem, listener)
            .setMiddleSeparatorInset(pen, 0)
            .addTo(completeInformationGroupList)

    }

    /**
     * Runs after initView and again on every return to this screen, so the category row always
     * reflects the current stored values.
     */
    override fun onResume() {
        super.onResume()
        val string = SpUtils.getString(this, "categoryList")
        var aboutString = ""
        // An empty categoryList means nothing was chosen, so the row resets to the prompt text.
        if (string != "") {
            val type: Type = object : TypeToken<List<String>>() {

            }.type
            // When categories exist but no names are stored, the row just says something was
            // chosen.
            if (SpUtils.getString(this, "categoryNameList") != "") {
                //如果返回数组存在，处理
                val fromJson = Gson()
                    .fromJson<Any>(SpUtils.getString(this, "categoryNameList"), type) as java.util.ArrayList<*>
                // Each name is put in front of the text built so far, so the names end up in
                // reverse order with a trailing space: ["A", "B"] gives "A " and then "B A ".
                for (item in fromJson) {
                    val s = item as String?
                    aboutString = "$s $aboutString"
                }


                // Longer text is cut to its first 20 characters and given an ellipsis, so a
                // 25-character list shows as 20 characters plus "...".
                if (aboutString.length > 20) {
                    aboutString = aboutString.substring(0, 20) + "..."
                }
                categoryItem?.setDetailText(aboutString)
            } else {
                // 如果返回数组为空，处理
                categoryItem?.setDetailText("已选择")
            }
        } else {
            categoryItem?.setDetailText("请选择")
        }


    }
}
