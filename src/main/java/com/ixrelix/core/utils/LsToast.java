/*
 * Turns any context into its application context, so the toast runnable never holds on to an
 * Activity. Runs the toast at once on the main thread, or posts it there from other threads.
 */
package com.ixrelix.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixrelix.core.app.CoreApplication;

/**
 * Short toasts, shown on the main thread whichever thread asks.
 */
public class LsToast {
    private static final String TAG = "LsToast";

    public static void show(String msg) {
        show(CoreApplication.getInstance(), msg);
    }

    public static void show(Context context, final String msg) {
        final Context ctx = context != null ? context.getApplicationContext() : CoreApplication.getInstance();
        // Reached when no context was given and CoreApplication has no instance yet; the message
        // then goes only to the error log.
        if (ctx == null) {
            LogUtils.e(TAG, msg);
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
