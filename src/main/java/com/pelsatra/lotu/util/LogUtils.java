package com.pelsatra.lotu.util;

/**
 * The app's name for the core LogUtils (e, d, v, i).
 */
public class LogUtils extends com.ixrelix.core.utils.LogUtils {
    private static final String TAG = "LogUtils";
}
