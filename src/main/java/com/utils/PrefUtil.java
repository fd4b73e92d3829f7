/*
 * Reads and writes boolean, string and long values in one private SharedPreferences file named by
 * Constant.APP_PREFERENCE, opening it from the given Context on each call. Each save method
 * commits with apply, so the value is at once visible to later reads in the same process while the
 * disk write finishes in the background.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

    /**
     * Holds no state of its own; it only gives instance access to get.
     */
    private static PrefUtil instance;

    public static PrefUtil getInstance() {
        if (instance == null) {
            instance = new PrefUtil();
        }
        return instance;
    }

    public SharedPreferences get(Context context) {
        return context
                .getSharedPreferences(Constant.APP_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        android.content.SharedPreferences.Editor edit = context
                .getSharedPreferences(Constant.APP_PREFERENCE, Context.MODE_PRIVATE)
                .edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * The default comes back only when the key is absent; a key stored under another type makes
     * the read throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        return context.getSharedPreferences(
                Constant.APP_PREFERENCE, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        android.content.SharedPreferences.Editor edit = context
                .getSharedPreferences(Constant.APP_PREFERENCE, Context.MODE_PRIVATE)
                .edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static String getString(Context context, String key,
                                   String defValue) {
        return context.getSharedPreferences(
                Constant.APP_PREFERENCE, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        android.content.SharedPreferences.Editor edit = context
                .getSharedPreferences(Constant.APP_PREFERENCE, Context.MODE_PRIVATE)
                .edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static long getLong(Context context, String key,
                               long defValue) {
        return context.getSharedPreferences(
                Constant.APP_PREFERENCE, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    /**
     * Opens a separately named file, so keys written by the save methods here are not visible
     * through it.
     */
    public static SharedPreferences getUserPref(Context context) {
        return context.getSharedPreferences("com.alnoria.grapgo", Context.MODE_PRIVATE);
    }

}
