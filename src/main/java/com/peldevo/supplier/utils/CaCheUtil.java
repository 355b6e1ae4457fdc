/*
 * Sizes are summed recursively over both cache trees and shown in the largest of KB, MB or GB that
 * keeps the number at or above one. Clearing walks the same trees depth first, emptying each
 * directory before deleting it. A null external cache directory counts as empty in both.
 */
package com.peldevo.supplier.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Measures and clears the app's internal and external cache directories.
 */
public class CaCheUtil {

    private final Context context;

    private CaCheUtil(Context context) {
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held.
        this.context = context.getApplicationContext();
    }

    public static CaCheUtil getInstance(Context context) {
        return new CaCheUtil(context);
    }

    /**
     * The cache size as text, e.g. "12.34KB" or "1.20MB"; under one kilobyte it is "0KB".
     */
    public String getTotalCacheSize() {
        // Example: 1,572,864 bytes gives 1536.0 here; the loop divides once to 1.5, and the result
        // is "1.50MB".
        double size = (getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir())) / 1024.0;
        if (size < 1) {
            return "0KB";
        }
        String[] units = {"KB", "MB", "GB"};
        int unit = 0;
        // The unit bound stops at GB, so the index never runs past the array.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /**
     * Deletes everything inside the cache directories; the directories themselves stay.
     */
    public void clearAllCache() {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getSize(File file) {
        if (file == null) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a path it cannot list, which then counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete fails on a non-empty directory.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
