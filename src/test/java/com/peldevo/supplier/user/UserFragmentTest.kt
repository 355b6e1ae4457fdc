/*
 * Hosts UserFragment in a bare FragmentActivity and checks the supplier header, the entries that
 * each start an activity, the supplier switch dialog and the path for incomplete details. mine()
 * builds the host and adds the fragment. started() reads the host's next started activity, taking
 * it off the queue so that each check sees only its own tap. JUnit makes a new test instance for
 * each test, so each test gets its own fragment.
 */
package com.peldevo.supplier.user

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.user.CompleteInformationActivity
import com.peldevo.supplier.ui.user.FeedbackActivity
import com.peldevo.supplier.ui.user.SettingActivity
import com.peldevo.supplier.ui.user.SupplierDetailActivity
import com.peldevo.supplier.ui.user.UserFragment
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class UserFragmentTest : AppTest() {

    private lateinit var host: FragmentActivity
    private val fragment = UserFragment()

    private fun mine(): View {
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow runs the transaction before returning, so requireView() finds the view instead
        // of throwing.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    /**
     * Gives null when nothing was started.
     */
    private fun started(): String? = shadowOf(host).nextStartedActivity?.component?.className

    @Test
    fun showsTheSupplierOpensItsEntriesAndSwitchesCompany() {
        loginAs()
        val view = mine()
        val name = view.findViewById<TextView>(R.id.supplier_name)
        assertTrue(waitFor { name.text.toString() == "绿源农产品有限公司" })
        assertEquals("13800138000", view.findViewById<TextView>(R.id.supplier_mobile).text.toString())
        // isComplete shows nowhere on screen, so it is read by reflection through field().
        assertTrue(waitFor { fragment.field("isComplete") == true })

        // tap() climbs to the nearest view with a click listener and idles the main looper, so the
        // click's effects are done before the assertion.
        view.tap("基础信息")
        assertEquals(SupplierDetailActivity::class.java.name, started())
        view.tap("意见反馈")
        assertEquals(FeedbackActivity::class.java.name, started())
        view.tap("设置")
        assertEquals(SettingActivity::class.java.name, started())

        view.findViewById<View>(R.id.btn_change_supplier).performClick()
        assertTrue(waitFor { ShadowDialog.getLatestDialog() != null })
        // Picking the second company stores its id S1002, and the header follows with its name.
        dialogView().tap("青禾蔬菜合作社")
        assertEquals("S1002", SpUtils.getString(app, "supplierId"))
        assertTrue(waitFor { name.text.toString() == "青禾蔬菜合作社" })
    }

    @Test
    fun incompleteDetailsLeadToTheCompletionForm() {
        loginAs(supplierId = "S1002")
        // A category list is stored first so the test can show that following the completion path
        // empties it.
        SpUtils.putString(app, "categoryList", "[\"C101\"]")
        val view = mine()
        assertTrue(waitFor { view.findText("去完善") != null })
        // For an incomplete supplier the switch button is INVISIBLE: hidden but still taking its
        // space, unlike GONE.
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.btn_change_supplier).visibility)
        view.tap("基础信息")
        assertEquals(CompleteInformationActivity::class.java.name, started())
        // The stored category list reads as "" once the completion form has been started.
        assertEquals("", SpUtils.getString(app, "categoryList"))
    }
}
