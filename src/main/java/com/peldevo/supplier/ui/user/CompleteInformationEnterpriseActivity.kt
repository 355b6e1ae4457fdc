/*
 * Collects an enterprise supplier's legal-person and company details, takes photos of the ID card
 * and business licence, and submits everything as one request. Each of three image slots (ID
 * front, ID back, licence) opens a bottom sheet offering camera or gallery. onActivityResult
 * decodes the chosen picture, shows it, and passes a file on: getFile for the ID front, getFile2
 * for the licence, or a direct upload for the ID back. getFile and getFile2 compress, upload and
 * run recognition to prefill text fields. TextWatchers copy the fields into String properties, and
 * upload callbacks store URLs in idCardUrl, idCardBackUrl and certificateUrl. The submit button
 * checks stored location and category values and those properties, builds an InformationInfo,
 * sends it through supplierViewModel and opens MainActivity on a non-null reply.
 */
package com.peldevo.supplier.ui.user

import android.Manifest
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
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
import com.peldevo.supplier.model.LicenseResult
import com.peldevo.supplier.utils.SpUtils
import com.peldevo.supplier.utils.UploadUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

import java.io.File
import java.io.IOException

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * getLayoutId and initView override BaseActivity hooks. Every view field stays null until initView
 * assigns it with findViewById.
 */
class CompleteInformationEnterpriseActivity : BaseActivity() {

    /**
     * These EditTexts are assigned in initView. Their TextWatchers copy the text into userName,
     * idCardNo, userMobile, companyName and registerNumber, and the recognition callbacks write
     * text back into them.
     */
    var legalPersonNameItem: EditText? = null
    var legalPersonIdNumberItem: EditText? = null
    private var legalPersonPhoneItem: EditText? = null
    var companyNameItem: EditText? = null
    var unifySocialCreditCodeItem: EditText? = null

    /**
     * Submission reads only these properties. The text ones follow the fields. The URL ones are
     * set only by upload callbacks and set back to null by the close buttons.
     */
    var userName: String? = null//姓名
    var userMobile: String? = null//手机号
    var idCardUrl: String? = null//身份证正面地址
    var idCardBackUrl: String? = null//例如身份证国徽面
    var idCardNo: String? = null//身份证编号
    var companyName: String? = null//公司名称
    var registerNumber: String? = null//营业执照注册号/统一社会信用代码
    var certificateUrl: String? = null//营业执照
    private var toolBar: Toolbar? = null
    private var button: Button? = null//提交并申请入驻
    private var idCard1: ImageView? = null//正面身份证
    /**
     * The camera codes 1–3 also serve as the slot id passed to showSimpleBottomSheetList, which
     * derives the gallery codes 4–6 from them. For example, TAKE_PHOTO2 (2) opens the gallery with
     * ALBUM_CODE2 (5). onActivityResult dispatches on all six.
     */
    val TAKE_PHOTO = 1
    val TAKE_PHOTO2 = 2
    val TAKE_PHOTO3 = 3
    val ALBUM_CODE = 4
    val ALBUM_CODE2 = 5
    val ALBUM_CODE3 = 6
    /**
     * Each flag turns true once its slot shows a picture, before any upload finishes. While it is
     * true, tapping the slot shows the preview dialog instead of the picker. The matching close
     * button sets it back to false.
     */
    private var isUpLoad1 = false
    private var isUpLoad2 = false
    private var isUpLoad3 = false

    //身份证展示图片
    private var dialog: Dialog? = null
    /**
     * getImageView rebuilds image and dialog after every successful pick, so one preview dialog is
     * shared by all three slots.
     */
    private var image: ImageView? = null

    private var idCard2: ImageView? = null
    private var closeIdCard1: ImageView? = null
    private var closeIdCard2: ImageView? = null
    private var closeIdLicense: ImageView? = null
    private var license: ImageView? = null

