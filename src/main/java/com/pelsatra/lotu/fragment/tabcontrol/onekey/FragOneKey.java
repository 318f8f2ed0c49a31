package com.pelsatra.lotu.fragment.tabcontrol.onekey;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixrelix.core.utils.LogUtils;

import java.net.InetSocketAddress;

/**
 * 一键配网界面：FragOneKeyHanFeng 的配网流程，加上设备配网成功后从 ONE_KEY_CONFIG_PORT 发回的
 * JSON 应答（MainActivity 只把该端口的消息交给本界面），例如 {"mac":"ACCF23A1B2C3","ip":"192.168.1.8"}。
 */
public class FragOneKey extends FragOneKeyHanFeng {

    @Override
    public void readMsg(Object msg, InetSocketAddress address) {
        if (!(msg instanceof byte[])) {
            return;
        }
        String text = new String((byte[]) msg).trim();
        LogUtils.e(TAG, "一键配网应答 = " + text);
        String mac = null;
        try {
            JsonObject jo = new Gson().fromJson(text, JsonObject.class);
            if (jo != null && jo.has("mac")) {
                mac = jo.get("mac").getAsString();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "一键配网应答不是JSON：" + e.getMessage());
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        final String moduleMac = mac;
        // UDP replies come off the UI thread.
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                // The module is on the Wi-Fi now, so the linker stops sending and the progress
                // stops; the success page shows the module's mac.
                mSnifferSmartLinker.setOnSmartLinkListener(null);
                mSnifferSmartLinker.stop();
                mViewHandler.removeMessages(100);
                oneKeyConfigDialog.setMacText(moduleMac);
                onCompleted();
            }
        });
    }
}
