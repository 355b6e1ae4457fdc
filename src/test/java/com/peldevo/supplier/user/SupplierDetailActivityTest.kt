/*
 * Checks that the supplier detail screen fills its list rows from the test server's data, once for
 * a company supplier and once for a personal one. Each test logs in, builds the activity, waits
 * until a title row exists, then reads each row's detail text by its title through detail() from
 * UserViews, which climbs from the title to its QMUICommonListItemView.
 */
package com.peldevo.supplier.user

import com.peldevo.supplier.AppTest
import com.peldevo.supplier.ui.user.SupplierDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SupplierDetailActivityTest : AppTest() {

    /**
     * Searching the window's decor view rather than the content view also reaches views added
     * outside the layout.
     */
    private fun details() = Robolectric.buildActivity(SupplierDetailActivity::class.java).setup().get().window.decorView

    @Test
    fun companyDetailsFromTheServer() {
        loginAs()
        val screen = details()
        // waitFor returns whether the row appeared in time, so asserting it fails the test at once
        // if the data never shows.
        assertTrue(waitFor { screen.findText("法人姓名") != null })
        assertEquals("王建国", screen.detail("法人姓名"))
        assertEquals("已上传", screen.detail("法人身份证照片"))
        assertEquals("已上传", screen.detail("营业执照"))
        assertEquals("绿源农产品有限公司", screen.detail("公司名称"))
        assertEquals("91110114MA01LVYU8K", screen.detail("统一社会信用代码"))
        assertEquals("企业", screen.detail("认证类型"))
        // The expected texts end with a space: each type or category is followed by one, so "苹果梨
        // 叶菜类 " holds two items.
        assertEquals("生产商 ", screen.detail("经营类型"))
        assertEquals("苹果梨 叶菜类 ", screen.detail("生产品类"))
        assertEquals("北京市-北京市-昌平区", screen.detail("所在城市"))
        assertEquals("回龙观东大街18号", screen.detail("详细地址"))
    }

    @Test
    fun personalDetailsShowThePersonsRows() {
        loginAs("13900139000", "S2001")
        val screen = details()
        assertTrue(waitFor { screen.findText("姓名") != null })
        assertEquals("李明", screen.detail("姓名"))
        assertEquals("已上传", screen.detail("身份证照片"))
        assertEquals("个人", screen.detail("认证类型"))
        assertEquals("经销商 ", screen.detail("经营类型"))
        assertEquals("禽蛋 ", screen.detail("生产品类"))
        assertEquals("河北省-廊坊市-固安县", screen.detail("所在城市"))
        // A personal supplier gets no company rows; findText gives null when no view shows the
        // text.
        assertEquals(null, screen.findText("公司名称"))
    }
}
