/*
 * Maps a theme name to AppCompat's process-wide night mode: "light" forces day, "dark" forces
 * night, and any other value, including "default", follows the system setting.
 */
package com.peldevo.supplier.utils;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper {
    // 默认模式
    public static final String DEFAULT_MODE = "default";

    // 日间模式
    public static final String LIGHT_MODE = "light";

    // 夜间模式
    public static final String DARK_MODE = "dark";

    public static void applyTheme(String theme) {
        // Switching on a null String throws NullPointerException, so theme must be non-null.
        switch (theme) {
            case LIGHT_MODE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case DARK_MODE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }
}
