/*
 * Tests the company form that follows the first step for a company supplier. Photos of the legal
 * representative's ID card and of the business licence are picked from an album or taken with the
 * camera, then uploaded. For recognised images, the recognised values fill the text fields. open()
 * seeds type 2 and role 1 as the first step stores them, grants storage permission and builds the
 * screen. Details from earlier steps come from detailsLeft, either all at once or one after each
 * refused submit. A complete submit starts the main screen and marks the supplier complete on the
 * server.
 */
package com.peldevo.supplier.user

import android.Manifest
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.user.CompleteInformationEnterpriseActivity
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class CompleteInformationEnterpriseActivityTest : AppTest() {

    /**
     * Folder under the app's files directory where the sample images are created before being
     * handed to the screen.
     */
    private val album: File get() = File(app.filesDir, "album")
    private lateinit var screen: CompleteInformationEnterpriseActivity

    private fun open() {
        loginAs(supplierId = "S1002")
        SpUtils.putInt(app, "supplierType", 2)
        SpUtils.putInt(app, "roleType", 1)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen = Robolectric.buildActivity(CompleteInformationEnterpriseActivity::class.java).setup().get()
    }

    private fun text(id: Int) = screen.findViewById<EditText>(id)

    /**
     * Returns the toast text seen after the press, so a refusal is read directly; the success test
     * ignores it and waits for the started screen instead.
     */
    private fun submit(): String? {
        screen.findViewById<View>(R.id.btn_information_enterprise).performClick()
        return toast()
    }

    @Test
    fun idCardAndLicenceAreRecognisedAndTheCompanyCompleted() {
        // Stores every detail from the earlier steps, so only this screen's own fields remain to
        // fill.
        detailsLeft.forEach { (k, v) -> SpUtils.putString(app, k, v) }
        open()
        // Recognition answers asynchronously, so the name field is awaited before the ID number is
        // compared.
        pickFromAlbum(screen, R.id.in_font_of_id_card_enterprise, imageFile(album, "idcard-zhangsan.jpg"))
        assertTrue(waitFor { text(R.id.enterprise_name).text.toString() == "张三" })
        assertEquals("110101199003071234", text(R.id.enterprise_id_card).text.toString())
        // The back side fills no field; only its upload URL is awaited.
        takePhoto(screen, R.id.back_of_id_card_enterprise, imageFile(album, "back.png"))
        assertTrue(waitFor { screen.idCardBackUrl != null })
        // A recognised licence fills the company name and the credit code.
        pickFromAlbum(screen, R.id.enterprise_license, imageFile(album, "license-qinghe.jpg"))
        assertTrue(waitFor { text(R.id.enterprise_company).text.toString() == "青禾蔬菜合作社" })
        assertEquals("93110114MA02QHSC3P", text(R.id.enterprise_registerNumber).text.toString())
        text(R.id.enterprise_phone).setText("13800138000")

        submit()
        // peek leaves the intent in place, so the next line can still consume it and check its
        // class.
        assertTrue(waitFor { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val supplier = server.supplier("S1002")
        assertTrue(supplier["isComplete"].asBoolean)
        assertEquals(2, supplier["type"].asInt)
        assertEquals("93110114MA02QHSC3P", supplier["certificateCode"].asString)
        assertEquals("13800138000", supplier["userMobile"].asString)
        // The server's three image URLs equal its uploads in this order: front, back, licence.
        assertEquals(server.uploads(), listOf("idCardUrl", "idCardBackUrl", "certificateUrl").map { supplier[it].asString })
    }

    @Test
    fun eachMissingFieldIsRefusedAndUnknownPhotosAreNotRecognised() {
        open()
        // Each pass submits with one detail missing, expects that detail's refusal, then stores
        // it. The order of detailsLeft is therefore also the order in which the screen checks
        // those details.
        for ((key, value, refusal) in detailsLeft) {
            assertEquals(refusal, submit())
            SpUtils.putString(app, key, value)
        }
        // Both an empty phone and a ten-digit one get the same refusal.
        assertEquals("请正确填写法人手机号!", submit())
        text(R.id.enterprise_phone).setText("1380013800")
        assertEquals("请正确填写法人手机号!", submit())
        text(R.id.enterprise_phone).setText("13800138000")
        // The back photo is checked before the front one.
        assertEquals("请上传法人身份证反面照片!", submit())
        pickFromAlbum(screen, R.id.back_of_id_card_enterprise, imageFile(album, "back.png"))
        assertTrue(waitFor { screen.idCardBackUrl != null })
        assertEquals("请上传法人身份证正面照片!", submit())
        takePhoto(screen, R.id.in_font_of_id_card_enterprise, imageFile(album, "front.png"))
        // the recognition service's refusal shows, then the screen's own message
        assertTrue(waitFor { toast() == "身份验证失败，请重新上传！!" })
        assertTrue(ShadowToast.showedToast("身份证识别失败"))
        // Although recognition failed, the front photo now passes the check: the next refusal
        // names the ID number, which stays empty.
        assertEquals("请填写法人身份证号!", submit())
        text(R.id.enterprise_id_card).setText("110101199003071234")
        assertEquals("请填写法人姓名!", submit())
        text(R.id.enterprise_name).setText("张")
        text(R.id.enterprise_name).setText("") // typed, then cleared
        // Clearing after typing counts as empty, as the repeated refusal shows.
        assertEquals("请填写法人姓名!", submit())
        text(R.id.enterprise_name).setText("张三")
        assertEquals("请填写公司名称!", submit())
        text(R.id.enterprise_company).setText("青禾蔬菜合作社")
        assertEquals("请填写统一社会信用代码!", submit())
        text(R.id.enterprise_registerNumber).setText("93110114MA02QHSC3P")
        // Typed company fields pass without a recognised licence; only the photo itself is still
        // required.
        assertEquals("请上传营业执照!", submit())
        takePhoto(screen, R.id.enterprise_license, imageFile(album, "licence.png"))
        // the recognition service's refusal shows, then the screen's own message
        assertTrue(waitFor { toast() == "营业执照验证失败，请重新上传！!" })
        assertTrue(ShadowToast.showedToast("营业执照识别失败"))
        // a licence from an album app that gives no file path is uploaded too
        screen.findViewById<View>(R.id.license_enterprise_close).performClick()
        val licence = imageFile(album, "licence2.png")
        // A content URI with no file path behind it.
        pickFromAlbum(screen, R.id.enterprise_license, licence, Uri.parse("content://media/external/images/media/8"))
        assertTrue(waitFor { screen.certificateUrl != null })
        // The server holds exactly the picked file's bytes, so this image reaches it unchanged.
        assertArrayEquals(licence.readBytes(), server.file(screen.certificateUrl!!))
        // None of the refusals or failed recognitions closed the screen.
        assertFalse(screen.isFinishing)
    }
}
