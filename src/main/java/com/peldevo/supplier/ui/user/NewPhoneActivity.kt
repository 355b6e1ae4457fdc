/*
 * Binds a new mobile number to the account: the user enters an 11-character number, requests an
 * SMS code, types a 6-character code and submits both for a server check. Two text watchers
 * control the buttons. The phone watcher enables the code button and reassigns the code field's
 * text, which makes the code watcher re-check whether submit can be enabled. After a successful
 * check, the stored token and supplierId are overwritten and the login screen opens in a new task.
 */
package com.peldevo.supplier.ui.user

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import android.util.Log

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.LoginInfo
import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.utils.SpUtils
import com.peldevo.supplier.utils.TimerUnit

class NewPhoneActivity : BaseActivity() {


    private var toolBar: Toolbar? = null
    private var submitBtn: Button? = null
    var phoneNum: EditText? = null
    var authCode: EditText? = null
    private var authBtn: Button? = null
    /**
     * Created on the first code request, bound to authBtn, and reused for every later request.
     */
    private var timer: TimerUnit? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_new_phone

    }
    override fun initView() {
        toolBar = findViewById(R.id.new_phone_toolbar)
        submitBtn = findViewById(R.id.btn_new_phone_submit)
        phoneNum = findViewById(R.id.new_phone)
        authCode = findViewById(R.id.new_phone_auth)
        authBtn = findViewById(R.id.button_new_auth_code)


        toolBar?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // Numeric keypad for phone number and verification code
        phoneNum?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        authCode?.setRawInputType(InputType.TYPE_CLASS_NUMBER)

        phoneNum?.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                val mobile = phoneNum?.text.toString()


                // Only the length is checked, not the characters: 10 keeps the button grey and
                // disabled, 11 enables it, and 12 disables it again.
                if(mobile.length == 11) {
                    authBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    authBtn?.setEnabled(true)
                }else {
                    authBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    authBtn?.setEnabled(false)
                }
                // the submit button depends on the phone too: the code field's watcher checks both again
                authCode?.text = authCode?.text

            }

        })

        authBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The timer is created here rather than in initView, so authBtn must already be
                // found by this point.
                if (timer == null) {
                    timer = TimerUnit(authBtn!!)
                }
                // The 3 sent here matches the type "3" sent on submit. The observer only writes a
                // log line and does not react to the result.
                supplierViewModel.getSmsCode(phoneNum?.text.toString(),3).observe(this@NewPhoneActivity, Observer {
                    Log.v("aaa","bbb")
                })
                // The button turns grey and the countdown starts as soon as the request is issued,
                // without waiting for the SMS result.
                authBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                timer?.startTime()
            }

        })

        authCode?.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Submit depends on both fields; the phone field's watcher runs this check too.
                val mobile = phoneNum?.text.toString()
                val code = authCode?.text.toString()

                // Both lengths must match: an 11-character number with a 5-character code leaves
                // submit disabled, and adding the sixth character enables it.
                if(mobile.length == 11 && code.length == 6) {
                    submitBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    submitBtn?.setEnabled(true)
                }else {
                    submitBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    submitBtn?.setEnabled(false)
                }

            }

        })

        submitBtn?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View) {
                // The phone number and code are read at click time, with the same type used for
                // the SMS request.
                var info = LoginInfo()
                info.mobile = phoneNum?.text.toString()
                info.verifyCode = authCode?.text.toString()
                info.type = "3"
                // Any non-null result counts as success; a null result keeps the user on this
                // screen.
                supplierViewModel.checkCode(info).observe(this@NewPhoneActivity, Observer {
                    if(it != null) {
                        Toast.makeText(this@NewPhoneActivity,"绑定新手机号成功，请重新登录",Toast.LENGTH_SHORT).show()
                        // The token and supplierId are overwritten before login opens, so later
                        // reads no longer return the old session's values.
                        SpUtils.putString(this@NewPhoneActivity,"token","")
                        SpUtils.putString(this@NewPhoneActivity,"supplierId","")
                        val intent = Intent(this@NewPhoneActivity, LoginActivity::class.java)
                        // NEW_TASK with CLEAR_TASK leaves none of the signed-in screens under login.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        this@NewPhoneActivity.startActivity(intent)
                        // The activity finishes after starting login.
                        finish()
                    }
                })
            }
        })
    }



}
