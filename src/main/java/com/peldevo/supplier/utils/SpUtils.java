/*
 * Static get and put helpers over one private SharedPreferences file named "app", reopened by name
 * on each call. Each put writes synchronously with commit(), blocking until the value is stored.
 * Getters without a default fall back to "" for strings, false for booleans and -1 for ints and
 * longs, so with those overloads a stored -1 cannot be told apart from a missing key. Reading a
 * key that was stored under another type throws ClassCastException.
 */
package com.peldevo.supplier.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static final String spFileName = "app";
    public static String getString(Context ctx, String key){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        // A missing key returns the empty string.
        String strValue = sharedPreferences.getString(key,"");
        return strValue;
    }
    public static String getString(Context ctx, String key, String strDefaltValue){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        String strValue = sharedPreferences.getString(key,strDefaltValue);
        return strValue;
    }
    public static void putString(Context ctx, String key, String strValue){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, strValue);
        editor.commit();
    }

    public static Boolean getBoolean(Context ctx, String key){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        // A missing key returns false.
        Boolean strValue = sharedPreferences.getBoolean(key,false);
        return strValue;
    }
    public static Boolean getBoolean(Context ctx, String key, Boolean strDefaltValue){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        // A null strDefaltValue is unboxed here and throws NullPointerException.
        Boolean strValue = sharedPreferences.getBoolean(key,strDefaltValue);
        return strValue;
    }
    public static void putBoolean(Context ctx, String key, Boolean strValue){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null strValue is unboxed here and throws NullPointerException.
        editor.putBoolean(key, strValue);
        editor.commit();
    }

    public static int getInt(Context ctx, String key){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        // A missing key returns -1.
        int strValue = sharedPreferences.getInt(key,-1);
        return strValue;
    }
    public static int getInt(Context ctx, String key, int strDefaltValue){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        int strValue = sharedPreferences.getInt(key,strDefaltValue);
        return strValue;
    }
    public static void putInt(Context ctx, String key, int strValue){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, strValue);
        editor.commit();
    }
    public static long getLong(Context ctx, String key){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        // A missing key returns -1L.
        long strValue = sharedPreferences.getLong(key,-1);
        return strValue;
    }
    public static long getLong(Context ctx, String key, long strDefaltValue){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        long strValue = sharedPreferences.getLong(key,strDefaltValue);
        return strValue;
    }
    public static void putLong(Context ctx, String key, long strValue){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, strValue);
        editor.commit();
    }
}
