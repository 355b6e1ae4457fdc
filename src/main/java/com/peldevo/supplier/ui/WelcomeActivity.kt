/*
 * Shows a four-page introduction pager with a row of dot indicators, and on top of it a
 * non-cancelable consent dialog that writes the "first_open" flag. onCreate inflates the page
 * layouts from pics, wires the last page's button, hands the views to WelcomeViewPagerAdapter and
 * then binds the dots. Page changes from swipes and from dot taps both end in setCurDot, which
 * keeps currentIndex and the single selected dot in step with the pager. The button on the last
 * page opens SplashActivity and stores the flag as true. The activity finishes whenever it is
 * paused.
 */
package com.peldevo.supplier.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.peldevo.supplier.R
import com.peldevo.supplier.WelcomeViewPagerAdapter
import com.peldevo.supplier.utils.SpUtils

class WelcomeActivity : Activity(), View.OnClickListener {

    private val mCurrentDialogStyle = R.style.QMUI_Dialog


    companion object {
        /**
         * The array order is the page order, and its size sets the page count, the dot count and
         * the valid tap range; the dot container in activity_welcome needs at least this many
         * ImageView children.
         */
        private val pics = intArrayOf(R.layout.welcome_view1,
                R.layout.welcome_view2, R.layout.welcome_view3,
                R.layout.welcome_view4)
    }

    /**
     * Shared by initDots and setCurDot as the index of the one selected dot.
     */
    private var currentIndex: Int = 0
    private var startBtn: Button? = null
    private var vp: ViewPager? = null
    private var adapter: WelcomeViewPagerAdapter? = null

    private var views: List<View>? = null
    private lateinit var dots: Array<ImageView?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        views = ArrayList()
        // The dialog is shown before the pages are built. Its buttons only write the flag and, for
        // Cancel, finish, so the pager is ready once the dialog closes.
        startDialog()
        val length = pics.size
        for (i in 0 until length) {
            val view=LayoutInflater.from(this).inflate(pics[i], null)
            // Only the last page carries the start button. Its "enter" tag lets onClick tell it
            // apart from the dots, whose tags are Ints.
            if (i == pics.size - 1) {
                startBtn = view.findViewById(R.id.btn_login) as Button
                startBtn!!.tag = "enter"
                startBtn!!.setOnClickListener(this)
            }
            (views as ArrayList<View>).add(view)
        }
        vp = findViewById(R.id.vp_guide) as ViewPager
        adapter = WelcomeViewPagerAdapter(views)
        vp!!.adapter = adapter
        // setOnPageChangeListener replaces any earlier listener; this one drives the dots when the
        // user swipes.
        vp!!.setOnPageChangeListener(PageChangeListener())
        initDots()
    }
    private fun startDialog() {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.show()
        alertDialog.setCancelable(false)
        val window = alertDialog.window
        if (window != null) {
            window.setContentView(R.layout.dialog_initmate)
            // 设置出现的位置
            window.setGravity(Gravity.CENTER)
            val tvContent: TextView = window.findViewById(R.id.tv_content)
            val tvCancel: TextView = window.findViewById(R.id.tv_cancel)
            val tvAgree: TextView = window.findViewById(R.id.tv_agree)
            val stringBuilder=SpannableStringBuilder()
            val string="    欢迎您使用优材通供应商版产品!\n" +
                    "我们非常重视您的个人信息和隐私保护,为了更好地保障您的个人权益,请您在使用我们的产品前,认真阅读并充分理解《用户注册及使用APP隐私政策》,以便我们更好的为您提供服务。\n" +
                    "您点击”同意”,即表示您已阅读并同意“隐私政策”条款。"
            stringBuilder.append(string)
            // The span is 16 characters long: the opening bracket, the 14 characters of the title
            // and the closing bracket.
            var index = string.indexOf("《")
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    var intent= Intent(Intent.ACTION_VIEW, Uri.parse("https://m.baidu.com/"))
                    startActivity(intent)
                    Toast.makeText(this@WelcomeActivity, "《用户注册及使用APP隐私政策》", Toast.LENGTH_SHORT).show()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.navColor)
                    ds.isUnderlineText=false
                }
            }, index, index + 16, 0)
            tvContent.movementMethod=LinkMovementMethod.getInstance()
            tvContent.setText(stringBuilder,TextView.BufferType.SPANNABLE)
            tvCancel.setOnClickListener (object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    SpUtils.putBoolean(this@WelcomeActivity,"first_open",false)
                    alertDialog.cancel()
                    finish()
                }

            })
            tvAgree.setOnClickListener (object :View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Unlike SplashActivity, Agree here only closes the dialog and leaves the user
                    // on the pager.
                    SpUtils.putBoolean(this@WelcomeActivity,"first_open",true)
                    alertDialog.cancel()
                }

            })
        }
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Finishing on pause means this screen is never resumed; leaving it for any other screen
        // ends it.
        finish()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Inner so it can reach setCurDot; only page selection matters, and the scroll callbacks do
     * nothing.
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(i: Int, v: Float, i1: Int) {}

        override fun onPageSelected(i: Int) {
            setCurDot(i)
        }

        override fun onPageScrollStateChanged(i: Int) {}
    }

    private fun initDots() {
        val ll = findViewById(R.id.ll) as LinearLayout
        dots = arrayOfNulls(pics.size)
        val length = pics.size
        for (i in 0 until length) {
            //得到每一个圆点
            dots[i] = ll.getChildAt(i) as ImageView
            //开始全是false
            dots[i]!!.isSelected = false
            //给每个小圆点加上一个setOnClickListener监听
            dots[i]!!.setOnClickListener(this)
            //给每个小圆点一个索引值
            dots[i]!!.tag = i
        }
        currentIndex = 0
        // The first dot starts selected, matching page 0, the pager's initial item.
        dots[currentIndex]!!.isSelected = true

    }

    /**
     * 设置当前的view
     */
    private fun setCurView(position: Int) {
        // Valid pages are 0 to pics.size - 1, here 0 to 3; anything else leaves the pager where it
        // is.
        if (position < 0 || position >= pics.size) {
            return
        }
        vp!!.currentItem = position
    }

    /**
     * 设置当前指示点
     */
    private fun setCurDot(position: Int) {
        // Returning when the position equals currentIndex keeps the current dot from being
        // deselected right after it was selected.
        if (position < 0 || position > pics.size || currentIndex == position) {
            return
        }
        // The new dot is selected before the old one is deselected. Only the dot at currentIndex
        // stays selected; every dot stays enabled, so each one takes a tap.
        dots[position]!!.isSelected = true
        dots[currentIndex]!!.isSelected = false
        currentIndex = position
    }

    override fun onClick(v: View) {
        if (v.tag == "enter") {
            enterMainActivity()
            return
        }
        // Any other view using this listener is a dot whose tag holds its index. Example: tapping
        // dot 2 on page 0 moves the pager to item 2. If the pager reports that change first,
        // currentIndex is already 2 and the following setCurDot returns early; otherwise that call
        // moves the selection from dot 0 to dot 2.
        val position = v.tag as Int
        setCurView(position)
        setCurDot(position)
    }

    /**
     * 跳转
     */
    private fun enterMainActivity() {
        // SplashActivity is started as the flag is stored true, so it can skip its own dialog and
        // route by token.
        startActivity(Intent(this, SplashActivity::class.java))
        SpUtils.putBoolean(this,"first_open",true)
        finish()
    }

}
