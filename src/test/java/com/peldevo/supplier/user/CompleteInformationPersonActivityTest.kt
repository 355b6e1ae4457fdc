/*
 * Tests the personal form that follows the first step for a personal supplier. ID card photos are
 * picked or taken, uploaded, and when recognised they fill the name and ID number. open() seeds
 * type 0 and role 2 as the first step stores them, grants storage permission and builds the
 * screen. Submitting either returns a refusal toast or, when everything is present, starts the
 * main screen, closes this one and marks the supplier complete both on the server and in
 * preferences. A failed upload, caused here by an expired session, opens login and leaves the
 * photo slot empty.
 */
package com.peldevo.supplier.user

import android.Manifest
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.login.LoginActivity
import com.peldevo.supplier.ui.user.CompleteInformationPersonActivity
import com.peldevo.supplier.utils.SpUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class CompleteInformationPersonActivityTest : AppTest() {

    private val album: File get() = File(app.filesDir, "album")

    private lateinit var screen: CompleteInformationPersonActivity

    private fun open() {
        loginAs(supplierId = "S1002")
        SpUtils.putInt(app, "supplierType", 0)
        SpUtils.putInt(app, "roleType", 2)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen = Robolectric.buildActivity(CompleteInformationPersonActivity::class.java).setup().get()
    }

    private fun submit(): String? {
        screen.findViewById<View>(R.id.btn_information_person).performClick()
        return toast()
    }

    @Test
    fun idCardPhotosAreRecognisedAndTheSupplierCompleted() {
        detailsLeft.forEach { (k, v) -> SpUtils.putString(app, k, v) }
        open()
        // Recognition answers asynchronously, so the name is awaited first; the ID number is then
        // already filled.
        pickFromAlbum(screen, R.id.in_font_of_id_card_person, imageFile(album, "idcard-zhangsan.jpg"))
        val name = screen.findViewById<EditText>(R.id.person_name)
        assertTrue(waitFor { name.text.toString() == "张三" })
        assertEquals("110101199003071234", screen.findViewById<EditText>(R.id.person_id_card_num).text.toString())
        // The back photo is only uploaded; its URL is awaited instead of any field.
        takePhoto(screen, R.id.back_of_id_card_person, imageFile(album, "back.png"))
        assertTrue(waitFor { screen.idCardBackUrl != null })

        submit()
        assertTrue(waitFor { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The form closes itself once the main screen is started.
        assertTrue(screen.isFinishing)
        val supplier = server.supplier("S1002")
        assertTrue(supplier["isComplete"].asBoolean)
        assertEquals(0, supplier["type"].asInt)
        assertEquals(2, supplier["role"].asInt)
        assertEquals("张三", supplier["userName"].asString)
        // Exactly two uploads took place, front first, and they are the ones the supplier record
        // points to.
        assertEquals(server.uploads(), listOf(supplier["idCardUrl"].asString, supplier["idCardBackUrl"].asString))
        // Completion is also kept locally under "isComplete".
        assertTrue(SpUtils.getBoolean(app, "isComplete"))
    }

    @Test
    fun eachMissingFieldIsRefusedAndAnUnknownPhotoIsCompressedButNotRecognised() {
        open()
        for ((key, value, refusal) in detailsLeft) {
            assertEquals(refusal, submit())
            SpUtils.putString(app, key, value)
        }
        // The back photo is checked before the front one.
        assertEquals("请上传身份证反面照片!", submit())
        pickFromAlbum(screen, R.id.back_of_id_card_person, imageFile(album, "back.png"))
        assertTrue(waitFor { screen.idCardBackUrl != null })
        assertEquals("请上传身份证正面照片!", submit())

        val photo = imageFile(album, "photo.png", big = true)
        takePhoto(screen, R.id.in_font_of_id_card_person, photo)
        // the recognition service's refusal shows, then the screen's own message
        assertTrue(waitFor { toast() == "身份验证失败，请重新上传！!" })
        assertTrue(ShadowToast.showedToast("身份证识别失败"))
        // Index 1 is the front photo, because the back was uploaded first.
        val uploaded = server.file(server.uploads()[1])
        // The uploaded bytes are fewer than the picked file's length, and the same bytes lie in a
        // file in the external cache. So the photo is compressed there before upload.
        assertTrue(uploaded.size < photo.length())
        assertTrue(screen.externalCacheDir!!.listFiles()!!.any { it.readBytes().contentEquals(uploaded) })
        // A failed recognition fills nothing, so the ID number and then the name are refused.
        assertEquals("请填写身份证号!", submit())
        screen.findViewById<EditText>(R.id.person_id_card_num).setText("110101199003071234")
        assertEquals("请填写姓名!", submit())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aFrontPhotoWithoutAFilePathIsUploadedAndAFailedUploadLeavesItUnset() {
        open()
        val picture = imageFile(album, "front.png")
        // A content URI with no file path behind it; the server still receives the file byte for
        // byte.
        pickFromAlbum(screen, R.id.in_font_of_id_card_person, picture, Uri.parse("content://media/external/images/media/7"))
        assertTrue(waitFor { screen.idCardUrl != null })
        assertArrayEquals(picture.readBytes(), server.file(screen.idCardUrl!!))

        // the session has ended when the next upload is answered: login opens, the slot stays unset
        screen.findViewById<View>(R.id.in_font_of_id_card_person_close).performClick()
        SpUtils.putString(app, "token", "expired")
        // This pick passes no content URI.
        pickFromAlbum(screen, R.id.in_font_of_id_card_person, picture)
        // Login is started through the application context, so it is read from the app's shadow
        // rather than the screen's.
        assertTrue(waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name })
        // Lets pending callbacks run, so the null check below cannot pass merely because the
        // failed answer was not yet handled.
        settle()
        assertNull(screen.idCardUrl)
    }
}
