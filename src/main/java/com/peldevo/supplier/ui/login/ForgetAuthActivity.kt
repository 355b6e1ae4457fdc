/*
 * Checks a phone number by SMS code before a password reset. The same pair of watchers as on the
 * login screen enables the send-code button for an 11-character phone number, and enables submit
 * only when a 6-character code is also present. Send-code requests a type 4 SMS code and starts a
 * TimerUnit countdown on the button. Submit sends a type "4" LoginInfo to checkCode. Only when the
 * CheckCodeResult reports isPass does it open UpdatePwdActivity with the phone number as the
 * "phoneNum" extra and close itself.
 */
package com.peldevo.supplier.ui.login

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.CheckCodeResult
import com.peldevo.supplier.model.LoginInfo
import com.peldevo.supplier.model.SendCodeResult
import com.peldevo.supplier.ui.user.UpdatePwdActivity
import com.peldevo.supplier.utils.TimerUnit

class ForgetAuthActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_login_forget_auth
    }

    private var authBtn: Button? = null
    var phone: EditText? = null
    private var toolBar: Toolbar? = null
    private var submitBtn: Button? = null
    var authCode: EditText? = null
    /**
     * Stays null until the first send-code tap and is then reused for every later tap.
     */
    private var timer : TimerUnit? = null

    override fun initView() {
        toolBar = findViewById(R.id.login_forget_auth_toolbar)
        authBtn = findViewById(R.id.button_login_forget_auth)
        submitBtn = findViewById(R.id.btn_login_forget_auth_submit)
        phone = findViewById(R.id.login_forget_auth_mobile_name)
        authCode = findViewById(R.id.login_forget_auth_code)

        // A toolbar click closes this screen and returns to whichever screen started it.
        toolBar?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Only the keyboard type changes and characters are not filtered, so the lengths checked
        // below are character counts.
        phone?.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        authCode?.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        phone?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // This follows the same 11-character rule as login, so a 10-character entry leaves
                // the send-code button grey and disabled.
                if (phone?.text.toString().length == 11) {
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
        authCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The submit button is enabled only for an 11-character phone with a 6-character
                // code. It is re-evaluated on edits of either field.
                if (phone?.text.toString().length == 11 && authCode?.text.toString().length == 6) {
                    submitBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    submitBtn?.isEnabled = true
                } else {
                    submitBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    submitBtn?.isEnabled = false
                }
            }
        })
        authBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //验证码 - 4
                if(timer == null){
                    // The !! needs authBtn to have been found in initView, and the timer is built
                    // once and shared by later taps.
                    timer = TimerUnit(authBtn!!)
                }
                // Type 4 matches the type "4" sent to checkCode on submit, and the empty observer
                // means the send response is not used.
                supplierViewModel.getSmsCode(phone?.text.toString(),4)
                    .observe(this@ForgetAuthActivity,object : Observer<SendCodeResult>{
                        override fun onChanged(result: SendCodeResult?) {

                        }
                    })
                // The button turns grey as soon as it is tapped, before any response arrives.
                authBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                timer?.startTime()
            }
        })
        submitBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Unlike the login request, no deviceId is set here, so only mobile, verifyCode
                // and type are sent.
                val loginInfo  = LoginInfo()
                loginInfo.mobile = phone?.text.toString()
                loginInfo.verifyCode = authCode?.text.toString()
                //4表示忘记登录，取回密码的A。
                loginInfo.type = "4"

                supplierViewModel.checkCode(loginInfo).observe(this@ForgetAuthActivity,object : Observer<CheckCodeResult>{
                    override fun onChanged(result: CheckCodeResult?) {
                        result?.let {
                            // A failed check or a null result does nothing, leaving the user on
                            // this screen to try again.
                            if (it.isPass) {
                                val intent = Intent(this@ForgetAuthActivity, UpdatePwdActivity::class.java)
                                // The number is passed under the "phoneNum" key for the password
                                // update screen.
                                intent.putExtra("phoneNum",phone?.text.toString())
                                startActivity(intent)
                                // Finishing keeps the code screen out of the back stack once the
                                // check passes.
                                finish()
                            }
                        }
                    }
                })
            }
        })
    }
}
