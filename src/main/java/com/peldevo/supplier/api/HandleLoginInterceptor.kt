/*
 * Checks each response's HTTP status and JSON envelope before the caller gets it. A non-200
 * status, or any envelope code other than 8000, shows a toast or opens the login screen, then
 * aborts the call with an IOException. Code 8000 lets the call go on with its body replaced by the
 * envelope's result field.
 */
package com.peldevo.supplier.api

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.utils.AppContext

import java.io.IOException

import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONObject

class HandleLoginInterceptor : ResponseBodyInterceptor() {

    override fun intercept(response: Response, url: String, body: String): Response {


        if (response.code() != 200) {
            // Toast needs a Looper, and this runs on an OkHttp thread, so it is shown from the
            // main one.
            Handler(Looper.getMainLooper()).post { Toast.makeText(AppContext.getInstance(), "系统错误，请稍后重试", Toast.LENGTH_LONG).show() }
            throw IOException("Canceled")
        }

        val jsonBody = JSONObject(body)

        // The match uses equals on the parsed value, so a code sent as a JSON string such as
        // "8000" falls through to the else branch.
        when (jsonBody["code"]) {
            70000 -> {
                var intent = Intent()
                // This flag is required because the login screen is started from the application
                // context, not from an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.setClass(AppContext.getInstance(), LoginActivity::class.java!!)
                AppContext.getInstance().startActivity(intent)
                throw IOException("Canceled")
            }
            8000->{
                //没有错误码的返回值取result
                return response.newBuilder().body(ResponseBody.create(response.body()!!.contentType(),jsonBody.getString("result"))).build();
            }
            else -> {
                val msg = jsonBody.getString("msg")
                Handler(Looper.getMainLooper()).post { Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_LONG).show() }
                throw IOException("Canceled")
            }
        }
    }


}
