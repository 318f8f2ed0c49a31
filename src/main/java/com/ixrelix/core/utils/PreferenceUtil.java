/*
 * Each call fetches the "core_preference" file through CoreApplication.getInstance(), so the
 * application must already exist. Every write uses commit, which saves to disk before it returns
 * and blocks the calling thread until then. Getters fall back to null or 0, except getBoolean,
 * which takes its default from the caller.
 */
package com.ixrelix.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrelix.core.app.CoreApplication;

/**
 * Key-value settings of the app, kept in one SharedPreferences file.
 */
public class PreferenceUtil {
    private static final String TAG = "PreferenceUtil";
    private static final String NAME = "core_preference";

    private static SharedPreferences sp() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return CoreApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    /** Null when the key was never saved. */
    public static String getString(String key) {
        return sp().getString(key, null);
    }

    public static void removeString(String key) {
        // Removing a key that was never saved leaves the file as it is.
        sp().edit().remove(key).commit();
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).commit();
    }

    /** 0 when the key was never saved. */
    public static long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    /** 0 when the key was never saved. */
    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    /**
     * The caller picks the default, because false could be a saved value.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
