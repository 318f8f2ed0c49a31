package com.pelsatra.lotu.util;

import com.ixrelix.core.utils.LsToast;

/**
 * The app's name for LsToast: short toasts on the main thread.
 */
public class RcToast extends LsToast {
    private static final String TAG = "RcToast";
}
