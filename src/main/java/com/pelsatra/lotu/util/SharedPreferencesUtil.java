package com.pelsatra.lotu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string settings, kept in one SharedPreferences file.
 */
public class SharedPreferencesUtil {
    private static final String TAG = "SharedPreferencesUtil";
    private static final String NAME = "lotu_preference";

    public static void saveData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    /** Null when the key was never saved. */
    public static String getData(Context context, String key) {
        return sp(context).getString(key, null);
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
