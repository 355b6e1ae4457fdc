package com.peldevo.supplier.utils;

import android.app.Activity;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AppUtils {

    /**
     * Colours the status bar of the activity with the given colour resource; a null activity is
     * left alone.
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        if (activity == null) {
            return;
        }
        // setStatusBarColor only takes effect with this flag set.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }

    /**
     * A money amount with two decimals and no currency sign, e.g. 12.5 gives "12.50"; null gives
     * an empty text.
     */
    public static String parsePrice(Number price) {
        if (price == null) {
            return "";
        }
        // Going through the string avoids binary error: "2.675" rounds to 2.68 here, while new
        // BigDecimal(2.675) would give 2.67. toPlainString keeps 1000 as "1000.00", not an
        // exponent.
        return new BigDecimal(price.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
