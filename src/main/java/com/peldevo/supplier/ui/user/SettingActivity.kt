/*
 * Builds a settings screen with two grouped lists of rows (phone and password; cache, privacy and
 * about) and a log-out button. initView creates the rows, reads the cache size to set the
 * clear-cache row's text and the isClear flag, and attaches one shared click listener that picks
 * an action by the tapped row's title. Cache clearing runs on a worker thread through ClearCache,
 * which rechecks the size and posts CLEAR_TAG_SUCCESS to handler so the toast and row update run
 * on the thread that built the handler. Logging out asks for confirmation, then observes the view
 * model's logOut result, blanks the stored token and supplierId, and opens LoginActivity in a
 * fresh task.
 */
package com.peldevo.supplier.ui.user

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.utils.CaCheUtil
import com.peldevo.supplier.utils.SpUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

class SettingActivity : BaseActivity() {
    private var toolBar: Toolbar? = null
    private var logOut: Button? = null

    //设置列表
    private var settingGroupList: QMUIGroupListView? = null
    private var changePhone: QMUICommonListItemView? = null
    private var changePwd: QMUICommonListItemView? = null
    private var clearCache: QMUICommonListItemView? = null
    private var privacyAgreement: QMUICommonListItemView? = null
    private var aboutUs: QMUICommonListItemView? = null

    /**
     * True only when the last measured cache size did not start with "0"; it decides whether
     * tapping the cache row opens the confirm dialog or just shows a toast, and ClearCache resets
     * it from its worker thread.
     */
    private var isClear = false

    private var mCurrentDialogStyle = R.style.QMUI_Dialog

