package com.peldevo.supplier.order

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.MainActivity
import com.peldevo.supplier.R
import com.peldevo.supplier.base.BaseOrderResultRefreshFragment
import com.peldevo.supplier.ui.order.DeliveryOrderFragment
import com.peldevo.supplier.ui.order.DispatchedOrderFragment
import com.peldevo.supplier.ui.order.OrderFragment
import com.peldevo.supplier.ui.order.ReturnOrderFragment
import com.peldevo.supplier.ui.order.SignatureFragment
import com.peldevo.supplier.ui.order.TakingFragment
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The Orders tab of the main screen for a logged-in supplier, and lookups in its lists and dialogs. */
@Config(qualifiers = "h1600dp") // a screen tall enough to show every row of a list
abstract class OrderTestBase : AppTest() {
    /**
     * Set by openOrders; every other helper here reads these, so openOrders must run first.
     */
    lateinit var main: ActivityController<MainActivity>
    lateinit var orders: OrderFragment
    /**
     * The order matches the tab indices 0..4, so tab(i) finds its list through pages[i].
     */
    private val pages = listOf(TakingFragment::class, DispatchedOrderFragment::class, DeliveryOrderFragment::class,
        SignatureFragment::class, ReturnOrderFragment::class)

    /**
     * Logs in, builds MainActivity through onResume, then switches to the Orders tab.
     */
    fun openOrders(mobile: String = "13800138000", supplierId: String = "S1001") {
        loginAs(mobile, supplierId)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.navigation_order).performClick()
        // The fragment may appear only after the click is handled, so wait before first(), which
        // would throw if none were there yet.
        waitFor { main.get().supportFragmentManager.fragments.any { it is OrderFragment } }
        orders = main.get().supportFragmentManager.fragments.first { it is OrderFragment } as OrderFragment
    }

    /** Taps tab [i] (0..4) and returns its list. */
    fun tab(i: Int): BaseOrderResultRefreshFragment {
        orders.requireView().findViewById<QMUITabSegment>(R.id.tabSegment).selectTab(i)
        // Runs the clock at least one frame so the newly selected page is attached before it is
        // looked up.
        settle { true }
        return orders.childFragmentManager.fragments.first { pages[i].isInstance(it) } as BaseOrderResultRefreshFragment
    }

    /**
     * Only rows the RecyclerView has laid out are children, which is why the class asks for a tall
     * screen.
     */
    fun rows(list: BaseOrderResultRefreshFragment): List<View> =
        list.mRecyclerView!!.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    fun codes(list: BaseOrderResultRefreshFragment) = rows(list).map { it.findViewById<TextView>(R.id.code).text.toString() }

    /**
     * Fails with the codes that are shown, so a missing row reports what was there instead.
     */
    fun row(list: BaseOrderResultRefreshFragment, code: String) =
        rows(list).firstOrNull { it.findViewById<TextView>(R.id.code).text.toString() == code } ?: error("$code not in ${codes(list)}")

    /** waitFor that also lets the clock run, so the screen's frames lay out new rows. */
    fun settle(done: () -> Boolean) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)); done() }

    /** The first view under [root] showing [text]. */
    fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        // Depth first, children in order, so the earliest match in the tree wins.
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps [text] under [root] (the tap lands on the clickable view holding it). */
    fun tap(root: View, text: String) {
        var v: View? = find(root, text)
        // Climbs to the nearest clickable ancestor; if the text is absent or nothing above it is
        // clickable, v ends null and the tap throws.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        settle { true }
    }

    /**
     * Throws if no dialog has been shown.
     */
    fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Takes the intent off the queue, so a second call sees the next one or null.
     */
    fun startedIntent(): Intent? = shadowOf(main.get()).nextStartedActivity
}
