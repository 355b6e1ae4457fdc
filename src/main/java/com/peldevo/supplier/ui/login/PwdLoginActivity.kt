/*
 * Runs a phone-and-password login screen. Two text watchers recompute, on every edit of either
 * field, whether the login button is enabled: the phone field must hold 11 characters and the
 * password 6 to 8. Tapping login sends a LoginInfo through supplierViewModel.loginByPwd and waits
 * for the result through the returned LiveData. A non-null result is stored through SpUtils, then
 * MainActivity opens and this screen closes. The other buttons open the code-login or
 * forgotten-password screens, and a tap on the toolbar closes this screen.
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

import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.LoginInfo
import com.peldevo.supplier.model.LoginResult
import com.peldevo.supplier.utils.SpUtils

class PwdLoginActivity : BaseActivity() {
    private var userName: EditText? = null
    private var pwd: EditText? = null
    private var toolBar: Toolbar? = null
    private var loginBtn: Button? = null
    private var goAuthBtn: Button? = null
    private var goForgetBtn: Button? = null
    /**
     * Holds whether the password length is within 6..8; both watchers rewrite it before reading
     * it, so it carries no meaning between edits.
     */
    private var switchLogin: Boolean = false


    override fun getLayoutId(): Int {
        return R.layout.activity_pwd_login
    }

    /**
     * Nothing here sets the login button's initial state, so it keeps its layout state until the
     * first edit of either field.
     */
    override fun initView() {
        userName = this.findViewById(R.id.user_name) as EditText?
        pwd = this.findViewById(R.id.pwd_code) as EditText?
        toolBar = this.findViewById(R.id.pwd_login_toolbar) as Toolbar?
        loginBtn = this.findViewById(R.id.btn_pwd_login) as Button?
        goAuthBtn = this.findViewById(R.id.btn_go_auth_login) as Button?
        goForgetBtn = this.findViewById(R.id.btn_go_pwd_forget) as Button?
        userName?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        goAuthBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@PwdLoginActivity, AuthActivity::class.java)
                startActivity(intent)
            }
        })
        goForgetBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@PwdLoginActivity, ForgetAuthActivity::class.java)
                // Whatever is typed is passed on, even if it is not yet 11 characters long.
                intent.putExtra("phone", userName?.text.toString())
                startActivity(intent)
            }
        })
        toolBar?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        userName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // For example, a 6-character password gives true and a 9-character one gives
                // false; with an 11-character phone field the first turns the button blue and
                // enables it.
                switchLogin = pwd?.text.toString().length >= 6 && pwd?.text.toString().length <= 8
                if (switchLogin && userName?.text.toString().length == 11) {
                    loginBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    loginBtn?.isEnabled = true
                } else {
                    loginBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    loginBtn?.isEnabled = false
                }
            }
        })

        pwd?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The same test runs in this watcher too, so editing either field can enable or
                // disable the button.
                switchLogin = pwd?.text.toString().length >= 6 && pwd?.text.toString().length <= 8
                if (switchLogin && userName?.text.toString().length == 11) {
                    loginBtn?.setBackgroundColor(Color.parseColor("#2879FF"))
                    loginBtn?.isEnabled = true
                } else {
                    loginBtn?.setBackgroundColor(Color.parseColor("#CCCCCC"))
                    loginBtn?.isEnabled = false
                }
            }
        })
        loginBtn?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                val loginInfo: LoginInfo = LoginInfo()
                loginInfo.mobile = userName?.text.toString()
                loginInfo.password = pwd?.text.toString()
                loginInfo.deviceId = uniqueID
                // Type "1" is sent with every password login from this screen.
                loginInfo.type = "1"
                // Each tap registers a new observer on the returned LiveData, so repeated taps can
                // each start a login; only the first success navigates, as it finishes this screen.
                supplierViewModel.loginByPwd(loginInfo).observe(this@PwdLoginActivity, object :
                    Observer<LoginResult> {
                    override fun onChanged(result: LoginResult?) {
                        // A null result is dropped without any message. The isFinishing check
                        // keeps a later emission from starting MainActivity again after this
                        // screen has begun to close.
                        if (result != null && !isFinishing) {
                            // The token and supplierId are written before MainActivity starts.
                            SpUtils.putString(this@PwdLoginActivity, "token", result?.token)
                            SpUtils.putString(this@PwdLoginActivity, "supplierId", result?.supplierId)
                            val intent = Intent(this@PwdLoginActivity, MainActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    }

                })
            }
        })
    }

}
