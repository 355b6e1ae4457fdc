/*
 * Checks the session handling shared by every request: the headers taken from stored preferences,
 * the switch to the login screen when the server rejects the token, and how error toasts reach the
 * main thread. State is seeded through AppTest, and each test waits on the main looper rather than
 * sleeping for a fixed time.
 */
package com.peldevo.supplier

import android.content.Intent
import android.widget.TextView
import com.peldevo.supplier.api.RetrofitClient
import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.utils.SpUtils
import com.peldevo.supplier.utils.ToastUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class SessionTest : AppTest() {

    @Test
    fun requestsCarryTheSessionHeadersAndTheResultReachesTheScreen() {
        loginAs("13900139000", "S2001")
        SpUtils.putString(app, "registrationId", "push-42")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val waitConfirm = main.findViewById<TextView>(R.id.wait_send_count)
        val waitDelivery = main.findViewById<TextView>(R.id.delivery_count)
        // S2001 has one order waiting to be taken and none to dispatch
        assertTrue(waitFor { waitConfirm.text.toString() == "1" })
        // The wait above already saw the server's answer, so this count can be asserted at once.
        assertEquals("0", waitDelivery.text.toString())
        // The headers are read from the last request the server saw on this path.
        val path = "/app-supplier/index/info"
        // The token is whatever loginAs stored for this mobile, and it must come back in the
        // app_token header.
        assertEquals(SpUtils.getString(app, "token"), server.lastHeader(path, "app_token"))
        assertEquals("S2001", server.lastHeader(path, "supplierId"))
        assertEquals("1.1.0", server.lastHeader(path, "version"))
        assertEquals("push-42", server.lastHeader(path, "deviceId"))
    }

    @Test
    fun anUnknownSessionOpensLoginFromTheApplication() {
        loginAs()
        // A token the server never issued stands for an expired session.
        SpUtils.putString(app, "token", "expired")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The login screen is started from the application, so it is looked for on the
        // application's shadow rather than the activity's.
        assertTrue(waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // A start from an application context needs NEW_TASK, so only that bit of the flags is
        // checked.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun errorsToastFromTheMainThreadAndLeaveTheirThreadFree() {
        // an HTTP error (an address the server doesn't know) ends the call after its toast
        val ended = CountDownLatch(1)
        // The request goes through the app's own client, so that client's handling of error
        // responses applies.
        RetrofitClient.mOkHttpClient.newCall(Request.Builder().url(server.url() + "/app-supplier/unknown").build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = ended.countDown()
                override fun onResponse(call: Call, response: Response) = ended.countDown()
            })
        // The latch shows the call ended rather than hanging on its toast.
        assertTrue(ended.await(5, TimeUnit.SECONDS))
        assertTrue(waitFor { toast() == "系统错误，请稍后重试" })
        // ToastUtils called from a thread without a Looper shows its toast, and the thread goes on
        val worker = thread { ToastUtils.show(app, "已提交") }
        // The join is bounded, so a thread stuck on the toast would still be alive after it.
        worker.join(5000)
        assertFalse(worker.isAlive)
        assertTrue(waitFor { toast() == "已提交" })
    }
}
