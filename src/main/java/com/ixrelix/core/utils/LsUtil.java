package com.ixrelix.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrelix.core.app.CoreApplication;

/**
 * Device and app facts. The app's Utils extends this class, so its members are reached through
 * either name.
 */
public class LsUtil {
    private static final String TAG = "LsUtil";

    /**
     * True when the connectivity service reports an active, connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The app's version code, or 0 when the package can't be read.
     */
    public static int getAppVersion() {
        Context context = CoreApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            LogUtils.e(TAG, "getAppVersion " + e);
            return 0;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        return LsViewUtil.dip2px(context, dpValue);
    }
}
