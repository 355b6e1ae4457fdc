/*
 * Reads the pixel width from the given context's display metrics on each call, without caching.
 */
package com.peldevo.supplier.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
