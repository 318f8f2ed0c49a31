/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves.
 * There is no push service here: startWork binds this install to a channel id it makes (one per
 * process) and tells the app's PushMessageReceiver through onBind, and deliver hands a
 * notification to the receiver the way the SDK does, as a broadcast; a clicked one also opens the
 * app through its launch intent.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Random;

public class PushManager {
    private static final String TAG = "PushManager";
    private static String channelId;

    public static void startWork(Context context, int loginType, String apiKey) {
        synchronized (PushManager.class) {
            if (channelId == null) channelId = String.valueOf(Math.abs(new Random().nextLong() % 10000000000000000L));
        }
        Log.i(TAG, "startWork: bound to channel " + channelId);
        Intent i = broadcast(context, PushMessageReceiver.ACTION_BIND);
        i.putExtra("errorCode", 0);
        i.putExtra("appid", Integer.toHexString(apiKey.hashCode()));
        i.putExtra("userId", Integer.toHexString(context.getPackageName().hashCode()));
        i.putExtra("channelId", channelId);
        i.putExtra("requestId", Long.toHexString(System.currentTimeMillis()));
        context.sendBroadcast(i);
    }

    /** A notification with the sender's custom content arrives, or is tapped when clicked. */
    public static void deliver(Context context, String title, String description, String customContent, boolean clicked) {
        Intent i = broadcast(context, clicked ? PushMessageReceiver.ACTION_CLICK : PushMessageReceiver.ACTION_ARRIVED);
        i.putExtra("title", title);
        i.putExtra("description", description);
        i.putExtra("customContent", customContent);
        context.sendBroadcast(i);
        Intent launch = clicked ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) : null;
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    private static Intent broadcast(Context context, String action) {
        Intent i = new Intent(action);
        i.setPackage(context.getPackageName());
        return i;
    }
}
