package com.pelsatra.lotu.receiver;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.PreferenceUtil;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.util.PushMessageManager;

/**
 * Receives the push SDK's binding, whose channel id the gateway login sends (LoginController),
 * and its notifications, which it records for MainActivity to open the chat on its next start.
 */
public class PushReceiver extends PushMessageReceiver {
    private static final String TAG = "PushReceiver";

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        LogUtils.d(TAG, "onBind errorCode = " + errorCode + " channelId = " + channelId);
        if (errorCode == 0) {
            RuicherConfig.BAIDU_CHANNELID = channelId;
            PreferenceUtil.putString("BAIDU_CHANNELID", channelId);
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        PushMessageManager.getInstance().onNotificationClicked(context, customContentString);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        PushMessageManager.getInstance().onNotificationArrived(context, customContentString);
    }
}
