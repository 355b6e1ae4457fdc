/*
 * Collects a supplier's personal details (name, ID number, and front and back ID-card photos) and
 * submits them together with the address, region and category values read from SpUtils. Tapping a
 * card slot opens a bottom sheet offering camera or gallery. onActivityResult then decodes the
 * chosen picture, shows it in the slot, builds a full-screen preview dialog and uploads it through
 * supplierViewModel. The front image is first compressed with Luban; after upload its URL goes to
 * getIdCard, and the recognized name and number fill the form fields. The back image is uploaded
 * as is and only sets idCardBackUrl; the submit button checks each stored value in turn before
 * calling completeBase.
 */
package com.peldevo.supplier.ui.user

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.model.CheckCodeResult
import com.peldevo.supplier.model.IdCardResult
import com.peldevo.supplier.model.ImageResult
import com.peldevo.supplier.model.InformationInfo
import com.peldevo.supplier.utils.SpUtils
import com.peldevo.supplier.utils.UploadUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

import java.io.File
import java.io.IOException
import java.lang.reflect.Type

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * @Description:     个人资料信息完善
 */
class CompleteInformationPersonActivity : BaseActivity() {

    private var toolBar: Toolbar? = null
    private var button: Button? = null

    var personNameItem: EditText? = null// 姓名
    var idNumberItem: EditText? = null// 身份证号
    var isVisibility: TextView? = null // 身份验证是否成功提示信息

    /**
     * Front (idCard1) and back (idCard2) card slots. Each has a close button that resets it and a
     * certification overlay that is visible while the slot holds a picture.
     */
    private var idCard1: ImageView? = null
    private var idCard2: ImageView? = null
    private var closeIdCard1: ImageView? = null
    private var closeIdCard2: ImageView? = null
    private var certification1: ImageView? = null
    private var certification2: ImageView? = null

    /**
     * Full-screen preview, rebuilt by getImageView on every successful pick; a slot click shows it
     * only while that slot's isUpLoad flag is true.
     */
    private var dialog: Dialog? = null
    private var image: ImageView? = null

    /**
     * Camera target: outputImage is a fresh file in externalCacheDir and imageUri points at it.
     * Both are set before the camera starts and are read back in onActivityResult, so they must
     * keep their values until the result arrives.
     */
    private var imageUri: Uri? = null
    private var outputImage: File? = null
    /**
     * Compressed front image last delivered by Luban; this file, not the original, is the one
     * uploaded for the front side.
     */
    var zImage: File? = null
    /**
     * File behind the latest gallery pick, set by getFileFromUri or getFileFromContentUri and not
     * cleared between picks.
     */
    private var album: File? = null

