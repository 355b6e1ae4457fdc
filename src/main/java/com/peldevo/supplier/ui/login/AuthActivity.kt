/*
 * Runs the SMS-code login screen, where two text watchers keep the send-code and login buttons
 * enabled only while the phone and code fields have the required lengths. Tapping the send-code
 * button asks supplierViewModel for a type 1 SMS code and starts a TimerUnit countdown on that
 * button. Tapping login builds a LoginInfo of type "2". When the observed LoginResult arrives
 * non-null, its token and supplierId are saved through SpUtils, then MainActivity opens and this
 * screen closes. All views are looked up and wired in initView, so the view fields are null before
 * it runs.
 */
package com.peldevo.supplier.ui.login

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.LoginInfo
import com.peldevo.supplier.model.LoginResult
import com.peldevo.supplier.model.SendCodeResult
import com.peldevo.supplier.utils.SpUtils
import com.peldevo.supplier.utils.TimerUnit

class AuthActivity : BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_auth_login
    }

    private var  authBtn : Button? = null
    var phoneNum: EditText? = null
    private var toolBar: Toolbar? = null
    private var loginBtn: Button? = null
    var authCode: EditText? = null
    private var goPwdLogin : Button? = null
    /**
     * Created on the first send-code tap and then reused, so every countdown drives the same
     * authBtn.
     */
    private var timer : TimerUnit? = null

    override fun initView() {
        authBtn = findViewById(R.id.button_auth_login_code)
        phoneNum = findViewById(R.id.mobile_name)
        toolBar = findViewById(R.id.auth_login_toolbar)
        loginBtn = findViewById(R.id.btn_auth_login)
        authCode = findViewById(R.id.auth_code)
        goPwdLogin = findViewById(R.id.btn_go_pwd_login)
        Log.v("authBtn", "success")

        // Opens the password login screen without finishing this one, so Back returns here.
        goPwdLogin?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@AuthActivity, PwdLoginActivity::class.java)
                startActivity(intent)
            }
        })

        // Only the keyboard type changes and no digit filter is installed, so the length checks
        // below count whatever characters are typed.
        phoneNum?.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        authCode?.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        phoneNum?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Exactly 11 characters enables the send-code button. For example, 10 characters
                // leave it grey (#CCCCCC) and disabled, the 11th turns it blue (#2879FF) and
                // enabled, and a 12th disables it again.
                if (phoneNum?.text.toString().length == 11) {
                    authBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    authBtn?.isEnabled = true
                } else {
                    authBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    authBtn?.isEnabled = false
                }
                // the login button depends on the phone too: the code field's watcher checks both again
                authCode?.text = authCode?.text
            }
        })
        authCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // This is re-checked when either field changes (the phone field's watcher runs it
                // too).
                if (phoneNum?.text.toString().length == 11 && authCode?.text.toString().length == 6) {
                    loginBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    loginBtn?.isEnabled = true
                } else {
                    loginBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    loginBtn?.isEnabled = false
                }
            }
        })

        authBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //验证码 - 1
                if (timer == null) {
                    // The !! needs authBtn to have been found in initView, and the same TimerUnit
                    // is kept for later taps.
                    timer = TimerUnit(authBtn!!)
                }
                // The observer body is empty, so the SendCodeResult never changes the screen, and
                // the greying and countdown below run right after the request is issued, whatever
                // the response.
                supplierViewModel.getSmsCode(
                    phoneNum?.text.toString(),
                    1
                ).observe(this@AuthActivity, object : Observer<SendCodeResult> {
                    override fun onChanged(result: SendCodeResult?) {

                    }
                })
                authBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                timer?.startTime()
            }
        })

        // Any click on the toolbar closes the screen.
        toolBar?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        loginBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //登陆 - type = 2
                val loginInfo = LoginInfo()
                loginInfo.mobile = phoneNum?.text.toString()
                loginInfo.verifyCode = authCode?.text.toString()
                // uniqueID is sent as the device id alongside the phone number and code.
                loginInfo.deviceId = uniqueID
                loginInfo.type = "2"
                supplierViewModel.loginByCode(loginInfo).observe(this@AuthActivity,object : Observer<LoginResult>{
                    override fun onChanged(t: LoginResult?) {
                        // A null result does nothing, leaving the user on this screen with both
                        // fields intact.
                        t?.let {
                            // The token and supplierId are stored under these exact key strings,
                            // so any reader must use the same keys.
                            SpUtils.putString(this@AuthActivity,"token",it.token)
                            SpUtils.putString(this@AuthActivity,"supplierId",it.supplierId)

                            val intent = Intent(this@AuthActivity, MainActivity::class.java)
                            startActivity(intent)
                            // Finishing removes the login screen so that Back from MainActivity
                            // does not return to it.
                            finish()
                        }
                    }
                })
            }
        })

    }


}