    /**
     * Message code sent by ClearCache and matched in handleMessage.
     */
    private var CLEAR_TAG_SUCCESS = 0

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and
     * handleMessage can show the toast and change the row text safely after the worker finishes.
     */
    private val handler: Handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            if(msg.what == CLEAR_TAG_SUCCESS){
                Toast.makeText(this@SettingActivity, "清理完成", Toast.LENGTH_SHORT).show()
                // Uses the same literal that initView shows for an empty cache.
                clearCache?.setDetailText("0.0KB")
            }
        }
    }

    /**
     * Reached only from the cache row's click when isClear is true.
     */
    private fun showClearDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("清理缓存")
            .setMessage("确认要清除缓存吗？")
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .addAction("取消"
            ) { dialog, _ -> dialog.dismiss() }
            .addAction(
                0,
                "清除",
                QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog, _ ->
                Thread(ClearCache()).start()
                // The worker thread is started before the dialog closes, and the dialog does not
                // wait for it to finish.
                dialog.dismiss()
            }
            .create(mCurrentDialogStyle).show()
    }

    /**
     * 退出登录
     */
    private fun showLoginOut(){
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("退出登录")
            .setMessage("您确定要退出登录吗？")
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .addAction("取消"
            ) { dialog, _ -> dialog.dismiss() }
            .addAction(
                0,
                "确认",
                QMUIDialogAction.ACTION_PROP_POSITIVE
            ) { dialog, _ ->
                dialog.dismiss()
                // The observer ignores the emitted value, so every emission counts as success and
                // runs the whole sign-out sequence.
                supplierViewModel.logOut().observe(this, Observer {
                        Toast.makeText(this,"退出成功！", Toast.LENGTH_SHORT).show()
                        // Both stored values are overwritten with empty strings rather than
                        // removed.
                        SpUtils.putString(this, "token", "")
                        SpUtils.putString(this, "supplierId", "")
                        val loginIntent = Intent(this, LoginActivity::class.java)
                        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so
                        // pressing back on the login screen cannot return here.
                        loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(loginIntent)
                })
            }
            .create(mCurrentDialogStyle).show()
    }

    override fun initView() {
        toolBar = findViewById(R.id.setting_toolbar)
        logOut = findViewById(R.id.btn_log_out)
        // A tap anywhere on the toolbar closes this screen.
        toolBar?.setOnClickListener {
            finish()
        }
        logOut?.setOnClickListener {
            showLoginOut()
        }

//       ---------------------分组列表的构建--------开始----------------
        //创建分组
        settingGroupList = findViewById(R.id.setting_group_list_view)
        //分组的创建、所在的section布局
        changePhone = settingGroupList?.createItemView("更换手机号")
        changePhone?.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        // The row shows the stored "hideMobile" value, while the click handler sends the separate
        // "mobile" value to the next screen.
        changePhone?.detailText = SpUtils.getString(this, "hideMobile")

        //判断密码是设置还是修改
        var isSetPassword = SpUtils.getBoolean(this, "isSetPassword")
        // The row title depends on the stored flag, and because the listener matches on title
        // text, the title also decides which type extra is sent.
        if(isSetPassword){
            changePwd = settingGroupList?.createItemView("修改密码")
        }else{
            changePwd = settingGroupList?.createItemView("设置密码")
        }

        changePwd?.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        clearCache = settingGroupList?.createItemView("清除缓存")
        // Default text that is overwritten below once the size is read; if getTotalCacheSize
        // throws, it stays "0.0KB" and isClear stays false.
        clearCache?.detailText = "0.0KB"
        privacyAgreement = settingGroupList?.createItemView("隐私协议")
        privacyAgreement?.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        aboutUs = settingGroupList?.createItemView("关于我们")
        aboutUs ?.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        try {
            //计算缓存的大小
            val cacheSize: String = CaCheUtil.getInstance(this)!!.getTotalCacheSize()
            // Any size string beginning with "0" counts as empty: "0.5KB" leaves isClear false,
            // while "12KB" is shown as it is and sets isClear true.
            if (cacheSize.startsWith("0")) {
                clearCache?.detailText = "0.0KB"
                isClear = false
            } else {
                clearCache?.detailText = cacheSize
                isClear = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //分组的监听，绑定
        val listener =
            View.OnClickListener { v ->
                if (v is QMUICommonListItemView) {
                    // The dispatch compares against the exact strings passed to createItemView, so
                    // changing a row's title requires changing the matching check too.
                    val title: String = v.text.toString()
                    if (title == "更换手机号") {
                        val changePhone = Intent(this, UserAuthActivity::class.java)
                        changePhone.putExtra("phone", SpUtils.getString(this, "mobile"))
                        // The three UserAuthActivity routes send the same phone extra and differ
                        // only in the type extra: "phone", "updatePwd" or "pwd".
                        changePhone.putExtra("type", "phone")
                        startActivity(changePhone)
                    }
                    if (title == "修改密码") {
                        val updatePwd = Intent(this, UserAuthActivity::class.java)
                        updatePwd.putExtra("phone", SpUtils.getString(this, "mobile"))
                        updatePwd.putExtra("type", "updatePwd")
                        startActivity(updatePwd)
                    }
                    if(title == "设置密码"){
                        val setPwd = Intent(this, UserAuthActivity::class.java)
                        setPwd.putExtra("phone", SpUtils.getString(this, "mobile"))
                        setPwd.putExtra("type", "pwd")
                        startActivity(setPwd)
                    }

                    if (title == "清除缓存") {
                        try {
                            // When isClear is false, no worker thread is started and only a toast
                            // is shown.
                            if (isClear) {
                                showClearDialog()
                            } else {
                                Toast.makeText(this, "暂无缓存，不需要清理", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    if(title == "隐私协议"){
                        val privacy  = Intent(this, PrivacyAgreementActivity::class.java)
                        startActivity(privacy)
                    }
                    if(title == "关于我们"){
                        val about = Intent(this, AboutUsActivity::class.java)
                        startActivity(about)

                    }
                }
            }
        // Converts 20 dp to pixels for the left-icon width of both sections.
        val iconSize  = QMUIDisplayHelper.dp2px(this, 20)
        //构造各个分组
        val userSection: QMUIGroupListView.Section =
            QMUIGroupListView.newSection(this).setTitle("")
                .setLeftIconSize(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(changePhone, listener)
                .addItemView(changePwd, listener)
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)

        // The second section holds the cache, privacy and about rows, and it is added after the
        // user section, so it appears below it.
        val otherSection: QMUIGroupListView.Section =
            QMUIGroupListView.newSection(this).setTitle("")
                .setLeftIconSize(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(clearCache, listener)
                .addItemView(privacyAgreement, listener)
                .addItemView(aboutUs, listener)
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)

        //添加两个分组
        userSection.addTo(settingGroupList)
        otherSection.addTo(settingGroupList)
//        -------------------分组列表的构建，结束----------------------

    }

    /**
     * Supplies the layout resource for this activity.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Runs on the thread started from the clear dialog, so it must not touch views directly and
     * reports back through handler.
     */
    private inner class ClearCache : Runnable {
        override fun run() {
            try {
                //清理缓存代码
                CaCheUtil.getInstance(this@SettingActivity)!!.clearAllCache()
                // Waits 300 ms after clearing before measuring the size again.
                Thread.sleep(300)
                // The success message is sent only when the recheck reads as empty by the same "0"
                // prefix rule. Otherwise no toast appears and the row keeps its old size text.
                if (CaCheUtil.getInstance(this@SettingActivity)!!.getTotalCacheSize().startsWith("0")) {
                    handler.sendEmptyMessage(CLEAR_TAG_SUCCESS)
                    // This is set after the message is posted, so handleMessage may run before the
                    // flag changes.
                    isClear = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
