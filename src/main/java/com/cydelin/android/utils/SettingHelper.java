/*
 * Reads and writes single String, boolean, int and long settings in SharedPreferences. Each
 * three-argument setEditor or getSharedPreferences overload passes a null file name to its
 * four-argument form, and preferences picks the file from that name. Java picks the overload from
 * the value's static type, so setEditor(ctx, "k", 5) stores an int, and reading that key back with
 * a long default throws ClassCastException in SharedPreferences.
 */
package com.cydelin.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings kept in SharedPreferences: without a file name in the application's default file, with
 * one in the file of that name.
 */
public class SettingHelper {

    private SettingHelper() {
    }

    /**
     * A null name selects the default preferences file. Any other name selects a private file of
     * that name, created on first write.
     */
    private static SharedPreferences preferences(Context context, String fileName) {
        return fileName == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void setEditor(Context context, String key, String value) {
        setEditor(context, null, key, value);
    }

    public static void setEditor(Context context, String key, boolean value) {
        setEditor(context, null, key, value);
    }

    public static void setEditor(Context context, String key, int value) {
        setEditor(context, null, key, value);
    }

    public static void setEditor(Context context, String key, long value) {
        setEditor(context, null, key, value);
    }

    public static void setEditor(Context context, String fileName, String key, String value) {
        // commit writes to disk before returning. Its boolean result is dropped, so a failed write
        // goes unreported.
        preferences(context, fileName).edit().putString(key, value).commit();
    }

    public static void setEditor(Context context, String fileName, String key, boolean value) {
        preferences(context, fileName).edit().putBoolean(key, value).commit();
    }

    public static void setEditor(Context context, String fileName, String key, int value) {
        preferences(context, fileName).edit().putInt(key, value).commit();
    }

    public static void setEditor(Context context, String fileName, String key, long value) {
        preferences(context, fileName).edit().putLong(key, value).commit();
    }

    public static String getSharedPreferences(Context context, String key, String defValue) {
        return getSharedPreferences(context, null, key, defValue);
    }

    public static boolean getSharedPreferences(Context context, String key, boolean defValue) {
        return getSharedPreferences(context, null, key, defValue);
    }

    public static int getSharedPreferences(Context context, String key, int defValue) {
        return getSharedPreferences(context, null, key, defValue);
    }

    public static long getSharedPreferences(Context context, String key, long defValue) {
        return getSharedPreferences(context, null, key, defValue);
    }

    public static String getSharedPreferences(Context context, String fileName, String key, String defValue) {
        // The default is returned only when the key is absent, not when it holds a value of
        // another type.
        return preferences(context, fileName).getString(key, defValue);
    }

    public static boolean getSharedPreferences(Context context, String fileName, String key, boolean defValue) {
        return preferences(context, fileName).getBoolean(key, defValue);
    }

    public static int getSharedPreferences(Context context, String fileName, String key, int defValue) {
        return preferences(context, fileName).getInt(key, defValue);
    }

    public static long getSharedPreferences(Context context, String fileName, String key, long defValue) {
        return preferences(context, fileName).getLong(key, defValue);
    }
}
