package com.ixrelix.core.utils;

import android.util.Log;

/**
 * Log output of the app; lines without a tag go under {@link #TAG}.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