    //身份证是否可见
    var isVisibilityId: TextView? = null
    /**
     * Warning labels that are shown when recognition of the ID card or the licence returns null,
     * and hidden when it succeeds.
     */
    var isVisibilityLicense: TextView? = null
    private var certification1: ImageView? = null
    private var certification2: ImageView? = null
    private var certification3: ImageView? = null
    /**
     * Both are set when the camera item is chosen and read back in onActivityResult, so they
     * describe only the latest capture.
     */
    private var imageUri: Uri? = null
    private var outputImage: File? = null
    /**
     * Builds the full-screen preview for a decoded bitmap: a wrap-content ImageView inside a new
     * Dialog with the FullActivity style, sized MATCH_PARENT both ways. The dialog is not shown
     * here. Slot clicks show it later, and tapping the image dismisses it.
     */
    private fun getImageView(bmp: Bitmap) {
        image = ImageView(this)
        image!!.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog = Dialog(this, R.style.FullActivity)
        val attrs: WindowManager.LayoutParams = window.attributes
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window!!.attributes = attrs
        // Glide loads the in-memory bitmap directly into the view; it becomes visible only when
        // the dialog is shown.
        Glide.with(this).load(bmp).into(image!!)
        dialog?.setContentView(image!!)
        image?.setOnClickListener { dialog?.dismiss() }
    }

