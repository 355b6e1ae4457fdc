/*
 * Offers one-tap phone-number login through PhoneNumberAuthHelper, with buttons leading to
 * AuthActivity and PwdLoginActivity as other ways in. initView requests permissions and checks an
 * app-op; if the op is allowed, sdkInit sets up the helper, and its environment-check callback
 * either clears sdkAvailable or pre-warms the auth page. Pressing the login button configures the
 * auth page, registers a token listener and asks for a token. A token is passed to
 * getResultWithToken, which logs in through supplierViewModel, stores token and supplierId, and
 * starts MainActivity in a fresh task. sdkAvailable starts true and is only ever set false, which
 * sends later presses to AuthActivity.
 */
package com.peldevo.supplier.ui.login

import android.Manifest
import android.app.AppOpsManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.config.BaseUIConfig
import com.peldevo.supplier.model.LoginInfo
import com.peldevo.supplier.model.LoginResult
import com.peldevo.supplier.utils.MockRequest
import com.peldevo.supplier.utils.PermissionUtils
import com.peldevo.supplier.utils.ProUtils
import com.peldevo.supplier.utils.SpUtils
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.CustomInterface
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

class LoginActivity : BaseActivity() {
    private val TAG = LoginActivity::class.java.simpleName

    /**
     * Set false when the app-op check fails or the environment check fails; the login button reads
     * it on every press.
     */
    private var sdkAvailable = true
    /**
     * Stays null unless sdkInit ran; the !! uses in getLoginToken and accelerateLoginPage are
     * reached only after sdkInit, since getLoginToken needs sdkAvailable and accelerateLoginPage
     * is called from sdkInit's callback.
     */
    private var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null

    private var mLoginBtn: Button? = null
    private var goAuthBtn: TextView? = null
    private var goPwdBtn: TextView? = null


    /**
     * 授权页面哦配置
     */
    private var mUIConfig: BaseUIConfig? = null

    /**
     * 授权页面的主题
     */
    private var mUIType = 0


    /**
     * Holds the token from the most recent success callback with code 600000.
     */
    private var token: String? = null

    /**
     * Replaced with a new listener on every getLoginToken call, whereas mCheckListener is handed
     * to getInstance once in sdkInit.
     */
    private var mTokenResultListener: TokenResultListener? = null
    private var mCheckListener: TokenResultListener? = null

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        // 界面view控件的初始化
        supportActionBar?.let {
            it.title = ""
        }
        // Becomes -1 when the intent has no "theme" extra; it is only passed on to
        // BaseUIConfig.init.
        mUIType = intent.getIntExtra("theme", -1)
        mLoginBtn = findViewById(R.id.onkeyBtn)
        goAuthBtn = findViewById(R.id.go_auth_btn)
        goPwdBtn = findViewById(R.id.go_pwd_btn)

