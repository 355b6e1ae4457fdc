/*
 * Lets a signed-in user change their password, or move to an SMS-code reset for the stored mobile
 * number. initView binds the fields and wires the listeners. Three identical text watchers share
 * the switchSubmit flag and decide whether the submit button is enabled and which color it shows.
 * A submit click checks that the two new entries match and sends an UpdatePwdInfo through
 * supplierViewModel. A non-null result clears the stored token and supplierId and restarts at
 * LoginActivity.
 */
package com.peldevo.supplier.ui.user

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.UpdatePwdInfo
import com.peldevo.supplier.model.UpdatePwdResult
import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.utils.SpUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class UserChangePwdActivity : BaseActivity() {

    var oldPwd: EditText? = null
    var pwd: EditText? = null
    var pwdAgain: EditText? = null
    private var toolBar: Toolbar? = null
    private var submitBtn: Button? = null
    private var goForgetBtn: Button? = null
    /**
     * True only when both new-password fields have at least six characters. The old-password
     * length is checked separately at each use, and every watcher rewrites this flag before
     * reading it.
     */
    private var switchSubmit: Boolean = false

    /**
     * 显示弹窗
     */
    private fun showPhoneDialog() {
        // The title and the "phone" extra both read the same stored "mobile" value. Cancel only
        // dismisses the dialog. Confirm opens UserAuthActivity with type "updatePwd" so that
        // screen runs the reset flow.
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("你的账号当前已经绑定手机号，可通过短信验证码重置账号，即将发送验证码到${
                SpUtils.getString(
                    this, "mobile"
                )
            }")
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .addAction("取消") { dialog, index ->
                dialog.dismiss()
            }
            .addAction(
                0,
                "确认",
                QMUIDialogAction.ACTION_PROP_POSITIVE
            ) { dialog, index ->
                dialog.dismiss()
                val intent = Intent(this, UserAuthActivity::class.java)
                intent.putExtra("phone", SpUtils.getString(this, "mobile"))
                intent.putExtra("type", "updatePwd")
                startActivity(intent)
            }
            .create(mCurrentDialogStyle)
            .show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_pwd
    }

    /**
     * Read by create() in showPhoneDialog. It is initialised when the activity is constructed, so
     * it is set before any click can open the dialog.
     */
    private var mCurrentDialogStyle = R.style.QMUI_Dialog

    override fun initView() {
        oldPwd = findViewById(R.id.change_old_pwd)
        pwd = findViewById(R.id.change_new_pwd)
        toolBar = findViewById(R.id.change_pwd_toolbar)
        submitBtn = findViewById(R.id.btn_change_pwd_submit)
        pwdAgain = findViewById(R.id.change_pwd_again)
        goForgetBtn = findViewById(R.id.btn_change_go_forget)

        // Only starts the SMS path. No field on this screen is checked first.
        goForgetBtn?.setOnClickListener {
            showPhoneDialog()
        }

        // A tap anywhere on the toolbar closes the screen, not just on a navigation icon.
        toolBar?.setOnClickListener {
            finish()
        }

        // All three watchers apply one rule, because an edit in any field can flip the button's
        // state. Example: old "abc123", new "123456", repeat "12345" gives 6, 6 and 5 characters,
        // so the button is disabled. One more character in the repeat field enables it.
        oldPwd?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                switchSubmit = pwd?.text.toString().length >= 6 && pwdAgain?.text.toString().length >= 6
                if (switchSubmit && oldPwd?.text.toString().length >= 6) {
                    submitBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    submitBtn?.isEnabled = true
                } else {
                    submitBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    submitBtn?.isEnabled = false
                }
            }
        })

        // Same rule as the old-password watcher, triggered by edits to the new password.
        pwd?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                switchSubmit = pwd?.text.toString().length >= 6 && pwdAgain?.text.toString().length >= 6
                if (switchSubmit && oldPwd?.text.toString().length >= 6) {
                    submitBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    submitBtn?.isEnabled = true
                } else {
                    submitBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    submitBtn?.isEnabled = false
                }
            }
        })

        // Same rule again, triggered by edits to the repeat field.
        pwdAgain?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                switchSubmit = pwd?.text.toString().length >= 6 && pwdAgain?.text.toString().length >= 6
                if (switchSubmit && oldPwd?.text.toString().length >= 6) {
                    submitBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    submitBtn?.isEnabled = true
                } else {
                    submitBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    submitBtn?.isEnabled = false
                }
            }
        })

        // Length gating happens in the watchers, but matching is checked only here. The button can
        // therefore be enabled while the two new entries differ, and a mismatch sends nothing and
        // shows the toast instead.
        submitBtn?.setOnClickListener {
            val updatePwdInfo = UpdatePwdInfo()
            updatePwdInfo.setMobile(SpUtils.getString(this, "mobile"))
            updatePwdInfo.setOldPassword(oldPwd?.text.toString())
            updatePwdInfo.setPassword(pwd?.text.toString())
            if (pwd?.text.toString() == pwdAgain?.text.toString()) {
                // The observer is tied to this activity's lifecycle, so a result arriving after
                // the screen is destroyed is not delivered.
                supplierViewModel.updatePassword(updatePwdInfo).observe(this, Observer<UpdatePwdResult> {
                    // a refused change (null) stays here, with the server's message shown
                    if (it == null) return@Observer
                    Toast.makeText(this, "修改密码成功，请重新登录", Toast.LENGTH_SHORT).show()
                    // Blanking token and supplierId means the next start has no session and must
                    // sign in with the new password.
                    SpUtils.putString(this, "token", "")
                    SpUtils.putString(this, "supplierId", "")
                    val intent = Intent(this, LoginActivity::class.java)
                    // NEW_TASK with CLEAR_TASK leaves none of the signed-in screens under login.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                })
            } else {
                Toast.makeText(this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
