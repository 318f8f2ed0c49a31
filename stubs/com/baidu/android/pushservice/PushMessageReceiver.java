/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves: the
 * receiver an app extends to hear of notifications; see PushManager.deliver.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
    public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("description");
        String customContent = intent.getStringExtra("customContent");
        if (ACTION_CLICK.equals(intent.getAction())) {
            onNotificationClicked(context, title, description, customContent);
        } else if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationArrived(context, title, description, customContent);
        }
    }

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
}
