package com.peldevo.supplier.user

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.util.Random
import javax.imageio.ImageIO

/** The TextView under this view that shows exactly [text], or null. */
fun View.findText(text: String): TextView? {
    // The match is exact and depth-first, and visibility is not checked, so a hidden view with the
    // same text can be found first.
    if (this is TextView && this.text.toString() == text) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
    return null
}

/** Taps the row, item or button that shows [text]: the nearest view around it that takes clicks. */
fun View.tap(text: String) {
    var v: View = findText(text) ?: throw AssertionError("no \"$text\" on screen")
    // The climb goes up to the first ancestor with a click listener. It fails once it leaves the
    // views without finding one.
    while (!v.hasOnClickListeners()) v = v.parent as? View ?: throw AssertionError("\"$text\" takes no tap")
    v.performClick()
    // Idling runs what the click posted, such as dialogs and started activities, before the caller
    // looks.
    shadowOf(Looper.getMainLooper()).idle()
}

/** The detail text of the list row titled [title]. */
fun View.detail(title: String): String? {
    var v: View = findText(title) ?: throw AssertionError("no row \"$title\"")
    // The climb stops at the enclosing list row. A title outside any row fails once the parent is
    // no longer a View.
    while (v !is QMUICommonListItemView) v = v.parent as View
    return v.detailText?.toString()
}

/** The private field [name] of this screen, for state the screen shows nowhere (a list that arrived, a flag). */
fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(this)

/** The window content of the dialog (QMUI sheets and dialogs included) shown last, laid out. */
fun dialogView(): View {
    // Idle first so a dialog posted by the last tap is shown before it is fetched.
    shadowOf(Looper.getMainLooper()).idle()
    // With no dialog shown, this fails with a NullPointerException.
    return ShadowDialog.getLatestDialog().window!!.decorView
}

/** What CompleteInformationActivity leaves for the person and company forms, with the toast refusing its absence. */
val detailsLeft = listOf(Triple("address", "柳泉镇东街5号", "请填写详细地址!"), Triple("city", "北京市", "请选择城市!"),
    Triple("province", "北京市", "请选择城市!"), Triple("region", "昌平区", "请选择城市!"),
    Triple("categoryList", "[\"C101\",\"C201\"]", "请选择生产品类!"))

/** A real PNG file [name] in [dir]; [big] fills it with noise so it is well over Luban's 100 KB. */
fun imageFile(dir: File, name: String, big: Boolean = false): File {
    // Big noise at 400 by 400 is 160,000 pixels, about 480,000 bytes of RGB that barely compress.
    // Forty by forty in one colour stays tiny.
    val side = if (big) 400 else 40
    val img = BufferedImage(side, side, BufferedImage.TYPE_INT_RGB)
    // A fixed seed gives the same bytes on every run.
    val random = Random(1)
    for (y in 0 until side) for (x in 0 until side) img.setRGB(x, y, if (big) random.nextInt() else 0x2879FF)
    return File(dir.apply { mkdirs() }, name).also { ImageIO.write(img, "png", it) }
}

/**
 * Taps the photo [slot], chooses 相册 and answers with [file] as the album app does (a file uri), or
 * as an album app that gives no file path: a content [uri] that only serves the file's bytes.
 */
fun pickFromAlbum(activity: Activity, slot: Int, file: File, uri: Uri = Uri.fromFile(file)) {
    // The shadow resolver opens a content uri only through a registered supplier, so the file's
    // bytes are served here.
    if (uri.scheme == "content") shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
    activity.findViewById<View>(slot).performClick()
    dialogView().tap("相册")
    // The start is read from both Robolectric lists: the request to answer, and the plain intent
    // to check its action.
    val request = shadowOf(activity).nextStartedActivityForResult
    assertEquals(Intent.ACTION_PICK, shadowOf(activity).nextStartedActivity.action)
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
}

/** Taps the photo [slot], chooses 拍照 and answers as the camera does: [file]'s bytes written to EXTRA_OUTPUT. */
fun takePhoto(activity: Activity, slot: Int, file: File) {
    // FileProvider keeps the roots it found first, which were another test's temporary dirs
    (FileProvider::class.java.getDeclaredField("sCache").also { it.isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    activity.findViewById<View>(slot).performClick()
    dialogView().tap("拍照")
    val request = shadowOf(activity).nextStartedActivityForResult
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivity.action)
    // the file behind the FileProvider uri (file_paths.xml: the external cache dir)
    val out = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
    // overwrite lets a second photo into the same slot replace the first.
    file.copyTo(File(activity.externalCacheDir, out.lastPathSegment!!), overwrite = true)
    // A camera result carries no data; the image exists only at EXTRA_OUTPUT.
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
}
