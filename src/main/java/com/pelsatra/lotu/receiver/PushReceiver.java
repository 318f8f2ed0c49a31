package com.pelsatra.lotu.receiver;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.pelsatra.lotu.util.PushMessageManager;

/**
 * Receives the push SDK's notifications and records them for MainActivity, which opens the chat
 * on its next start.
 */
public class PushReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        PushMessageManager.getInstance().onNotificationClicked(context, customContentString);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        PushMessageManager.getInstance().onNotificationArrived(context, customContentString);
    }
}
