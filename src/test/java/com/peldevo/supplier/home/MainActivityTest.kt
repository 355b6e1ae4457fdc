/*
 * Drives the main screen's bottom navigation after loginAs() has set up a login, and checks which
 * fragment sits in R.id.main_container after each tab tap and after the home screen's go_take
 * button. Each fragment swap is awaited with waitFor instead of being asserted at once. The last
 * check ties the order fragment to the bottom bar's selected item.
 */
package com.peldevo.supplier.home

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.ui.home.HomeFragment
import com.peldevo.supplier.ui.order.OrderFragment
import com.peldevo.supplier.ui.user.UserFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MainActivityTest : AppTest() {

    @Test
    fun tabsShowTheirFragmentsAndChangeMenuOpensOrders() {
        loginAs()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Looked up again on every call, because each tab tap replaces the fragment in the
        // container.
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.main_container)
        assertTrue(shown() is HomeFragment)
        main.findViewById<View>(R.id.navigation_user).performClick()
        assertTrue(waitFor { shown() is UserFragment })
        main.findViewById<View>(R.id.navigation_order).performClick()
        assertTrue(waitFor { shown() is OrderFragment })
        main.findViewById<View>(R.id.navigation_home).performClick()
        assertTrue(waitFor { shown() is HomeFragment })
        // the home screen's 去接单 button goes through changeMenu()
        main.findViewById<View>(R.id.go_take).performClick()
        assertTrue(waitFor { shown() is OrderFragment })
        // The go_take button must move the bottom bar's selection too, not only swap the fragment.
        assertEquals(R.id.navigation_order, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }
}
