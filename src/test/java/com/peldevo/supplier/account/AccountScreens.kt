package com.peldevo.supplier.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.supplier.AppTest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Steps shared by the statement screens' tests: start a screen, follow where it went, read its views.
 * The tests draw natively (@GraphicsMode NATIVE), so rows and text measure as on a device.
 */
abstract class AccountScreens : AppTest() {

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    /** The screen [from] started last, opened from its intent as the user's path would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity
        // Fails with the screen that was actually opened.
        require(next.component!!.className == cls.name) { "opened ${next.component}" }
        // The recorded intent carries the extras the next screen reads.
        return start(cls, next)
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The list's rows once [count] of them are shown. */
    fun Activity.rows(id: Int, count: Int): List<View> {
        val rv = findViewById<RecyclerView>(id)
        // A count that differs in either direction fails once waitFor gives up.
        check(waitFor { rv.childCount == count }) { "${rv.childCount} rows" }
        return (0 until count).map { rv.getChildAt(it) }
    }
}
