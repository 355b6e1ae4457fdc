/*
 * Shows the privacy agreement page in a WebView. Links tapped on the page open in the same
 * WebView, and tapping the toolbar closes the screen.
 */
package com.peldevo.supplier.ui.user

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity

class PrivacyAgreementActivity : BaseActivity() {


    private var webview: WebView? = null
    private var toolBar: Toolbar? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_agreement
    }

    override fun initView() {
        toolBar = findViewById(R.id.privacy_agreement_toolbar)
        webview = findViewById(R.id.webview)

        webview?.webViewClient = object : WebViewClient() {
            // Loading the url here and returning true keeps every link inside this WebView instead
            // of passing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                webview?.loadUrl(url)
                return true
            }
        }
        webview?.loadUrl("https://pms.vendor.example/privacyAgreement.html")

        // The listener covers the whole toolbar, so a tap anywhere on it ends the activity.
        toolBar?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

}
