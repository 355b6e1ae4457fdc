/*
 * Checks the update prompt that appears when the test server's version endpoint reports a newer
 * version. server.setVersion takes the version and a flag that, as the close-button test shows, is
 * 0 for an optional update and 1 for a mandatory one. The dialog appears only after a network
 * answer, so the tests poll with waitFor, and updateDialog() picks only dialogs holding updateBtn
 * so other dialogs are skipped. Clicking update starts the updater library's DownloadService,
 * which the first test runs by hand to finish the download.
 */
package com.peldevo.supplier

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.king.app.updater.UpdateConfig
import com.king.app.updater.service.DownloadService
import com.peldevo.supplier.ui.login.LoginActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

class UpdateCheckTest : AppTest() {

    /** ProUtils shows dialog_update on the main thread once the version server answers. */
    private fun updateDialog() = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(R.id.updateBtn) != null }

    @Test
    fun newerVersionShowsTheDialogAndUpdateStartsTheDownload() {
        server.setVersion("1.2.0", 0)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(waitFor { updateDialog()?.isShowing == true })
        val dialog = updateDialog()!!
        assertEquals("1.2.0", dialog.findViewById<TextView>(R.id.version).text.toString())
        assertEquals("1. 对账单支持提出异议\n2. 修复已知问题", dialog.findViewById<TextView>(R.id.content).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.close_btn).visibility)

        dialog.findViewById<View>(R.id.updateBtn).performClick()
        // The click starts a service, not an activity; its intent carries the UpdateConfig under
        // "app_update_config".
        val download = shadowOf(login).nextStartedService
        val config = download.getParcelableExtra<UpdateConfig>("app_update_config")!!
        assertEquals(server.url() + "/static/supplier-1.2.0.apk", config.url)
        assertTrue(waitFor { !dialog.isShowing })

        // the download completes: the package is saved where AppUpdater keeps it and offered for install
        Robolectric.buildService(DownloadService::class.java, download).create().startCommand(0, 1)
        assertTrue(waitFor { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW })
        assertEquals("application/vnd.android.package-archive", shadowOf(app).nextStartedActivity.type)
        // The saved apk must match, byte for byte, what the server serves at config.url.
        assertArrayEquals(URL(config.url).readBytes(), File(app.getExternalFilesDir("apk"), "supplier-1.2.0.apk").readBytes())
    }

    @Test
    fun closeButtonClosesAndShowsOnlyWhenNotMandatory() {
        server.setVersion("1.2.0", 0)
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertTrue(waitFor { updateDialog()?.isShowing == true })
        val optional = updateDialog()!!
        optional.findViewById<View>(R.id.close_btn).performClick()
        assertTrue(waitFor { !optional.isShowing })

        // Flag 1 makes the update mandatory; MainActivity is opened after loginAs so the home
        // screen makes its own check.
        server.setVersion("1.2.0", 1)
        loginAs()
        Robolectric.buildActivity(MainActivity::class.java).setup() // HomeFragment checks too
        // The earlier dismissed dialog stays in the shown list, so a new instance is required
        // here.
        assertTrue(waitFor { updateDialog()?.let { it !== optional && it.isShowing } == true })
        assertEquals(View.GONE, updateDialog()!!.findViewById<View>(R.id.close_btn).visibility)
    }

    @Test
    fun theSameVersionShowsNoDialog() {
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // No setVersion call here. A missing dialog can't be polled for, so the test waits until
        // the request reached the server, then pauses before checking.
        assertTrue(waitFor { server.lastHeader("/fl-saas-bin/pm/version/current-version", "Host") != null })
        Thread.sleep(500) // time for the answer to be read on the OkHttp thread
        assertNull(updateDialog())
    }
}
