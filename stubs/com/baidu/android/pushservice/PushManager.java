/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves.
 * There is no push service here: startWork only logs.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "startWork (stand-in, no push service)");
    }
}
