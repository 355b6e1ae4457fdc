/*
 * Shows an about screen with the installed app version and three read-only info rows. initView
 * finds the toolbar and group list, builds the rows, then adds them to the list as one section.
 * getVersion reads the version name from the package manager.
 */
package com.peldevo.supplier.ui.user

import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import android.content.pm.PackageManager

class AboutUsActivity : BaseActivity() {

    /**
     * Filled in initView; the section built there is added to this view.
     */
    private var groupListView: QMUIGroupListView? = null

    private var toolBar: Toolbar? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }


    override fun initView() {


        toolBar = findViewById(R.id.about_us_toolbar)

        groupListView = findViewById(R.id.about_us_group_list_view)

        // The listener is on the whole toolbar, so a tap anywhere on it closes the screen.
        toolBar?.setOnClickListener {
            finish()
        }

        val version = findViewById<TextView>(R.id.version)
        version.text = "版本号： " + getVersion()

        // Each row is created by the group list but is shown only once the section below adds it.
        val serviceCallItem = groupListView?.createItemView("客服电话")
        serviceCallItem?.detailText = "13800000000"

        val urlItem = groupListView?.createItemView("官方网址")
        urlItem?.detailText = "www.supplier.example"

        val addressItem = groupListView?.createItemView("公司地址")
        addressItem?.detailText = "示例省示例市示例区示例大厦A座1楼"

        // Items only display information; clicks do nothing
        val onClickListener = View.OnClickListener {}

        // Passed as the left icon width (20dp converted to pixels), with the height wrapping its
        // content.
        val size = QMUIDisplayHelper.dp2px(this, 20)


        // An empty title gives the section no visible heading; separators between rows are inset
        // 16dp on the left.
        QMUIGroupListView.newSection(this)
            .setTitle("")
            .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
            .addItemView(serviceCallItem, onClickListener)
            .addItemView(urlItem, onClickListener)
            .addItemView(addressItem, onClickListener)
            .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
            .addTo(groupListView)


    }


    /**
     * Asks the package manager for this app's own package with no extra flags.
     */
    private fun getVersion(): String? {
        var versionName = ""
        try {
            val pm: PackageManager = packageManager
            val packageInfo: PackageInfo = pm.getPackageInfo(application.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // On lookup failure the stack trace is printed and the initial value of versionName is
            // returned.
            e.printStackTrace()
        }
        return versionName
    }

}