    /**
     * 弹出底部列表对话框
     * @param gravityCenter     center
     * @param addCancelBtn      cancel
     * @param withIcon          icon
     * @param itemCount         items
     * @param allowDragDismiss  true 支持拖拽
     * @param type              标识
     */
    private fun showSimpleBottomSheetList(
        gravityCenter: Boolean,
        addCancelBtn: Boolean,
        withIcon: Boolean,
        itemCount: Int,
        allowDragDismiss: Boolean,
        withMark: Boolean,
        type: Int
    ) {
        val builder =
            QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(gravityCenter)
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .setAddCancelBtn(addCancelBtn)
            .setAllowDrag(allowDragDismiss)
            .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                // position follows the order of the addItem calls below: 0 is the camera item, and
                // any other position is the gallery.
                override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String) {
                    builder.setCheckedIndex(position)
                    dialog.dismiss()
                    if (position == 0) {
                        //创建File对象用于存储拍照后的图片
                        outputImage = File(externalCacheDir, System.currentTimeMillis().toString() + ".jpg")
                        try {
                            if (outputImage!!.exists()) {
                                outputImage?.delete()
                            }
                            outputImage?.createNewFile()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        imageUri = if (Build.VERSION.SDK_INT >= 24) {
                            FileProvider.getUriForFile(
                                this@CompleteInformationEnterpriseActivity,
                                "com.example.android7.fileprovider", outputImage!!
                            )
                        } else {
                            Uri.fromFile(outputImage)
                        }
                        // 启动相机程序
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // With EXTRA_OUTPUT the camera writes the full image to imageUri. The
                        // request code is the slot type, so onActivityResult reads the picture
                        // from imageUri rather than from the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                        startActivityForResult(intent, type)
                    } else {
                        // Only the gallery branch checks WRITE_EXTERNAL_STORAGE. Without it, the
                        // permission is requested with code 100 and the gallery is not opened on
                        // this tap, so the user has to choose it again after granting.
                        if (ContextCompat.checkSelfPermission(
                                this@CompleteInformationEnterpriseActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            // 打开相册
                            val intent = Intent(Intent.ACTION_PICK)
                            intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*"
                            )
                            // Maps the slot type to its gallery request code. A type outside 1–3
                            // starts nothing.
                            if (type == TAKE_PHOTO) {
                                startActivityForResult(intent, ALBUM_CODE)
                            }
                            if (type == TAKE_PHOTO2) {
                                startActivityForResult(intent, ALBUM_CODE2)
                            }
                            if (type == TAKE_PHOTO3) {
                                startActivityForResult(intent, ALBUM_CODE3)
                            }
                        } else {
                            ActivityCompat.requestPermissions(
                                this@CompleteInformationEnterpriseActivity,
                                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                100
                            )
                        }
                    }
                }
            })
        // The order of these items fixes the positions tested in onClick above.
        builder.addItem("拍照")
        builder.addItem("相册")
        builder.build().show()
    }

    //判断Uri是否为本地
    private var album: File? = null
    /**
     * A file URI maps straight to its path, and a content URI goes through getFileFromContentUri.
     * A null URI or any other scheme leaves album as it was.
     */
    private fun getFileFromUri(uri: Uri?, context: Context) {
        if (uri == null) {
            return
        }
        when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> album = File(uri.path)
            ContentResolver.SCHEME_CONTENT -> getFileFromContentUri(uri, context)
            else -> {
            }
        }
    }

    /**
     * This reads the DATA column of the first row. If the cursor is null, or the path is absent,
     * empty or unreadable (scoped storage, cloud providers), album becomes a copy of the picture's
     * bytes in the cache dir.
     */
    private fun getFileFromContentUri(uri: Uri?, context: Context) {
        if (uri == null) {
            return
        }
        val filePath: String?
        val columns = arrayOf(MediaStore.Images.Media.DATA)
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(uri, columns, null, null, null)
        // use closes the cursor after the block. moveToFirst is false for an empty result, and
        // getColumnIndex gives -1 when DATA is absent. Either case yields null, and so does an
        // empty string.
        filePath = if (cursor != null) cursor.use {
            val columnIndex = cursor.getColumnIndex(columns[0])
            val imagePath = if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
            if (!TextUtils.isEmpty(imagePath)) {
                imagePath
            } else {
                null
            }
        } else {
            null
        }
        album = if (filePath != null) File(filePath) else null
        // The != true test also catches a null album, so every case without a readable file falls
        // through to the copy.
        if (album?.canRead() != true) {
            // createTempFile inserts a unique part into the name, so repeated picks do not
            // overwrite each other's copies.
            val copy = File.createTempFile("album", ".jpg", context.cacheDir)
            // Exceptions from the copy propagate to the try block in onActivityResult that called
            // getFileFromUri.
            contentResolver.openInputStream(uri).use { input -> copy.outputStream().use { input.copyTo(it) } }
            album = copy
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_complete_information_enterprise
    }

    /**
     * Must run after the layout is set, because every view is looked up here with findViewById.
     * The listeners installed below share state only through the activity's properties.
     */
    override fun initView() {
        legalPersonIdNumberItem?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        legalPersonPhoneItem?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        unifySocialCreditCodeItem?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        toolBar = findViewById(R.id.enterprise_information_toolbar)
        // Any tap on the toolbar finishes the activity and discards what was entered.
        toolBar?.setOnClickListener { finish() }
        button = findViewById(R.id.btn_information_enterprise)
        idCard1 = findViewById(R.id.in_font_of_id_card_enterprise)
        idCard2 = findViewById(R.id.back_of_id_card_enterprise)
        closeIdCard1 = findViewById(R.id.in_font_of_id_card_enterprise_close)
        closeIdCard2 = findViewById(R.id.back_of_id_card_enterprise_close)
        closeIdLicense = findViewById(R.id.license_enterprise_close)
        license = findViewById(R.id.enterprise_license)
        isVisibilityId = findViewById(R.id.id_card_is_visibility_enterprise)
        isVisibilityLicense = findViewById(R.id.license_is_visibility_enterprise)
        legalPersonNameItem = findViewById(R.id.enterprise_name)
        legalPersonIdNumberItem = findViewById(R.id.enterprise_id_card)
        legalPersonPhoneItem = findViewById(R.id.enterprise_phone)
        companyNameItem = findViewById(R.id.enterprise_company)
        unifySocialCreditCodeItem = findViewById(R.id.enterprise_registerNumber)
        certification1 = findViewById(R.id.in_font_of_certification_enterprise)
        certification2 = findViewById(R.id.back_of_certification_enterprise)
        certification3 = findViewById(R.id.enterprise_license_certification)
        //输入数字
        legalPersonPhoneItem?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        legalPersonIdNumberItem?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        //关闭身份证1
        closeIdCard1?.setOnClickListener {
            // Clearing a slot resets its flag so the next tap opens the picker again. It also
            // restores the placeholder image, hides the close and certification marks, and nulls
            // the URL so submission asks for this image again. Glide's memory cache is cleared
            // first.
            isUpLoad1 = false
            Glide.get(this@CompleteInformationEnterpriseActivity).clearMemory()
            idCard1?.setImageDrawable(resources.getDrawable(R.mipmap.ic_id_card_portrait))
            closeIdCard1?.visibility = View.INVISIBLE
            certification1?.visibility = View.INVISIBLE
            idCardUrl = null
        }
        //关闭身份证2
        closeIdCard2?.setOnClickListener {
            // The same reset for the ID back slot; idCardBackUrl goes back to null.
            isUpLoad2 = false
            Glide.get(this@CompleteInformationEnterpriseActivity).clearMemory()
            idCard2?.setImageDrawable(resources.getDrawable(R.mipmap.ic_id_card_national_emblem))
            closeIdCard2?.visibility = View.INVISIBLE
            certification2?.visibility = View.INVISIBLE
            idCardBackUrl = null
        }
        //关闭营业执照
        closeIdLicense?.setOnClickListener {
            // The same reset for the licence slot; certificateUrl goes back to null.
            isUpLoad3 = false
            Glide.get(this@CompleteInformationEnterpriseActivity).clearMemory()
            license?.setImageDrawable(resources.getDrawable(R.mipmap.ic_id_card_national_emblem))
            closeIdLicense?.visibility = View.INVISIBLE
            certification3?.visibility = View.INVISIBLE
            certificateUrl = null
        }
        //姓名
        legalPersonNameItem?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Each watcher copies the field text into its backing variable. A field cleared to ""
            // is refused on submit like one never filled.
            override fun afterTextChanged(editable: Editable?) {
                // When the field is null, the safe call yields null and toString gives the string
                // "null" rather than a null value, so the !! below cannot throw. Each watcher here
                // also fires when a recognition callback calls setText.
                userName = legalPersonNameItem?.text.toString()
                Log.v("userName", userName!!)
            }
        })
        //身份证
        legalPersonIdNumberItem?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                idCardNo = legalPersonIdNumberItem?.text.toString()
                Log.v("idCardNo", idCardNo!!)
            }
        })
        //手机号
        legalPersonPhoneItem?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                userMobile = legalPersonPhoneItem?.text.toString()
                Log.v("userMobile", userMobile!!)
            }
        })
        //公司名称
        companyNameItem?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                companyName = companyNameItem?.text.toString()
                Log.v("companyName", companyName!!)
            }
        })
        //统一社会信用代码
        unifySocialCreditCodeItem?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                registerNumber = unifySocialCreditCodeItem?.text.toString()
                Log.v("registerNumber", registerNumber!!)
            }
        })
        //提交并申请入驻
        button?.setOnClickListener {
            // Location and categories come from values stored through SpUtils, so they are checked
            // first, in the order address, city, province, region, categoryList. Any empty value
            // stops the submit with its toast.
            val categoryList = SpUtils.getString(this@CompleteInformationEnterpriseActivity, "categoryList")
            Log.v("aaa", categoryList)
            if (SpUtils.getString(this@CompleteInformationEnterpriseActivity, "address") == "") {
                Toast.makeText(this@CompleteInformationEnterpriseActivity, "请填写详细地址!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (SpUtils.getString(this@CompleteInformationEnterpriseActivity, "city") == "") {
                Toast.makeText(this@CompleteInformationEnterpriseActivity, "请选择城市!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (SpUtils.getString(this@CompleteInformationEnterpriseActivity, "province") == "") {
                Toast.makeText(this@CompleteInformationEnterpriseActivity, "请选择城市!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (SpUtils.getString(this@CompleteInformationEnterpriseActivity, "region") == "") {
                Toast.makeText(this@CompleteInformationEnterpriseActivity, "请选择城市!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (categoryList == "") {
                Toast.makeText(this@CompleteInformationEnterpriseActivity, "请选择生产品类!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The phone must be exactly 11 characters: 13800138000 passes, while a 10-digit entry
            // or a field never touched (null) goes to the else toast. After that come the checks
            // in order: ID back, ID front, ID number, name, company, credit code, licence.
            if (userMobile != null && userMobile?.length == 11) {

                if (idCardBackUrl == null) {
                    Toast.makeText(this@CompleteInformationEnterpriseActivity, "请上传法人身份证反面照片!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (idCardUrl == null) {
                    Toast.makeText(this@CompleteInformationEnterpriseActivity, "请上传法人身份证正面照片!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // isNullOrEmpty rejects both a field never typed in (null) and one emptied later
                // (""). The URL checks above and below test only for null.
                if (idCardNo.isNullOrEmpty()) {
                    Toast.makeText(this@CompleteInformationEnterpriseActivity, "请填写法人身份证号!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (userName.isNullOrEmpty()) {
                    Toast.makeText(this@CompleteInformationEnterpriseActivity, "请填写法人姓名!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (companyName.isNullOrEmpty()) {
                    Toast.makeText(this@CompleteInformationEnterpriseActivity, "请填写公司名称!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (registerNumber.isNullOrEmpty()) {
                    Toast.makeText(this@CompleteInformationEnterpriseActivity, "请填写统一社会信用代码!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (certificateUrl == null) {
                    Toast.makeText(this@CompleteInformationEnterpriseActivity, "请上传营业执照!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val informationInfo = InformationInfo()
                informationInfo.address = SpUtils.getString(this@CompleteInformationEnterpriseActivity, "address")
                //本地获取字符串转集合
                informationInfo.productionCategory = Gson().fromJson<List<String>>(categoryList, object : TypeToken<List<String>>() {}.type)
                informationInfo.certificateUrl = certificateUrl
                informationInfo.city = SpUtils.getString(this@CompleteInformationEnterpriseActivity, "city")
                informationInfo.supplierName = companyName
                informationInfo.idCardBackUrl = idCardBackUrl
                informationInfo.idCardNo = idCardNo
                informationInfo.idCardUrl = idCardUrl
                informationInfo.certificateCode = registerNumber
                informationInfo.province = SpUtils.getString(this@CompleteInformationEnterpriseActivity, "province")
                informationInfo.region = SpUtils.getString(this@CompleteInformationEnterpriseActivity, "region")
                informationInfo.supplierId = SpUtils.getString(this@CompleteInformationEnterpriseActivity, "supplierId")
                informationInfo.userMobile = userMobile
                informationInfo.userName = userName
                // Role and supplier type are ints read from SpUtils, not values taken from this
                // form.
                informationInfo.role = SpUtils.getInt(this@CompleteInformationEnterpriseActivity, "roleType")
                informationInfo.type = SpUtils.getInt(this@CompleteInformationEnterpriseActivity, "supplierType")
                // completeBase returns an observable bound to this activity's lifecycle. A null
                // result leaves the screen unchanged with no message, and every tap on the button
                // registers another observer.
                supplierViewModel.completeBase(informationInfo).observe(this@CompleteInformationEnterpriseActivity,
                        Observer { checkCodeResult: CheckCodeResult? ->
                            if (checkCodeResult != null) {
                                val intent = Intent(this@CompleteInformationEnterpriseActivity, MainActivity::class.java)
                                // On success, the returned supplierId replaces the stored one,
                                // productionCategory is reset to empty and isComplete is set to
                                // true. MainActivity then starts and this screen finishes.
                                SpUtils.putString(
                                    this@CompleteInformationEnterpriseActivity,
                                    "supplierId",
                                    checkCodeResult.supplierId
                                )
                                SpUtils.putString(this@CompleteInformationEnterpriseActivity, "productionCategory", "")
                                SpUtils.putBoolean(this@CompleteInformationEnterpriseActivity, "isComplete", true)
                                startActivity(intent)
                                finish()
                            }
                        })
            } else {
                Toast.makeText(this@CompleteInformationEnterpriseActivity, "请正确填写法人手机号!", Toast.LENGTH_SHORT).show()
            }
        }
        //点击跳转到相机或图库
        idCard1?.setOnClickListener {
            // Until an image is in place, the tap opens the picker with this slot's type.
            // Afterwards it shows the shared preview dialog.
            if (!isUpLoad1) {
                //弹出底部列表对话框
                showSimpleBottomSheetList(true, true, false, 2, true, true, TAKE_PHOTO)
            } else {
                dialog?.show()
            }
        }
        //同上（反面）
        idCard2?.setOnClickListener {
            if (!isUpLoad2) {
                showSimpleBottomSheetList(true, true, false, 2, true, true, TAKE_PHOTO2)
            } else {
                dialog?.show()
            }
        }
        license?.setOnClickListener {
            if (!isUpLoad3) {
                showSimpleBottomSheetList(true, true, false, 2, true, true, TAKE_PHOTO3)
            } else {
                dialog?.show()
            }
        }
    }

    //身份证识别
    fun getFile(file: File) {
        // Flow for the ID front. Luban compresses the file into the external cache dir, leaving
        // files below the 100 KB ignoreBy threshold as they are. The output is uploaded, idCardUrl
        // takes the returned URL, and that URL goes to getIdCard for recognition. The callbacks
        // are nested, so each step starts only after the previous one reports.
        Luban.with(this).load(file)
                .ignoreBy(100)
                .setTargetDir(externalCacheDir?.path)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {}
                    override fun onSuccess(file: File) {
                        Log.v("TAG", "压缩成功后的路径:" + file.absolutePath)
                        supplierViewModel.upload(UploadUtils.getInstance().translateMultipartBody(file))
                                .observe(this@CompleteInformationEnterpriseActivity, Observer { result: ImageResult? ->
                                    // a failed upload (null) leaves idCardUrl unset
                                    if (result == null) return@Observer
                                    // idCardUrl is kept even when recognition below fails.
                                    // Submission can still pass in that case, as long as the name
                                    // and number are typed by hand.
                                    idCardUrl = result.url
                                    supplierViewModel.getIdCard(result.url)
                                            .observe(this@CompleteInformationEnterpriseActivity, Observer { idCardResult: IdCardResult? ->
                                                if (idCardResult != null) {
                                                    // setText fires the field's TextWatcher, which
                                                    // already copies the text into userName and
                                                    // idCardNo. The direct assignments store the same
                                                    // values.
                                                    legalPersonNameItem?.setText(idCardResult.name)
                                                    userName = idCardResult.name
                                                    idCardNo = idCardResult.idnumber
                                                    legalPersonIdNumberItem?.setText(idCardResult.idnumber)
                                                    // Recognition succeeded, so the warning label is
                                                    // hidden. A null result shows it along with a toast.
                                                    isVisibilityId?.visibility = View.INVISIBLE
                                                } else {
                                                    isVisibilityId?.visibility = View.VISIBLE
                                                    Toast.makeText(this@CompleteInformationEnterpriseActivity, "身份验证失败，请重新上传！!", Toast.LENGTH_SHORT).show()
                                                }
                                            })
                                })
                    }

                    // After a compression error no upload happens and idCardUrl stays null, so
                    // submission asks for the front image again; the user is told to upload again.
                    override fun onError(e: Throwable) {
                        Toast.makeText(this@CompleteInformationEnterpriseActivity, "图片压缩失败，请重新上传！", Toast.LENGTH_SHORT).show()
                    }
                }).launch()
    }

    //营业执照识别
    fun getFile2(file: File) {
        // The same compress, upload and recognise chain as getFile, applied to the business
        // licence. The uploaded URL becomes certificateUrl, and getLicense fills in the company
        // name and credit code, both fields and properties.
        Luban.with(this).load(file)
                .ignoreBy(100)
                .setTargetDir(externalCacheDir?.path)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {}
                    override fun onSuccess(file: File) {
                        Log.v("TAG", "压缩成功后的路径:" + file.absolutePath)
                        supplierViewModel.upload(UploadUtils.getInstance().translateMultipartBody(file))
                                .observe(this@CompleteInformationEnterpriseActivity, Observer { result: ImageResult? ->
                                    // a failed upload (null) leaves certificateUrl unset
                                    if (result == null) return@Observer
                                    certificateUrl = result.url
                                    supplierViewModel.getLicense(result.url)
                                            .observe(this@CompleteInformationEnterpriseActivity, Observer { licenseResult: LicenseResult? ->
                                                if (licenseResult != null) {
                                                    companyName = licenseResult.name
                                                    companyNameItem?.setText(licenseResult.name)
                                                    unifySocialCreditCodeItem?.setText(licenseResult.registerNumber)
                                                    registerNumber = licenseResult.registerNumber
                                                    isVisibilityLicense?.visibility = View.INVISIBLE
                                                } else {
                                                    isVisibilityLicense?.visibility = View.VISIBLE
                                                    Toast.makeText(this@CompleteInformationEnterpriseActivity, "营业执照验证失败，请重新上传！!", Toast.LENGTH_SHORT).show()
                                                }
                                            })
                                })
                    }

                    // No upload follows a compression error, so this pick does not set
                    // certificateUrl.
                    override fun onError(e: Throwable) {
                        Toast.makeText(this@CompleteInformationEnterpriseActivity, "图片压缩失败，请重新上传！", Toast.LENGTH_SHORT).show()
                    }
                }).launch()
    }

    /**
     * Dispatches on the six request codes. Camera results read the picture back from imageUri and
     * use outputImage as the upload file. Gallery results take data.data and resolve album through
     * getFileFromUri. Results other than RESULT_OK change nothing. Any exception, such as a null
     * imageUri or album, is only printed, and steps that ran before the throw stay in effect.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {
                    //将拍摄的照片显示出来
                    val bitmap = contentResolver.openInputStream(imageUri!!).use { BitmapFactory.decodeStream(it) }
                    Glide.with(this).load(bitmap).into(idCard1!!)
                    getImageView(bitmap)
                    // The original camera file, not the decoded bitmap, goes to compression,
                    // upload and recognition.
                    getFile(outputImage!!)
                    closeIdCard1?.visibility = View.VISIBLE
                    certification1?.visibility = View.VISIBLE
                    isUpLoad1 = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == TAKE_PHOTO2) {
            if (resultCode == RESULT_OK) {
                try {
                    //将拍摄的照片显示出来
                    val bitmap = contentResolver.openInputStream(imageUri!!).use { BitmapFactory.decodeStream(it) }
                    Glide.with(this).load(bitmap).into(idCard2!!)
                    getImageView(bitmap)
                    closeIdCard2?.visibility = View.VISIBLE
                    certification2?.visibility = View.VISIBLE
                    isUpLoad2 = true
                    // The ID back is uploaded without compression or recognition. idCardBackUrl is
                    // set only when the upload result is non-null.
                    supplierViewModel.upload(UploadUtils.getInstance().translateMultipartBody(outputImage!!))
                            .observe(this@CompleteInformationEnterpriseActivity, Observer { result: ImageResult? ->
                                if (result != null) {
                                    idCardBackUrl = result.url
                                }
                            })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == TAKE_PHOTO3) {
            //营业执照识别
            if (resultCode == RESULT_OK) {
                try {
                    //将拍摄的照片显示出来
                    val bitmap = contentResolver.openInputStream(imageUri!!).use { BitmapFactory.decodeStream(it) }
                    Glide.with(this).load(bitmap).into(license!!)
                    getImageView(bitmap)
                    closeIdLicense?.visibility = View.VISIBLE
                    certification3?.visibility = View.VISIBLE
                    isUpLoad3 = true
                    // The licence camera picture goes through getFile2 for compression, upload and
                    // recognition.
                    getFile2(outputImage!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == ALBUM_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    val uri = data?.data
                    // getFileFromUri runs first, so album points at this pick's file or a cache
                    // copy before the exists check below.
                    getFileFromUri(uri, this)
                    val bitmap = contentResolver.openInputStream(uri!!).use { BitmapFactory.decodeStream(it) }
                    Glide.with(this).load(bitmap).into(idCard1!!)
                    getImageView(bitmap)
                    isUpLoad1 = true
                    closeIdCard1?.visibility = View.VISIBLE
                    certification1?.visibility = View.VISIBLE
                    // Only an existing album file is passed to getFile. Otherwise the picture
                    // stays shown and flagged, but nothing is uploaded, so idCardUrl stays unset.
                    if (album!!.exists()) {
                        getFile(album!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == ALBUM_CODE2) {
            if (resultCode == RESULT_OK) {
                try {
                    val uri = data?.data
                    getFileFromUri(uri, this)
                    val bitmap = contentResolver.openInputStream(uri!!).use { BitmapFactory.decodeStream(it) }
                    Glide.with(this).load(bitmap).into(idCard2!!)
                    getImageView(bitmap)
                    isUpLoad2 = true
                    closeIdCard2?.visibility = View.VISIBLE
                    certification2?.visibility = View.VISIBLE
                    // As on the camera path, the ID back from the gallery goes straight to upload,
                    // here from album.
                    supplierViewModel.upload(UploadUtils.getInstance().translateMultipartBody(album!!))
                            .observe(this@CompleteInformationEnterpriseActivity, Observer { result: ImageResult? ->
                                if (result != null) {
                                    idCardBackUrl = result.url
                                }
                            })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == ALBUM_CODE3) {
            //营业执照识别
            if (resultCode == RESULT_OK) {
                try {
                    val uri = data?.data
                    getFileFromUri(uri, this)
                    val bitmap = contentResolver.openInputStream(uri!!).use { BitmapFactory.decodeStream(it) }
                    Glide.with(this).load(bitmap).into(license!!)
                    getImageView(bitmap)
                    isUpLoad3 = true
                    closeIdLicense?.visibility = View.VISIBLE
                    certification3?.visibility = View.VISIBLE
                    // Same as the front slot's gallery branch, but album feeds getFile2 for the
                    // licence.
                    if (album!!.exists()) {
                        getFile2(album!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
