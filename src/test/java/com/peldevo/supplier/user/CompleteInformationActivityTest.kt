/*
 * Tests the first registration step, where the supplier picks a type, a business role, a city, an
 * address and product categories before moving on. Each test logs in as supplier "S1002" and
 * builds the form screen. It waits until both option lists from the server are in, then fills rows
 * through their dialogs. Pressing next either starts a follow-up screen, whose class name the
 * tests read, or shows a toast naming the first field still missing. Accepted values are then
 * checked in preferences: type and role as numbers, categories as a JSON list of codes.
 */
package com.peldevo.supplier.user

import android.view.View
import android.widget.EditText
import android.widget.ToggleButton
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.user.CategoryActivity
import com.peldevo.supplier.ui.user.CompleteInformationActivity
import com.peldevo.supplier.ui.user.CompleteInformationEnterpriseActivity
import com.peldevo.supplier.ui.user.CompleteInformationPersonActivity
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CompleteInformationActivityTest : AppTest() {

    /**
     * Built lazily, so one controller serves the whole test; setup() runs on it once, either in
     * open() or directly in the test that holds the server lock.
     */
    private val form by lazy { Robolectric.buildActivity(CompleteInformationActivity::class.java) }
    private val screen: View get() = form.get().window.decorView

    /**
     * The wait is needed because tapping the type or role row before its list arrives opens no
     * dialog, so choose() would fail.
     */
    private fun open() {
        loginAs(supplierId = "S1002")
        form.setup()
        assertTrue(waitFor { form.get().field("supplierTypeList") != null && form.get().field("roleList") != null })
    }

    /**
     * After tapping the entry in the dialog, the row's detail must equal the entry, so each later
     * step starts from a confirmed choice.
     */
    private fun choose(row: String, entry: String) {
        screen.tap(row)
        dialogView().tap(entry)
        assertEquals(entry, screen.detail(row))
    }

    /**
     * The dialog is confirmed without scrolling, so the expected detail is whatever the picker has
     * selected when it opens.
     */
    private fun pickCity() {
        screen.tap("所在城市")
        dialogView().tap("确定")
        assertEquals("北京市-北京市-昌平区", screen.detail("所在城市"))
    }

    /**
     * Returns null when the press started nothing, which is how a refusal shows.
     * nextStartedActivity also consumes the intent, so each call sees only the start caused by its
     * own press.
     */
    private fun next(): String? {
        screen.findViewById<View>(R.id.btn_information_next).performClick()
        return shadowOf(form.get()).nextStartedActivity?.component?.className
    }

    @Test
    fun personalSupplierWithCategoriesGoesOnToThePersonForm() {
        open()
        choose("认证类型", "个人")
        choose("经营类型", "经销商")
        pickCity()
        screen.findViewById<EditText>(R.id.input_address).setText("柳泉镇东街5号")

        // The categories row starts a separate screen; the form is paused while it runs and
        // resumed after it finishes, in the order the system would use.
        screen.tap("生产品类")
        val started = shadowOf(form.get()).nextStartedActivity
        assertEquals(CategoryActivity::class.java.name, started.component!!.className)
        form.pause()
        val categories = Robolectric.buildActivity(CategoryActivity::class.java, started).setup().get()
        val tree = categories.window.decorView
        // The category tree loads asynchronously, so one leaf is awaited before other headings are
        // checked.
        assertTrue(waitFor { tree.findText("苹果梨") != null })
        assertTrue(tree.findText("蔬菜") != null && tree.findText("禽蛋") != null)
        // With nothing ticked, confirming shows a toast and the screen stays open.
        categories.findViewById<View>(R.id.btn_category).performClick()
        assertEquals("请至少选择一种品类！!", toast())
        assertFalse(categories.isFinishing)
        (tree.findText("叶菜类") as ToggleButton).performClick()
        (tree.findText("苹果梨") as ToggleButton).performClick()
        categories.findViewById<View>(R.id.btn_category).performClick()
        assertTrue(categories.isFinishing)
        form.resume()
        // Each ticked name is followed by a space, and the order is not tick order: the name
        // ticked second comes first.
        assertEquals("苹果梨 叶菜类 ", screen.detail("生产品类"))

        assertEquals(CompleteInformationPersonActivity::class.java.name, next())
        // The personal type is stored as 0 and the dealer role as 2; the company test below
        // expects 2 and 1 for its choices.
        assertEquals(0, SpUtils.getInt(app, "supplierType"))
        assertEquals(2, SpUtils.getInt(app, "roleType"))
        assertEquals("[\"C101\",\"C201\"]", SpUtils.getString(app, "categoryList"))
        assertEquals(listOf("北京市", "北京市", "昌平区", "柳泉镇东街5号"),
            listOf("province", "city", "region", "address").map { SpUtils.getString(app, it) })
    }

    @Test
    fun rowsTappedBeforeTheirListsArriveOpenNothing() {
        loginAs(supplierId = "S1002")
        synchronized(server) { // the server answers only after the taps
            form.setup()
            screen.tap("认证类型")
            screen.tap("经营类型")
            // Without the lists neither tap may open a dialog.
            assertNull(ShadowDialog.getLatestDialog())
        }
        assertTrue(waitFor { form.get().field("supplierTypeList") != null && form.get().field("roleList") != null })
        // Once the lists have arrived, the same row works normally.
        choose("认证类型", "企业")
    }

    @Test
    fun eachMissingFieldIsRefusedAndACompanyGoesToTheCompanyForm() {
        open()
        // Refusals come in a fixed order: type, role, address, city, then categories. The address
        // is checked before the city.
        assertEquals(null, next())
        assertEquals("请选择企业类型!", toast())
        choose("认证类型", "企业")
        assertEquals(null, next())
        assertEquals("请选择角色类型!", toast())
        choose("经营类型", "生产商")
        assertEquals(null, next())
        assertEquals("请输入详细地址!", toast())
        screen.findViewById<EditText>(R.id.input_address).setText("回龙观东大街18号")
        assertEquals(null, next())
        assertEquals("请选择城市!", toast())
        pickCity()
        assertEquals(null, next())
        assertEquals("请选择生产品类!", toast())
        // The check reads categoryList from preferences, so writing it there satisfies the last
        // rule without visiting the category screen.
        SpUtils.putString(app, "categoryList", "[\"C301\"]")
        assertEquals(CompleteInformationEnterpriseActivity::class.java.name, next())
        assertEquals(2, SpUtils.getInt(app, "supplierType"))
        assertEquals(1, SpUtils.getInt(app, "roleType"))
    }
}
