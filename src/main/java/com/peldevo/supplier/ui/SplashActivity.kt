/*
 * Decides the first screen at launch from two stored values, the "first_open" flag and the "token"
 * string. When the flag is not true, a non-cancelable consent dialog with two clickable document
 * titles is shown, and its buttons write the flag. Agree then follows the same routing as a later
 * launch. With an empty token the user goes to LoginActivity in a cleared task; otherwise the
 * splash layout shows and, after 2000 ms on the shared handler, MainActivity starts and this
 * activity finishes. onDestroy empties that handler so a pending start does not fire after the
 * screen is gone.
 */
package com.peldevo.supplier.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.utils.AppUtils
import com.peldevo.supplier.utils.SpUtils

import java.util.regex.Pattern

class SplashActivity : Activity() {

    // holds the delayed start of the main screen, dropped when the splash is left before it runs
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setWindowStatusBarColor(this, R.color.white)
        // A flag that is not true takes the dialog path, so the dialog comes back on each launch
        // until Agree has been tapped once.
        if (!SpUtils.getBoolean(this,"first_open")){
            startDialog()
        }else {
            if (SpUtils.getString(this, "token") == "") {
                var intent = Intent(this, LoginActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes this activity and anything else in the task, so
                // Back from login does not return here.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }else{
                setContentView(R.layout.activity_splash)
                // enterHomeActivity runs on the main thread after 2000 ms and finishes this
                // activity, so Back from MainActivity skips the splash.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        enterHomeActivity()
                    }

                }, 2000)
            }
        }
    }
    private fun startDialog() {
        val alertDialog = AlertDialog.Builder(this, R.style.Translucent_NoTitle).create()
        alertDialog.show()
        // Back presses and outside taps cannot dismiss the dialog, so one of its two buttons must
        // be tapped to continue.
        alertDialog.setCancelable(false)
        val window = alertDialog.window
        if (window != null) {
            window.setContentView(R.layout.dialog_initmate)
            // 设置出现的位置
            window.setGravity(Gravity.CENTER)
            val tvContent: TextView = window.findViewById(R.id.tv_content)
            val tvCancel: TextView = window.findViewById(R.id.tv_cancel)
            val tvAgree: TextView = window.findViewById(R.id.tv_agree)
            val stringBuilder=SpannableStringBuilder()
            val string="    欢迎您使用优材通供应商版产品!\n" +
                    "我们非常重视您的个人信息和隐私保护,为了更好地保障您的个人权益,请您在使用我们的产品前,认真阅读并充分理解《隐私政策》及《用户协议》,以便我们更好的为您提供服务。\n" +
                    "您点击”同意”,即表示您已阅读并同意“隐私政策”条款。"
            stringBuilder.append(string)
            // The first "《" opens the privacy policy title; its span of 6 characters covers the
            // four-character title plus both brackets.
            var index = string.indexOf("《")
            // locate the second "《", where the user agreement title starts
            var matcher = Pattern.compile("《").matcher(string)
            var amount = 0
            // Counting stops at the second match so that matcher.start() reports its position; the
            // text must hold at least two such brackets, since start() throws when the last find
            // failed.
            while (matcher.find()) {
                amount++
                if (amount == 2) {
                    break
                }
            }
            var userAgreementIndex = matcher.start()
            // Both spans use flags 0 and differ only in range and link; updateDrawState paints
            // each title in navColor without underline so it reads as a link.
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    var intent= Intent(Intent.ACTION_VIEW, Uri.parse("https://pms.supplier.example/userAgreement.html"))
                    startActivity(intent)
                    Toast.makeText(this@SplashActivity, "《用户协议》", Toast.LENGTH_SHORT).show()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.navColor)
                    ds.isUnderlineText=false
                }
            }, userAgreementIndex, userAgreementIndex + 6, 0)
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    var intent= Intent(Intent.ACTION_VIEW, Uri.parse("https://pms.supplier.example/privacyAgreement.html"))
                    startActivity(intent)
                    Toast.makeText(this@SplashActivity, "《隐私政策》", Toast.LENGTH_SHORT).show()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.navColor)
                    ds.isUnderlineText=false
                }
            }, index, index + 6, 0)
            // LinkMovementMethod routes taps on the TextView to the ClickableSpan under the touch
            // point; without it onClick never fires.
            tvContent.movementMethod= LinkMovementMethod.getInstance()
            tvContent.setText(stringBuilder,TextView.BufferType.SPANNABLE)
            tvCancel.setOnClickListener (object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Cancel stores false and finishes, so the next launch shows the dialog again.
                    SpUtils.putBoolean(this@SplashActivity,"first_open",false)
                    alertDialog.cancel()
                    finish()
                }

            })
            tvAgree.setOnClickListener (object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    SpUtils.putBoolean(this@SplashActivity,"first_open",true)
                    // This repeats the routing of onCreate's else branch, so a first launch
                    // reaches login or home the same way later launches do.
                    if (SpUtils.getString(this@SplashActivity, "token") == "") {
                        var intent = Intent(this@SplashActivity, LoginActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    }else{
                        setContentView(R.layout.activity_splash)
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                enterHomeActivity()
                            }

                        }, 2000)
                    }
                    alertDialog.cancel()
                }

            })
        }
    }
    override fun onDestroy() {
        // Passing null removes every pending runnable and message, here the delayed
        // enterHomeActivity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun enterHomeActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
