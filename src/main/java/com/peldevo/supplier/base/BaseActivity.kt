/*
 * Base screen that, during onCreate, hides the action bar, gives the status bar a white background
 * with dark icons, inflates the subclass layout, then calls initView and onRequestData in that
 * order.
 */
package com.peldevo.supplier.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.peldevo.supplier.R
import com.peldevo.supplier.utils.AppUtils
import com.peldevo.supplier.viewmodel.SupplierViewModel
import java.util.UUID

abstract class BaseActivity : AppCompatActivity() {

    /**
     * A fresh random UUID is made for each activity instance; only this class and its subclasses
     * can replace it.
     */
    var uniqueID = UUID.randomUUID().toString()
        protected set

    /**
     * Created on first access and scoped to this activity.
     */
    val supplierViewModel: SupplierViewModel by lazy {
        ViewModelProviders.of(this).get(SupplierViewModel::class.java)
    }

    abstract fun getLayoutId(): Int

    override fun getSupportActionBar(): ActionBar? {
        return super.getSupportActionBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val mActionBar = supportActionBar
        mActionBar?.hide()
        AppUtils.setWindowStatusBarColor(this, R.color.white)
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setUpActionBar()
        // Runs after setContentView, so the views from the layout already exist.
        initView()
        onRequestData()
    }

    open fun onRequestData() {

    }

    abstract fun initView()

    private fun setUpActionBar() {
    }

    override fun onSupportNavigateUp(): Boolean {
        // Handles the Up button by going back, then also returns the superclass result.
        onBackPressed()
        return super.onSupportNavigateUp()
    }
}
