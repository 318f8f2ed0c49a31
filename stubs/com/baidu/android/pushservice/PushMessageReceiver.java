/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves: the
 * receiver an app extends to hear of its binding and notifications; see PushManager.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
    public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("description");
        String customContent = intent.getStringExtra("customContent");
        if (ACTION_CLICK.equals(intent.getAction())) {
            onNotificationClicked(context, title, description, customContent);
        } else if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationArrived(context, title, description, customContent);
        } else if (ACTION_BIND.equals(intent.getAction())) {
            onBind(context, intent.getIntExtra("errorCode", -1), intent.getStringExtra("appid"),
                    intent.getStringExtra("userId"), intent.getStringExtra("channelId"), intent.getStringExtra("requestId"));
        }
    }

    /** Error code 0: bound; channelId is what the app's server sends pushes to. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
}