        var result: Int = 0
        if (Build.VERSION.SDK_INT >= 23) {
            // The permission request is asynchronous, so the app-op check below runs without
            // waiting for the user's answer.
            PermissionUtils.checkAndRequestPermissions(
                this, 10001,
                // 检查电话权限是否已经 GET，如果没有 就执行 申请
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            )
            // 直接拿AppOpsManager中对应 op 对应的字符串，需要 api >= 23
            val op = AppOpsManager.permissionToOp(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val manager = getSystemService(AppOpsManager::class.java)
            // noteProxyOp returns a mode such as MODE_ALLOWED; that value decides both the sdkInit
            // call and the BaseUIConfig creation below.
            result = op?.let { manager.noteProxyOp(op, packageName) }!!
        } else {
            // Below API 23 the result is MODE_ALLOWED, so the SDK is always initialised on those
            // versions.
            result = AppOpsManager.MODE_ALLOWED
        }
        if (result == AppOpsManager.MODE_ALLOWED) {
            // Passed to setAuthSDKInfo inside sdkInit before the environment check starts.
            sdkInit("vujpUtXpGJGo5EaEZmY0YTU1PvmkXqty9QrHrWFQdA0vdXv10//eajnCvIYpTm8xdLri98SBLTqswlKRYTaO+o/ocVtGp3zx8cZjxYxXbgLao5cyr8kF/scju24aNqzQjoi8iSWeroJh8ApdLb9kuk/vo4GOtxznCebnTKK1lQLpdXFsDGkqYdcKmdljDBfcwPEhA3eL3cy+l5P10mFRu6/7wZgLJ/KHCqZWE5KpNawqUOYWaTvuFp4m6Iuqh96DgPgLT1oETbu1Qr7Lt9j9g+k5JZ4VLgMX83yiXo2Xnl44xQaBJb4Hyv==")
        } else {
            sdkAvailable = false
        }
        ProUtils(this).check()
        goAuthBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent(this@LoginActivity, AuthActivity::class.java)

                startActivity(intent)
            }
        })

        goPwdBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent(this@LoginActivity, PwdLoginActivity::class.java)

                startActivity(intent)
            }
        })
        //设置登录按钮的点击监听回调，进入授权页
        mLoginBtn?.setOnClickListener {
            // 此处功能为：点击登录按钮，一键登录接口可以使用情况下，直接进入授权页唤起免密登录服务
            if (sdkAvailable) {
                // The page config must be registered before getLoginToken opens the auth page;
                // 5000 is passed on as the helper's timeout.
                configLoginTokenPort()
                getLoginToken(5000)
            } else {
                // Detaches any token listener from an earlier attempt so its callbacks no longer
                // reach this activity.
                mPhoneNumberAuthHelper?.setAuthListener(null)
                val intent = Intent(this@LoginActivity, AuthActivity::class.java)

                startActivity(intent)
            }
        }
        // Repeats the app-op condition, so mUIConfig is null whenever sdkInit was skipped, and
        // configAuthPage in getLoginToken is then skipped by the safe call.
        if (result == AppOpsManager.MODE_ALLOWED) {
            mUIConfig = BaseUIConfig.init(mUIType, this, mPhoneNumberAuthHelper)
        }
    }

    /**
     * 鉴权sdk初始化
     */
    fun sdkInit(secretInfo: String) {
        //初始化鉴权上层
        mCheckListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                try {
                    Log.i(TAG, "checkEnvAvailable：$s")
                    val tokenRet = com.mobile.auth.gatewayauth.model.TokenRet.fromJson(s)
                    // Any other code leaves sdkAvailable true without pre-warming; a parse
                    // exception is only printed.
                    if ("600024" == tokenRet.code)
                    // 终端支持认证
                        accelerateLoginPage(5000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Nothing sets sdkAvailable back to true, so one failure routes every later button
            // press to AuthActivity for this activity's lifetime.
            override fun onTokenFailed(s: String) {
                // 终端不支持认证
                sdkAvailable = false
                Log.e(TAG, "checkEnvAvailable：$s")
            }
        }
        // The check listener is registered here, then setAuthSDKInfo and checkEnvAvailable must
        // follow in that order so the check runs with the secret already set.
        mPhoneNumberAuthHelper =
            PhoneNumberAuthHelper.getInstance(this@LoginActivity, mCheckListener)

        // 打开SDK日志输出
        mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true)

        //设置sdk的鉴权秘钥
        mPhoneNumberAuthHelper?.setAuthSDKInfo(secretInfo)
        mPhoneNumberAuthHelper?.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)
    }


    /**
     * 设置自定义的xml布局文件并配置到sdk。
     */
    private fun configLoginTokenPort() {
        // Clearing both config kinds first keeps repeated button presses from stacking duplicate
        // "switch_acc_tv" views.
        mPhoneNumberAuthHelper?.removeAuthRegisterXmlConfig()
        mPhoneNumberAuthHelper?.removeAuthRegisterViewConfig()
        mPhoneNumberAuthHelper?.addAuthRegistViewConfig(
            "switch_acc_tv",
            AuthRegisterViewConfig.Builder()
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY) //放置自定义控件的根布局
                .setCustomInterface(object : CustomInterface {
                    override fun onClick(context: Context?) {
                        // Closes the auth page but leaves the token listener attached.
                        mPhoneNumberAuthHelper?.quitLoginPage()
                    } //定义控件的点击回调
                }).build()
        )

        var orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        // Only on API level 26 exactly is the orientation BEHIND instead of sensor portrait.
        if (Build.VERSION.SDK_INT == 26) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
        }

        mPhoneNumberAuthHelper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私协议》", "https://portal.example/privacyAgreement.html")//应用隐私协议1，显示文案为《隐私协议》
                .setAppPrivacyTwo("《用户协议》", "https://portal.example/userAgreement.html")
                // 设置隐私条款文字颜色和运营商协议文字颜色
                .setAppPrivacyColor(
                    Color.GRAY,
                    Color.parseColor("#002E00")
                )
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setLightColor(true)
                .setAuthPageActIn("in_activity", "out_activity")//设置授权页页面进出动画，传入进场和退场动画资源文件名
                .setAuthPageActOut("in_activity", "out_activity")//设置二次页面进出动画，传入进场和退场动画资源文件名
                .setVendorPrivacyPrefix("《")//隐私条款前置符号
                .setVendorPrivacySuffix("》")//隐私条款后置符号
                .setLogoImgPath("ic_login_logo")//logo图片资源名称
                .setScreenOrientation(orientation)
                .create()
        )
    }

    /**
     * 使用token取号
     */
    fun getLoginToken(timeout: Int) {
        // Applies the theme-specific page setup from BaseUIConfig before the token listener is
        // built.
        mUIConfig?.configAuthPage()
        mTokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                // Runs for every success code, including 600001 (page launched), so the spinner
                // disappears once the page is up.
                hideLoadingDialog()
                try {
                    val tokenRet = com.mobile.auth.gatewayauth.model.TokenRet.fromJson(s)
                    // The two codes are checked separately; any other code only hides the dialog.
                    if ("600001" == tokenRet.code)
                    // 授权页已唤起
                        Log.i(TAG, "唤起授权页成功：$s")
                    if ("600000" == tokenRet.code) {
                        Log.i(TAG, "获取token成功：$s")
                        token = tokenRet.token
                        getResultWithToken(token)

                        // Detaching after a token keeps later callbacks from triggering a second
                        // login.
                        mPhoneNumberAuthHelper!!.setAuthListener(null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onTokenFailed(s: String) {
                Log.e(TAG, "获取token失败：$s")
                hideLoadingDialog()
                try {
                    val tokenRet = TokenRet.fromJson(s)
                    // If tokenRet is null, null differs from "700000" and the toast shows; only
                    // code 700000 suppresses it, and a parse exception skips the toast.
                    if ("700000" != tokenRet?.code) {
                        Toast.makeText(applicationContext, "一键登录失败切换到其他登录方式", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Runs whatever the parse outcome, closing the page and detaching the listener on
                // every failure.
                mPhoneNumberAuthHelper!!.quitLoginPage()
                mPhoneNumberAuthHelper!!.setAuthListener(null)
            }
        }
        // The listener is attached before getLoginToken so no callback is missed; the dialog is
        // shown after the request has been made.
        mPhoneNumberAuthHelper!!.setAuthListener(mTokenResultListener) // 设置授权回调监听
        mPhoneNumberAuthHelper!!.getLoginToken(this, timeout)
        showLoadingDialog("正在唤起授权页")
    }


    /****************************UI界面展示的相关函数  */
    /**
     * 加载动画show
     */
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Creates the dialog once and reuses it; only the message changes between calls.
     */
    fun showLoadingDialog(hint: String?) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(this)
            mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        }
        mProgressDialog!!.setMessage(hint)
        mProgressDialog!!.setCancelable(true)
        mProgressDialog!!.show()
    }

    /**
     * 加载动画hide
     */
    fun hideLoadingDialog() {
        // Does nothing if showLoadingDialog was never called.
        if (mProgressDialog != null)
            mProgressDialog!!.dismiss()
    }

    /**
     * 加速拉起授权页
     */
    fun accelerateLoginPage(timeout: Int) {
        // Called from the environment-check success with code 600024; the pre-fetch outcome is
        // only logged, and on failure only the second argument is printed.
        mPhoneNumberAuthHelper!!.accelerateLoginPage(timeout, object : PreLoginResultListener {
            override fun onTokenSuccess(s: String) {
                Log.e(TAG, "预取号成功: $s")
            }

            override fun onTokenFailed(s: String, s1: String) {
                Log.e(TAG, "预取号失败：, $s1")
            }
        })
    }

    /**
     * 使用token登录
     */
    fun getResultWithToken(token: String?) {
        val phonenumber = MockRequest.getPhoneNumber(token)
        val loginInfo = LoginInfo();
        loginInfo.thirdToken = token;
        // The third-party token and type "3" are sent through loginByPwd instead of a user name
        // and password.
        loginInfo.type = "3";

        // A null LoginResult from the observed data shows the same fallback toast as a failed
        // token.
        supplierViewModel.loginByPwd(loginInfo).observe(this@LoginActivity, Observer<LoginResult> {
            if (it != null) {
                SpUtils.putString(this, "token", it.token);
                SpUtils.putString(
                    this,
                    "supplierId",
                    it.supplierId
                );
                val intent = Intent(this, MainActivity::class.java);
                // Clearing the task removes LoginActivity and anything beneath it, so Back from
                // MainActivity does not return here.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(applicationContext, "一键登录失败切换到其他登录方式", Toast.LENGTH_SHORT).show()
            }
        });
    }
}