    /**
     * Values sent by the submit button. idCardUrl and idCardBackUrl stay null until an upload
     * returns a URL, and the close buttons set them back to null.
     */
    var idCardNo: String? = null
    var userName: String? = null
    var idCardUrl: String? = null
    var idCardBackUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_complete_information_person
    }

    /**
     * True while a slot shows a picked image, so a tap opens the preview instead of the picker;
     * only ever set to false or true.
     */
    private var isUpLoad1: Boolean? = false
    private var isUpLoad2: Boolean? = false

    /**
     * Request codes: camera results come back as TAKE_PHOTO (front) or TAKE_PHOTO2 (back), gallery
     * results as ALBUM_CODE (front) or ALBUM_CODE2 (back); onActivityResult branches on these
     * four.
     */
    val TAKE_PHOTO = 1
    val TAKE_PHOTO2 = 2

    val ALBUM_CODE = 3
    val ALBUM_CODE2 = 4

    /**
     * Builds a two-item sheet, camera at position 0 and gallery at position 1, and starts the
     * matching activity. type is the camera request code and also selects the gallery code, e.g.
     * TAKE_PHOTO2 leads to ALBUM_CODE2.
     */
    private fun showSimpleBottomSheetList(gravityCenter: Boolean, addCancelBtn: Boolean, withIcon: Boolean, groupCount: Int,
                                          allowDragDismiss: Boolean, withMark: Boolean, type: Int) {

        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)

        builder
                .setGravityCenter(gravityCenter)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDragDismiss)
                .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                    override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String) {
                        builder.setCheckedIndex(position)
                        dialog.dismiss()
                        if (position == 0) {////创建File对象，用于存储拍照的图片  应用关联缓存目录
                            ///存放这张图片
                            outputImage = File(externalCacheDir, "${System.currentTimeMillis()}.jpg")
                            // The millisecond file name makes an existing file unlikely, so the
                            // delete rarely runs. An IOException here is only logged, and the
                            // camera still starts with the same URI.
                            try {
                                if (outputImage!!.exists()) {
                                    outputImage?.delete()
                                }
                                outputImage?.createNewFile()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                            if (Build.VERSION.SDK_INT >= 24) {
                                imageUri = FileProvider.getUriForFile(this@CompleteInformationPersonActivity, "com.example.android7.fileprovider", outputImage!!)
                            } else {
                                imageUri = Uri.fromFile(outputImage)
                            }
                            //启动相机程序
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // With EXTRA_OUTPUT the camera writes the full picture to imageUri,
                            // and onActivityResult reads it from there rather than from the result
                            // Intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                            startActivityForResult(intent, type)
                        } else {

                            // The gallery opens only once WRITE_EXTERNAL_STORAGE is granted.
                            // Otherwise the permission is requested and this method does not
                            // reopen the picker, so the user taps the slot again.
                            if (ContextCompat.checkSelfPermission(this@CompleteInformationPersonActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                val intent = Intent(Intent.ACTION_PICK)
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                                // TAKE_PHOTO maps to ALBUM_CODE for the front, anything else to
                                // ALBUM_CODE2 for the back.
                                if (type == TAKE_PHOTO) {
                                    startActivityForResult(intent, ALBUM_CODE)
                                } else {
                                    startActivityForResult(intent, ALBUM_CODE2)
                                }

                            } else {
                                //申请权限
                                ActivityCompat.requestPermissions(this@CompleteInformationPersonActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
                            }
                        }
                    }
                })
                .addItem("拍照")
                .addItem("相册")
                .build().show()
    }

    /**
     * Builds, but does not show, a full-screen dialog holding a wrap-content ImageView of bitmap;
     * tapping the image dismisses it. Each call replaces both image and dialog, and the slot click
     * listeners show it later.
     */
    private fun getImageView(bitmap: Bitmap) {
        image = ImageView(this)
        image!!.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        dialog = Dialog(this, R.style.FullActivity)

        // lp is taken from the activity window's attributes, set to MATCH_PARENT both ways, and
        // then assigned to the dialog window.
        var lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window!!.attributes = lp

        Glide.with(this).load(bitmap).into(image!!)
        dialog?.setContentView(image!!)
        image?.setOnClickListener { v: View? -> dialog?.dismiss() }
    }

    /**
     * Binds views by id and attaches the listeners: the close buttons reset a slot, text watchers
     * mirror both fields into userName and idCardNo, the button validates and submits, and the
     * slot images open the picker or the preview.
     */
    override fun initView() {
        toolBar = findViewById(R.id.person_information_toolbar)
        toolBar?.setOnClickListener(View.OnClickListener {
            finish()
        })
        button = findViewById(R.id.btn_information_person)

        personNameItem = findViewById(R.id.person_name)
        idNumberItem = findViewById(R.id.person_id_card_num)
        this.isVisibility = findViewById(R.id.id_card_is_visibility_person)
        this.closeIdCard1 = findViewById(R.id.in_font_of_id_card_person_close)
        this.closeIdCard2 = findViewById(R.id.back_of_id_card_person_close)

        this.certification1 = findViewById(R.id.in_font_of_certification_person)
        this.certification2 = findViewById(R.id.back_of_certification_person)

        this.idCard1 = findViewById(R.id.in_font_of_id_card_person)
        this.idCard2 = findViewById(R.id.back_of_id_card_person)

        // setRawInputType changes the keyboard to numeric but installs no digits-only key
        // listener, so text set through setText is not filtered.
        idNumberItem?.setRawInputType(InputType.TYPE_CLASS_NUMBER)

        // Resets the front slot: placeholder image back, overlays hidden and idCardUrl nulled, so
        // submit is blocked again. Glide's memory cache is cleared, and a name or ID number filled
        // in by recognition stays in the fields.
        this.closeIdCard1?.setOnClickListener(View.OnClickListener {
            this.isUpLoad1 = false
            Glide.get(this).clearMemory()
            this.idCard1?.setImageDrawable(resources.getDrawable(R.mipmap.ic_id_card_portrait))

            this.closeIdCard1?.visibility = View.INVISIBLE
            this.certification1?.visibility = View.INVISIBLE
            this.idCardUrl = null
        })
        // Same reset for the back slot, nulling idCardBackUrl.
        this.closeIdCard2?.setOnClickListener(View.OnClickListener {
            this.isUpLoad2 = false
            Glide.get(this).clearMemory()
            this.idCard2?.setImageDrawable(resources.getDrawable(R.mipmap.ic_id_card_national_emblem))

            this.closeIdCard2?.visibility = View.INVISIBLE
            this.certification2?.visibility = View.INVISIBLE
            this.idCardBackUrl = null

        })

        personNameItem?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An emptied field leaves userName as "", which submit refuses like null.
                this@CompleteInformationPersonActivity.userName = this@CompleteInformationPersonActivity.personNameItem?.text.toString()
                // userName cannot be null here because it was just assigned from toString().
                Log.v("userName", this@CompleteInformationPersonActivity.userName!!)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Copies the ID-number field into idCardNo after every change, including the setText done
        // after card recognition.
        idNumberItem?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                this@CompleteInformationPersonActivity.idCardNo = this@CompleteInformationPersonActivity.idNumberItem?.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Checks run in a fixed order and the first failing one shows a toast and returns:
        // address, city, province, region, categories, back photo URL, front photo URL, ID number,
        // then name.
        button?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var productionCategory = SpUtils.getString(this@CompleteInformationPersonActivity, "categoryList")

                Log.v("aaa", productionCategory)

                if (SpUtils.getString(this@CompleteInformationPersonActivity, "address") == "") {
                    Toast.makeText(this@CompleteInformationPersonActivity, "请填写详细地址!", Toast.LENGTH_SHORT).show()
                    return
                }

                // City, province and region failures all show the same message.
                if (SpUtils.getString(this@CompleteInformationPersonActivity, "city") == "") {
                    Toast.makeText(this@CompleteInformationPersonActivity, "请选择城市!", Toast.LENGTH_SHORT).show()
                    return
                }

                if (SpUtils.getString(this@CompleteInformationPersonActivity, "province") == "") {
                    Toast.makeText(this@CompleteInformationPersonActivity, "请选择城市!", Toast.LENGTH_SHORT).show()
                    return
                }

                if (SpUtils.getString(this@CompleteInformationPersonActivity, "region") == "") {
                    Toast.makeText(this@CompleteInformationPersonActivity, "请选择城市!", Toast.LENGTH_SHORT).show()
                    return
                }

                if (productionCategory == "") {
                    Toast.makeText(this@CompleteInformationPersonActivity, "请选择生产品类!", Toast.LENGTH_SHORT).show()
                    return
                }

                // The back photo is checked before the front, so with neither uploaded the
                // back-photo message appears first.
                if (idCardBackUrl == null) {
                    Toast.makeText(this@CompleteInformationPersonActivity, "请上传身份证反面照片!", Toast.LENGTH_SHORT).show()
                    return
                }

                if (idCardUrl == null) {
                    Toast.makeText(this@CompleteInformationPersonActivity, "请上传身份证正面照片!", Toast.LENGTH_SHORT).show()
                    return
                }

                // isNullOrEmpty counts both a never-edited field (null) and a cleared one as
                // missing; text made only of spaces passes.
                if (idCardNo.isNullOrEmpty()) {
                    Toast.makeText(this@CompleteInformationPersonActivity, "请填写身份证号!", Toast.LENGTH_SHORT).show()
                    return
                }

                if (userName.isNullOrEmpty()) {
                    Toast.makeText(this@CompleteInformationPersonActivity, "请填写姓名!", Toast.LENGTH_SHORT).show()
                    return
                }

                var userInfo = InformationInfo()
                userInfo.address = SpUtils.getString(this@CompleteInformationPersonActivity, "address")
                userInfo.city = SpUtils.getString(this@CompleteInformationPersonActivity, "city")
                // categoryList is stored as a JSON array of strings, and TypeToken keeps the
                // element type for Gson; e.g. ["a","b"] becomes a two-element list.
                var listType: Type = object : TypeToken<List<String>>() {}.type
                var list = Gson().fromJson<java.util.ArrayList<String>>(productionCategory, listType)

                userInfo.productionCategory = list
                userInfo.idCardBackUrl = this@CompleteInformationPersonActivity.idCardBackUrl
                userInfo.idCardNo = this@CompleteInformationPersonActivity.idCardNo
                userInfo.idCardUrl = this@CompleteInformationPersonActivity.idCardUrl
                userInfo.province = SpUtils.getString(this@CompleteInformationPersonActivity, "province")
                userInfo.region = SpUtils.getString(this@CompleteInformationPersonActivity, "region")
                userInfo.supplierId = SpUtils.getString(this@CompleteInformationPersonActivity, "supplierId")
                userInfo.userName = this@CompleteInformationPersonActivity.userName
                // role and type are ints saved earlier under roleType and supplierType.
                userInfo.role = SpUtils.getInt(this@CompleteInformationPersonActivity, "roleType")
                userInfo.type = SpUtils.getInt(this@CompleteInformationPersonActivity, "supplierType")


                // A null result leaves the screen as it is with no message. A non-null one stores
                // the returned supplierId, clears productionCategory, sets isComplete, starts
                // MainActivity and finishes this screen.
                supplierViewModel.completeBase(userInfo).observe(this@CompleteInformationPersonActivity, Observer<CheckCodeResult> { checkCodeResult ->
                    if (null != checkCodeResult) {
                        SpUtils.putString(this@CompleteInformationPersonActivity, "supplierId", checkCodeResult.supplierId)

                        val intent = Intent(this@CompleteInformationPersonActivity, MainActivity::class.java)
                        SpUtils.putString(this@CompleteInformationPersonActivity, "productionCategory", "")
                        SpUtils.putBoolean(this@CompleteInformationPersonActivity, "isComplete", true)
                        startActivity(intent)
                        finish()
                    }
                })

            }
        })

        // While the front slot holds no picture it opens the picker with TAKE_PHOTO; after that it
        // shows the preview dialog.
        this.idCard1?.setOnClickListener(View.OnClickListener {
            if (this.isUpLoad1 == false) {
                showSimpleBottomSheetList(true, true, false, 2, true, true, TAKE_PHOTO)
            } else {
                dialog?.show()
            }
        })

        // Same for the back slot, with TAKE_PHOTO2.
        this.idCard2?.setOnClickListener(View.OnClickListener {
            if (this.isUpLoad2 == false) {
                showSimpleBottomSheetList(true, true, false, 2, true, true, TAKE_PHOTO2)
            } else {
                dialog?.show()
            }
        })
    }

    /**
     * Compresses file with Luban into externalCacheDir, uploads the result and passes the returned
     * URL to getIdCard. A non-null recognition result fills the name and ID fields and hides the
     * failure hint; a null one shows the hint and a toast. Only the front-side branches of
     * onActivityResult call this.
     */
    private fun getFile(file: File) {

        Luban.with(this)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(externalCacheDir?.path)
                .setCompressListener(object : OnCompressListener {
                    // Luban delivers the compressed file here, and zImage keeps it as the source
                    // for the upload.
                    override fun onSuccess(zfile: File?) {
                        zImage = zfile
                        Log.v("TAG", "压缩成功后的路径:" + zImage!!.absolutePath);

                        supplierViewModel.upload(UploadUtils.getInstance().translateMultipartBody(zImage!!)).observe(this@CompleteInformationPersonActivity, Observer<ImageResult> { result ->
                            // a failed upload (null) leaves idCardUrl unset
                            if (result == null) return@Observer
                            // idCardUrl is stored before recognition runs, so submit can still
                            // proceed when getIdCard fails, as long as the name and ID number are
                            // typed by hand.
                            this@CompleteInformationPersonActivity.idCardUrl = result.url
                            supplierViewModel.getIdCard(result.url).observe(this@CompleteInformationPersonActivity, Observer<IdCardResult> { idCardResult ->
                                if (null != idCardResult) {

                                    this@CompleteInformationPersonActivity.personNameItem?.setText(idCardResult.name)

                                    // Besides the setText calls, userName and idCardNo are set
                                    // directly, so they hold the recognized values even before the
                                    // watchers run.
                                    this@CompleteInformationPersonActivity.userName = idCardResult.name

                                    this@CompleteInformationPersonActivity.idCardNo = idCardResult.idnumber

                                    this@CompleteInformationPersonActivity.idNumberItem?.setText(idCardResult.idnumber)
                                    this@CompleteInformationPersonActivity.isVisibility?.visibility = View.INVISIBLE
                                } else {
                                    this@CompleteInformationPersonActivity.isVisibility?.visibility = View.VISIBLE

                                    Toast.makeText(this@CompleteInformationPersonActivity, "身份验证失败，请重新上传！!", Toast.LENGTH_SHORT).show()
                                }
                            })
                        })
                    }

                    override fun onStart() {

                    }

                    // A failed compression leaves idCardUrl null, so submit stops at the front photo
                    // check; the user is told to upload again.
                    override fun onError(e: Throwable?) {
                        Toast.makeText(this@CompleteInformationPersonActivity, "图片压缩失败，请重新上传！", Toast.LENGTH_SHORT).show()
                    }
                }).launch()
    }


    /**
     * Resolves a picked URI into album. content URIs go through getFileFromContentUri and file
     * URIs use their path directly; any other scheme leaves album unchanged.
     */
    private fun getFileFromUri(uri: Uri?, context: Context) {
        if (uri == null) {
            return
        }

        when (uri.scheme) {
            ContentResolver.SCHEME_CONTENT -> getFileFromContentUri(uri, context)
            ContentResolver.SCHEME_FILE -> {
                this.album = File(uri.getPath())
            }
            else -> {
            }
        }
    }

    /**
     * Sets album to a readable file for uri: either the provider's on-disk path or a temporary
     * copy in cacheDir.
     */
    private fun getFileFromContentUri(uri: Uri?, context: Context) {
        if (uri == null) {
            return
        }

        var file: File? = null
        val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
        val contentResolver = context.contentResolver
        // Reads the DATA column to get a file path from a content URI; the column may be absent,
        // null or unreadable for some providers (scoped storage, cloud), and then the picture's
        // bytes are copied into the cache dir instead.
        val cursor = contentResolver.query(uri, filePathColumn, null, null, null)
        cursor?.use {
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            // moveToFirst fails on an empty cursor, and getColumnIndex returns -1 when DATA is
            // absent; both cases yield a null path.
            val filePath: String? = if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
            if (!TextUtils.isEmpty(filePath)) {
                file = File(filePath)
            }
        }
        // A path that exists but cannot be read also falls through to the copy. Each copy creates
        // a new temp file with a distinct name.
        if (file?.canRead() != true) {
            val copy = File.createTempFile("album", ".jpg", context.cacheDir)
            // use closes both streams even if copying throws, and the exception propagates up to
            // the catch in onActivityResult.
            contentResolver.openInputStream(uri).use { input -> copy.outputStream().use { input.copyTo(it) } }
            file = copy
        }

        this.album = file
    }

    /**
     * Clears the ImageView before recycling its bitmap, so the view no longer draws a recycled
     * bitmap; the cast expects a BitmapDrawable.
     */
    private fun recycleBitmap(iv: ImageView?) {
        if (iv == null) {
            return
        }
        if (iv.getDrawable() != null) {
            val bd = iv.getDrawable() as BitmapDrawable
            iv.setImageDrawable(null)
            bd.bitmap?.recycle()
        }

    }


    /**
     * Handles the four request codes. Each branch ignores non-OK results and wraps its work in a
     * try that only logs, so an exception stops the branch wherever it happens. Front branches
     * upload through getFile (compress, upload, recognize); back branches upload directly and only
     * store idCardBackUrl.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The decoded bitmap is only for display; the upload uses outputImage itself.
                    val bitmap = contentResolver.openInputStream(imageUri!!).use { BitmapFactory.decodeStream(it) }

                    Glide.with(this).load(bitmap).into(this.idCard1!!)
                    getImageView(bitmap)
                    // isUpLoad1 turns true before any upload finishes, so the slot offers the
                    // preview even while idCardUrl is still null.
                    isUpLoad1 = true
                    this.closeIdCard1?.visibility = View.VISIBLE
                    this.certification1?.visibility = View.VISIBLE
                    getFile(outputImage!!)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == TAKE_PHOTO2) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val bitmap = contentResolver.openInputStream(imageUri!!).use { BitmapFactory.decodeStream(it) }
                    Glide.with(this).load(bitmap).into(this.idCard2!!)
                    getImageView(bitmap)
                    isUpLoad2 = true
                    this.closeIdCard2?.visibility = View.VISIBLE
                    this.certification2?.visibility = View.VISIBLE

                    // The back picture goes up uncompressed and is not recognized; a null result
                    // leaves idCardBackUrl null.
                    supplierViewModel.upload(UploadUtils.getInstance().translateMultipartBody(outputImage!!)).observe(this@CompleteInformationPersonActivity, Observer<ImageResult> { result ->
                        if (null != result) {
                            this@CompleteInformationPersonActivity.idCardBackUrl = result.url
                        }
                    })

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == ALBUM_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                try {
                    // data.data is the picked image's URI; if it is null, uri!! below throws into
                    // the catch.
                    var uri = data?.data

                    getFileFromUri(uri, this)

                    // The bitmap is decoded from the URI itself, whether or not album could be
                    // resolved.
                    val bitmap = contentResolver.openInputStream(uri!!).use { BitmapFactory.decodeStream(it) }
                    Glide.with(this).load(bitmap).into(this.idCard1!!)
                    getImageView(bitmap)
                    isUpLoad1 = true
                    this.closeIdCard1?.visibility = View.VISIBLE
                    this.certification1?.visibility = View.VISIBLE

                    // album is set by getFileFromUri just above; it stays from an earlier pick, or
                    // null, when the URI scheme is neither content nor file, and the null case
                    // throws here and is swallowed by the catch.
                    if (album!!.exists()) {
                        getFile(album!!)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == ALBUM_CODE2) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    var uri = data?.data

                    getFileFromUri(uri, this)

                    // The back gallery branch decodes from the URI for display, like the front
                    // branch.
                    val bitmap = contentResolver.openInputStream(uri!!).use { BitmapFactory.decodeStream(it) }
                    Glide.with(this).load(bitmap).into(this.idCard2!!)
                    getImageView(bitmap)
                    isUpLoad2 = true
                    this.closeIdCard2?.visibility = View.VISIBLE
                    this.certification2?.visibility = View.VISIBLE

                    // Uploads album as resolved for this pick, uncompressed; a null result leaves
                    // idCardBackUrl as it was.
                    supplierViewModel.upload(UploadUtils.getInstance().translateMultipartBody(album!!)).observe(this@CompleteInformationPersonActivity, Observer<ImageResult> { result ->
                        if (null != result) {
                            this@CompleteInformationPersonActivity.idCardBackUrl = result.url
                        }
                    })

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
