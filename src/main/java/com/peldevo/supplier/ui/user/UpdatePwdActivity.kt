/*
 * Lets the user set a new password for the mobile number passed in the "phoneNum" extra, then
 * sends them back to the login screen. Two text watchers keep the submit button enabled only while
 * both fields hold at least six characters. The click handler checks that the two entries match
 * before calling the view model's forgetPassword. A non-null result clears the stored token and
 * supplierId and starts LoginActivity in a fresh task.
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

class UpdatePwdActivity : BaseActivity() {
    private var toolBar: Toolbar? = null
    var newPwd: EditText? = null
    var againPwd: EditText? = null
    private var submitBtn: Button? = null

    override fun getLayoutId() = R.layout.activity_update_pwd

    override fun initView() {
        toolBar = findViewById(R.id.update_pwd_toolbar)
        newPwd = findViewById(R.id.update_pwd)
        againPwd = findViewById(R.id.update_pwd_again)
        submitBtn = findViewById(R.id.btn_pwd_submit)
        toolBar?.setOnClickListener { finish() }
        newPwd?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both watchers run this same check, so editing either field re-evaluates the
                // pair; for example "abcdef" and "abc" keep the button disabled until the second
                // field also reaches six characters. Only length is checked here, not whether the
                // two entries match.
                if (newPwd?.text.toString().length >= 6 && againPwd?.text.toString().length >= 6) {
                    submitBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    submitBtn?.isEnabled = true
                } else {
                    submitBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    submitBtn?.isEnabled = false
                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        againPwd?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (newPwd?.text.toString().length >= 6 && againPwd?.text.toString().length >= 6) {
                    submitBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    submitBtn?.isEnabled = true
                } else {
                    submitBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    submitBtn?.isEnabled = false
                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        submitBtn?.setOnClickListener {
            val info = UpdatePwdInfo()
            // The number comes from the "phoneNum" extra that UserAuthActivity puts in after a
            // successful code check; it is null if the extra is absent.
            info.mobile = intent.getStringExtra("phoneNum")
            info.password = newPwd?.text.toString()
            // Matching is checked only on click, so two different six-character entries enable the
            // button but get the mismatch toast instead of a request.
            if (newPwd?.text.toString() == againPwd?.text.toString()) {
                // Each click calls forgetPassword again and adds a new observer tied to this
                // activity's lifecycle.
                supplierViewModel.forgetPassword(info).observe(this, Observer<UpdatePwdResult> {
                    // a refused change (null) stays here, with the server's message shown
                    if (it == null) return@Observer
                    Toast.makeText(this, "设置密码成功，请重新登录！", Toast.LENGTH_SHORT).show()
                    // Blanking the token and supplierId ends the stored session, so the user must
                    // sign in again with the new password.
                    SpUtils.putString(this, "token", "")
                    SpUtils.putString(this, "supplierId", "")
                    val loginIntent = Intent(this, LoginActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK removes this screen and everything under
                    // it from the task, so Back from the login screen does not return here.
                    loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(loginIntent)
                })
            } else {
                Toast.makeText(this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
