/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves.
 * There is no push service here: startWork only logs, and deliver hands a notification to the
 * app's PushMessageReceiver the way the SDK does, as a broadcast.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "startWork (stand-in, no push service)");
    }

    /** A notification with the sender's custom content arrives, or is tapped when clicked. */
    public static void deliver(Context context, String title, String description, String customContent, boolean clicked) {
        Intent i = new Intent(clicked ? PushMessageReceiver.ACTION_CLICK : PushMessageReceiver.ACTION_ARRIVED);
        i.setPackage(context.getPackageName());
        i.putExtra("title", title);
        i.putExtra("description", description);
        i.putExtra("customContent", customContent);
        context.sendBroadcast(i);
    }
}
