/*
 * Wraps CoreTcpUtil to send raw TCP messages, manage read listeners and switch the server address.
 * After each send, CoreTcpUtil.lastSendSuccessTime decides on recovery. If the link is stale, the
 * main screen auto-logs in, and any other screen reconnects and then sends a HeartController
 * request. If the link is fresh but the main screen is still on the login port, a re-login runs,
 * at most once per 10 s. Switching the address keeps the registered read listeners across the
 * shutdown and reconnect.
 */
package com.pelsatra.lotu.net.tcp;

import android.text.TextUtils;

import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.net.tcp.CoreTcpReadListener;
import com.ixrelix.core.net.tcp.CoreTcpUtil;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.config.RuicherManager;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.net.InitServer;
import com.pelsatra.lotu.net.NetServer;
import com.pelsatra.lotu.net.controller.HeartController;
import com.pelsatra.lotu.net.controller.LoginController;
import com.pelsatra.lotu.util.LoginOtherManager;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：TCP网络库，所有TCP网络操作都在些类
 */

public class RcTcpUtil {

    public static int reConnectTimes = 7;
    public static int reConnectCount = 0;
    public static boolean attemptConnetus = false;

    public static void sendMsg(byte[] msg) {
        // Without a network, a toast is shown and the message is not sent at all.
        if (!Utils.isNetworkAvailable(RuicherApplication.getInstance())) {
            LsToast.show(RuicherApplication.getInstance(), "网络未连接！");
            return;
        }
        // The message is sent before the staleness checks, so any recovery only helps later sends.
        CoreTcpUtil.sendMsg(msg);
        try {
            // The link counts as stale when at least one send has succeeded (time above 0) and the
            // gap exceeds twice TCP_SLEEP_TIME seconds, in ms; a time of 0 skips both branches.
            if (CoreTcpUtil.lastSendSuccessTime > 0 && System.currentTimeMillis() - CoreTcpUtil.lastSendSuccessTime > RuicherConfig.TCP_SLEEP_TIME * 1000 * 2) {
                LsToast.show("网络状况不好，正在尝试重新连接服务器");
                if (RuicherManager.currentActivity() != null && RuicherManager.currentActivity() instanceof MainActivity) {
                    InitServer.getInitServer().autoLogin();
                } else {
                    // Reconnects to the last address; the reconnect request is sent only on
                    // completion, and errors are ignored.
                    CoreTcpUtil.connectAddress(CoreTcpUtil.address, new CoreBaseListener() {
                        @Override
                        public void onComplete(String data) {
                            HeartController.sendRequestReConnectC();
                        }

                        @Override
                        public void onError(String data) {

                        }
                    });
                }
            } else if (CoreTcpUtil.lastSendSuccessTime > 0 && System.currentTimeMillis() - CoreTcpUtil.lastSendSuccessTime < RuicherConfig.TCP_SLEEP_TIME * 1000 * 2) {
                // Reached when the last success is inside the window; a gap exactly equal to it
                // matches neither branch.
                if (RuicherManager.currentActivity() != null && RuicherManager.currentActivity() instanceof MainActivity) {
                    if (CoreTcpUtil.address != null && CoreTcpUtil.address.getPort() == RuicherConfig.LOGIN_PORT) {
                        long err = System.currentTimeMillis() - NetServer.lastAutoTime;
                        // Re-login needs more than 10 s (10000 ms) since NetServer.lastAutoTime,
                        // and loginGetwayLastTime limits it to once per 10 s.
                        if (err > 1 * 1000 * 10) {
                            LogUtils.e("Ruicher", "在主页连接却是登录服务器");
                            if (loginGetwayLastTime == 0 || System.currentTimeMillis() - loginGetwayLastTime > 1 * 1000 * 10) {
                                loginGetwayLastTime = System.currentTimeMillis();
                                String type = SharedPreferencesUtil.getData(RuicherApplication.getInstance(), "LoginType");
                                // A stored LoginType of "2" re-logs in with the other login type;
                                // any other value, including empty, uses auto login.
                                if (!TextUtils.isEmpty(type) && "2".equals(type)) {
                                    LoginController.loginRequest(UserManager.user.getAcctName(), UserManager.user.getPassword(), LoginOtherManager.LOGIN_TYPE_OTHER, true);
                                } else {
                                    LoginController.loginRequest(UserManager.user.getAcctName(), UserManager.user.getPassword(), LoginController.LOGIN_TYPE_AUTO, true);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Time of the last re-login attempt from sendMsg; 0 means none yet.
     */
    public static long loginGetwayLastTime = 0;

    public static void addReadListener(RcTcpReadListener tcpReadListener) {
        CoreTcpUtil.addReadListener(tcpReadListener);
    }

    public static void removeReadListener(RcTcpReadListener tcpReadListener) {
        CoreTcpUtil.removeReadListener(tcpReadListener);
    }

    public static void attemptConnect() {
    }

    public static void switchAddress(String address, int port, CoreBaseListener coreBaseListener) {
        // Listeners are copied into a new list before shutDown and re-added after connect, so the
        // same readers follow the new address; a null list restores none.
        List<CoreTcpReadListener> tmp = new ArrayList<>();
        if (CoreTcpUtil.listReadListener != null) {
            for(CoreTcpReadListener listener: CoreTcpUtil.listReadListener){
                tmp.add(listener);
            }
        }
        CoreTcpUtil.shutDown();
        CoreTcpUtil.connect(address, port, coreBaseListener);
        for (CoreTcpReadListener listener: tmp) {
            CoreTcpUtil.addReadListener(listener);
        }
    }
}
