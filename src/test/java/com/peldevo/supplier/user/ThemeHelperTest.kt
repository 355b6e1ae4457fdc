/*
 * Checks that ThemeHelper's dark, light and default modes set AppCompat's process-wide default
 * night mode. Dark mode is proved on a freshly built activity's configuration, while light and
 * default mode are read back from AppCompatDelegate.
 */
package com.peldevo.supplier.user

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.ui.user.AboutUsActivity
import com.peldevo.supplier.utils.ThemeHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ThemeHelperTest : AppTest() {

    @Test
    fun darkLightAndDefaultSetTheAppsNightMode() {
        try {
            ThemeHelper.applyTheme(ThemeHelper.DARK_MODE)
            // The activity is built after applyTheme, so its configuration already carries the
            // night mode.
            val screen = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
            // uiMode packs other flags too; the mask keeps only the night bits.
            assertEquals(Configuration.UI_MODE_NIGHT_YES, screen.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
            ThemeHelper.applyTheme(ThemeHelper.LIGHT_MODE)
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
            ThemeHelper.applyTheme(ThemeHelper.DEFAULT_MODE)
            assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        } finally {
            // The default night mode is static, so it is reset here even when an assertion fails,
            // keeping later tests out of dark mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        }
    }
}
