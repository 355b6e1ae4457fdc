/*
 * Verifies the user with an SMS code before a phone change or a password change, with the flow
 * chosen by the "type" extra ("phone", "pwd" or "updatePwd"). On start it fills in the number from
 * the "phone" extra and requests a code at once. The code button is enabled only for an
 * 11-character number, and after each request it is recoloured and handed to a TimerUnit. Submit
 * needs an 11-character number and a 6-character code. The type maps to the same numeric code type
 * for getSmsCode and checkCode (phone 2, pwd 5, updatePwd 4). A non-null check result opens
 * NewPhoneActivity or UpdatePwdActivity and closes this screen.
 */
package com.peldevo.supplier.ui.user

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.CheckCodeResult
import com.peldevo.supplier.model.LoginInfo
import com.peldevo.supplier.utils.TimerUnit

class UserAuthActivity : BaseActivity() {
    private var toolBar: Toolbar? = null
    private var submitBtn: Button? = null
    var phoneNum: EditText? = null
    var authCode: EditText? = null
    private var authBtn: Button? = null
    /**
     * Created on the first getSmsCode call and reused for every later request.
     */
    private var timer: TimerUnit? = null

    override fun getLayoutId() = R.layout.activity_auth


    override fun initView() {
        toolBar = findViewById(R.id.auth_toolbar)
        submitBtn = findViewById(R.id.btn_auth_submit)
        phoneNum = findViewById(R.id.auth_phone_name)
        authCode = findViewById(R.id.auth_code_user)
        authBtn = findViewById(R.id.button_get_auth_code)
        toolBar?.setOnClickListener { finish() }
        phoneNum?.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        authCode?.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // The number is filled in before any watcher is attached, so this prefill does not trigger
        // the watchers.
        phoneNum?.setText(intent.getStringExtra("phone"))
        // Requests a code straight away with the prefilled number, so the user does not have to
        // press the button for the first code.
        getSmsCode()
        phoneNum?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length must be exactly 11, so 10 or 12 characters disable the code button.
                // All three callbacks repeat this check.
                if (phoneNum?.text.toString().length == 11) {
                    authBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    authBtn?.isEnabled = true
                } else {
                    authBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    authBtn?.isEnabled = false
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                if (phoneNum?.text.toString().length == 11) {
                    authBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    authBtn?.isEnabled = true
                } else {
                    authBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    authBtn?.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (phoneNum?.text.toString().length == 11) {
                    authBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    authBtn?.isEnabled = true
                } else {
                    authBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    authBtn?.isEnabled = false
                }
                // the submit button depends on the phone too: the code field's watcher checks both again
                authCode?.text = authCode?.text
            }
        })
        authBtn?.setOnClickListener {
            getSmsCode()
        }
        authCode?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both lengths must be exact; for example an 11-digit number with a 5-digit code
                // leaves submit disabled.
                if (phoneNum?.text.toString().length == 11 && authCode?.text.toString().length == 6) {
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
            val info = LoginInfo()
            info.mobile = phoneNum?.text.toString()
            info.verifyCode = authCode?.text.toString()
            // The three type checks are independent ifs, so a missing or unknown type matches none
            // of them and a click sends no request. Each branch sets the same type number that
            // getSmsCode used for this flow, here "2" for "phone".
            if (intent.getStringExtra("type") == "phone") {
                info.type = "2"
                // A null result leads to no navigation, so the user stays here and can retry.
                supplierViewModel.checkCode(info).observe(this, Observer<CheckCodeResult>
                {
                    if (it != null) {
                        // The phone-change path starts NewPhoneActivity without passing any
                        // extras.
                        val nextIntent = Intent(this, NewPhoneActivity::class.java)
                        startActivity(nextIntent)
                        finish()
                    }
                })
            }
            if (intent.getStringExtra("type") == "pwd") {
                info.type = "5"
                supplierViewModel.checkCode(info).observe(this, Observer<CheckCodeResult>
                {
                    if (it != null) {
                        val nextIntent = Intent(this, UpdatePwdActivity::class.java)
                        // The verified number is passed on, and UpdatePwdActivity sends it as the
                        // account mobile.
                        nextIntent.putExtra("phoneNum", phoneNum?.text.toString())
                        startActivity(nextIntent)
                        finish()
                    }
                })
            }
            // This matches the "pwd" branch except that it sends code type "4".
            if (intent.getStringExtra("type") == "updatePwd") {
                info.type = "4"
                supplierViewModel.checkCode(info).observe(this, Observer<CheckCodeResult>
                {
                    if (it != null) {
                        val nextIntent = Intent(this, UpdatePwdActivity::class.java)
                        nextIntent.putExtra("phoneNum", phoneNum?.text.toString())
                        startActivity(nextIntent)
                        finish()
                    }
                })
            }
        }
    }

    private fun getSmsCode() {
        if (timer == null) {
            // getSmsCode relies on initView having assigned authBtn, which is why its first call
            // comes after the findViewById calls.
            timer = TimerUnit(authBtn!!)
        }
        if (intent.getStringExtra("type") == "phone") {
            // The numeric type here must match the string type that the submit handler passes to
            // checkCode for the same flow, for example 2 with "2".
            supplierViewModel.getSmsCode(phoneNum?.text.toString(), 2)
                .observe(this, Observer {
                    Log.v("aaa", "bbb")
                })
        }
        if (intent.getStringExtra("type") == "pwd") {
            supplierViewModel.getSmsCode(phoneNum?.text.toString(), 5)
                .observe(this, Observer {
                    Log.v("aaa", "bbb")
                })
        }
        if (intent.getStringExtra("type") == "updatePwd") {
            supplierViewModel.getSmsCode(phoneNum?.text.toString(), 4)
                .observe(this, Observer {
                    Log.v("aaa", "bbb")
                })
        }

        // These steps run for every call whatever the type, even when no branch sent a request:
        // the button is recoloured, then the timer is started.
        authBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
        timer?.startTime()
    }
}
