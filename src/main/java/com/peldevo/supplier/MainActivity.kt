package com.peldevo.supplier

import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peldevo.supplier.base.BaseActivity
import com.peldevo.supplier.ui.home.HomeFragment
import com.peldevo.supplier.ui.order.OrderFragment
import com.peldevo.supplier.ui.user.UserFragment
import com.peldevo.supplier.utils.ClipBoardService

/**
 * The main screen with the Home, Orders and Mine tabs. Each tab switch puts a new fragment of that
 * tab in the container.
 */
class MainActivity : BaseActivity() {

    companion object {
        /**
         * Set when the main screen is created; HomeFragment reaches this activity through it.
         */
        var clipBoard: ClipBoardService? = null
    }

    private var navView: BottomNavigationView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        // Assigned before any fragment is shown, so HomeFragment finds it set whenever it runs.
        clipBoard = ClipBoardService(this, this)
        navView = findViewById(R.id.nav_view)
        navView?.setOnItemSelectedListener { item ->
            show(
                when (item.itemId) {
                    R.id.navigation_order -> OrderFragment()
                    R.id.navigation_user -> UserFragment()
                    else -> HomeFragment()
                }
            )
            // Returning true marks the tapped item as selected; false would leave the highlight on
            // the previous tab.
            true
        }
        // The listener does not fire for the initially selected item, so Home is shown here.
        show(HomeFragment())
    }

    private fun show(fragment: Fragment) {
        // replace drops the previous tab's fragment, so every switch starts that tab fresh.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit()
    }

    /**
     * Opens the Orders tab.
     */
    fun changeMenu() {
        // Setting selectedItemId runs the listener above, which shows a new OrderFragment and
        // highlights the tab.
        navView?.selectedItemId = R.id.navigation_order
    }
}
