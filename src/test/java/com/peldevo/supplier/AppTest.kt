package com.peldevo.supplier

import android.app.Application
import android.os.Looper
import com.peldevo.supplier.api.RetrofitClient
import com.peldevo.supplier.server.SupplierServer
import com.peldevo.supplier.utils.SpUtils
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Base of the app's tests: the backend stand-in on a free port of this machine (the app reaches it
 * through the supplier.server setting), its seed state restored before each test, and a bounded
 * wait for answers that arrive on OkHttp threads and reach the screen through the main looper.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * Started once, on first use. Port 0 takes any free port, and the property tells the app
         * where it is.
         */
        val server: SupplierServer by lazy {
            SupplierServer.start(0).also { System.setProperty("supplier.server", it.url()) }
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetServer() {
        // Restores the seed state so no test sees what another changed.
        server.reset()
        // tests with another Robolectric config run in another sandbox with its own server: point
        // the app back at this one
        System.setProperty("supplier.server", server.url())
        // the same version as the app's, so no update dialog shows unless a test asks for one
        server.setVersion("1.1.0", 0)
    }

    /** Runs the main looper until [done] holds; false after about 5 s. */
    fun waitFor(done: () -> Boolean): Boolean {
        // Bounded, so a missing answer fails the test instead of hanging it.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            // Runs what OkHttp threads posted to the main thread. The sleep gives those threads
            // time to answer.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Waits until no call of the app's client is running, then runs what their answers posted. */
    fun settle() {
        // check throws when calls are still running after the 5 s wait.
        check(waitFor { RetrofitClient.mOkHttpClient.dispatcher().runningCallsCount() == 0 })
        // One more pass for what the last callbacks posted after the count reached 0.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Stores what a login leaves behind (consent, token, supplierId) for [mobile]. */
    fun loginAs(mobile: String = "13800138000", supplierId: String = "S1001") {
        // Stands for the consent already given at first launch.
        SpUtils.putBoolean(app, "first_open", true)
        // A token the server issued for this mobile, so it accepts the session.
        SpUtils.putString(app, "token", server.tokenFor(mobile))
        SpUtils.putString(app, "supplierId", supplierId)
        SpUtils.putString(app, "mobile", mobile)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
