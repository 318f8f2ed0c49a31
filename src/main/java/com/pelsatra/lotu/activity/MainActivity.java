/*
 * Main screen that receives every TCP and UDP message from the shared readers and routes each one
 * to the right handler or screen. On creation it starts the NetServer service and passes on the
 * isAuto flag from the launch intent; exitApplication stops that service again. UDP packets from
 * the one-key config port go only to FragOneKey. Other UDP packets first update device state
 * through UdpController and are then forwarded to the visible screen. Each TCP byte array is given
 * in turn to a fixed series of controller decoders. Their callbacks log the user out, store
 * database rows, show toasts or refresh views, and then the raw bytes are forwarded to the visible
 * screen.
 */
package com.pelsatra.lotu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.frame.AppFrame;
import com.ixrelix.core.net.udp.CoreUdpReadListener;
import com.ixrelix.core.net.udp.CoreUdpUtil;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.config.RuicherManager;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.AskAddFriendBean;
import com.pelsatra.lotu.database.model.ChatBean;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.database.model.UdpHeartBean;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.fragment.messagecenter.Frag_Message_Chat;
import com.pelsatra.lotu.fragment.messagecenter.MsgCenterTabControl;
import com.pelsatra.lotu.fragment.tabcontrol.FragTabControl;
import com.pelsatra.lotu.fragment.tabcontrol.bluelotu.FragBlueLotu;
import com.pelsatra.lotu.fragment.tabcontrol.onekey.FragOneKey;
import com.pelsatra.lotu.fragment.web.FragWebControl;
import com.pelsatra.lotu.net.HeartThread;
import com.pelsatra.lotu.net.InitServer;
import com.pelsatra.lotu.net.NetServer;
import com.pelsatra.lotu.net.controller.ChatManagerController;
import com.pelsatra.lotu.net.controller.CommonController;
import com.pelsatra.lotu.net.controller.FriendManagerController;
import com.pelsatra.lotu.net.controller.HeartController;
import com.pelsatra.lotu.net.controller.LoginController;
import com.pelsatra.lotu.net.controller.SmartHomeController;
import com.pelsatra.lotu.net.controller.TabControlController;
import com.pelsatra.lotu.net.controller.UdpController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.RcTcpReadListener;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.net.udp.UdpMsgListener;
import com.pelsatra.lotu.util.PushMessageManager;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.UpdateManager;
import com.pelsatra.lotu.util.Utils;

import java.net.InetSocketAddress;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主场景 类名 MainActivity.java
 */
public class MainActivity extends com.ixrelix.core.activity.MainActivity implements RcTcpReadListener,CoreUdpReadListener {
    /**
     * Tag used for every LogUtils line in this activity.
     */
    private String TAG = MainActivity.class.getSimpleName();

    private Context mContext;


    /**
     * Static, so one map keyed by String is shared by every instance of this activity and by any
     * class that reads it.
     */
    public static Map<String, UdpHeartBean> UdpMap = new HashMap<String, UdpHeartBean>();

    /**
     * Hands this activity out as its RcTcpReadListener, so callers reach readMsg(Object) without
     * needing a cast.
     */
    public RcTcpReadListener getMainTcpListener() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackgroundResource(R.mipmap.menu_background);

        // Registered here and removed in finish() or onDestroy(), so both readers call back into
        // this activity until it finishes or is destroyed.
        RcTcpUtil.addReadListener(this);
        CoreUdpUtil.addReadListener(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Defaults to false when there is no launch intent or no extra; SplashActivity sets it to
        // true when a saved login exists.
        boolean isAuto = false;
        if (getIntent() != null && getIntent().hasExtra("isAuto")){
            isAuto = getIntent().getBooleanExtra("isAuto",false);
        }

        // The service is started on each onCreate, and exitApplication stops it again.
        Intent i = new Intent();
        i.setClass(this, NetServer.class);
        i.putExtra("isAuto",isAuto);
        startService(i);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }



    @Override
    protected void onStart() {
        super.onStart();

        // Pending push data is checked on every onStart, so the activity can reroute each time it
        // comes back into view.
        PushMessageManager.PushMsgItem pushMsgItem = PushMessageManager.getInstance().manager(this);

        // Type 1 opens page 2 only. Type 2 also selects menu 2 and pushes a chat screen for the
        // sender on top of it. Any other type leaves the current page as it is.
        if (pushMsgItem.type == 1){
            fragMain.whichPage(2);
        }else if (pushMsgItem.type == 2){
            fragMain.whichPage(2);
            fragMain.changeMenuStatus(2);
            int friendAcctId = (int) pushMsgItem.acctid;
            // The chat screen gets the friend's icon, nickname and account id, with hasMainSkip
            // set to true for this path.
            Bundle b = new Bundle();
            b.putString("icon",pushMsgItem.icon);
            b.putString("nickname",pushMsgItem.nickname);
            b.putInt("friendAcctId",friendAcctId);
            b.putBoolean("hasMainSkip",true);
            fragMain.showFrag(Frag_Message_Chat.newInstance(b));
        }

    }

    @Override
    public void exitApplication() {
        // The service is stopped before InitServer shuts down and before the base class exits.
        Intent i = new Intent();
        i.setClass(this, NetServer.class);
        stopService(i);
        InitServer.getInitServer().exit();
        super.exitApplication();
    }

    @Override
    public void readMsg(Object msg, InetSocketAddress inetSocketAddress) {
        try {
            // A null address falls through to the general path. Packets from the one-key port are
            // dropped unless FragOneKey is on top.
            if (inetSocketAddress != null && inetSocketAddress.getPort() == RuicherConfig.ONE_KEY_CONFIG_PORT){
                if (getCurrentFragment() instanceof FragOneKey)
                    ((FragOneKey) getCurrentFragment()).readMsg(msg,inetSocketAddress);
            }else{
                // The listener forwards device-open heartbeats, given as mac and customData, only
                // to the web control screen or the FragBlueLotu screen, whichever is current;
                // otherwise they are ignored.
                UdpController.updateUdpDevice(msg,inetSocketAddress, new UdpMsgListener() {
                    @Override
                    public void deviceOpenHeartMsg(String mac,String customData) {
                        if (getCurrentFragment() instanceof FragWebControl)
                            ((FragWebControl) getCurrentFragment()).deviceOpenHeartMsg(mac,customData);
                        else if (getCurrentFragment() instanceof FragBlueLotu)
                            ((FragBlueLotu) getCurrentFragment()).deviceOpenHeartMsg(mac,customData);
                    }
                });
                // When fragMain is on top, the message goes to its inner tab fragment rather than
                // to fragMain itself. A screen that listens to CoreUdpUtil itself (FragMatching)
                // already has it.
                if (getCurrentFragment() == fragMain) {
                    fragMain.getCurrentFragment().readMsg(msg, inetSocketAddress);
                } else if (getCurrentFragment() != null && !(getCurrentFragment() instanceof CoreUdpReadListener)) {
                    getCurrentFragment().readMsg(msg, inetSocketAddress);
                }

                if (getCurrentFragment() != null){

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }




    }

    @Override
    public void readMsg(Object msg) {
        if (msg instanceof Integer && (int)msg == -1){
            LogUtils.e(TAG,"msg1  = ");
            closeAllProgressDialog();
        }else{
            try {
                // Each decoded TCP message marks the server as reachable.
                Utils.keepServerStatus(true);
                // Every decoder below gets the same bytes in this order, so one message can
                // trigger more than one callback.
                CommonController.sendNetworkRetCode((byte[]) msg, new DecodeListener() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof Integer) {
                            int key = (int)object;
                            // Code 2 logs in again automatically. Codes 4, 6, 7 and 30 call
                            // logout(false) and restart the app. Reconnect-success and weak-signal
                            // only show a toast, and refreshView refreshes the inner tab only
                            // while fragMain is on top. Any other integer closes dialogs and shows
                            // Utils.getError(key); for example, key 30 shows a toast, logs out and
                            // restarts.
                            switch (key) {
                                case 2:
                                    InitServer.getInitServer().autoLogin();
                                    break;
                                case 4:
                                    ManagerFactory.getUserManager().logout(false);
                                    RuicherManager.reStartApp();
                                    break;
                                case 6:
                                    LsToast.show("服务器要求您重新登录！");
                                    LogUtils.e(TAG, "服务器要求您重新登录！6");
                                    ManagerFactory.getUserManager().logout(false);
                                    RuicherManager.reStartApp();
                                    break;
                                case 7:
                                    LsToast.show("重新连接失败，请重新登录！");
                                    LogUtils.e(TAG, "重新连接失败，请重新登录！");
                                    ManagerFactory.getUserManager().logout(false);
                                    RuicherManager.reStartApp();
                                    break;
                                case CommonController.reConnectSuccessCode:
                                    LsToast.show("服务器重新连接成功！");
                                    break;
                                case 30:
                                    LsToast.show("您已被迫下线，请重新登录！");
                                    LogUtils.e(TAG, "您已被迫下线，请重新登录！");
                                    ManagerFactory.getUserManager().logout(false);
                                    RuicherManager.reStartApp();
                                    break;
                                case CommonController.signalWeakCode:
                                    LsToast.show("硬件设备信号弱！");
                                    break;
                                case CommonController.refreshView:
                                    if (getCurrentFragment() == fragMain)
                                        fragMain.getCurrentFragment().refreshView();
                                    break;
                                default:
                                    closeAllProgressDialog();
                                    LsToast.show(Utils.getError(key));
                                    break;
                            }
                        } else {
                            // A result that is not an Integer is shown raw in the toast.
                            LsToast.show("接收到错误提示：code = " + object.toString());
                        }
                    }

                    @Override
                    public void onError(Object object) {
                        LsToast.show("系统错误："+object.toString());
                    }
                });

                HeartController.HeartResponse((byte[]) msg, new DecodeListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // A decoded heartbeat response starts the heart thread again.
                        HeartThread.getHeartThread().startHeart();
                    }

                    @Override
                    public void onError(Object object) {

                    }
                });

                TabControlController.refreshDeviceStatus((byte[]) msg, new DecodeListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // A UserInfoBean refreshes only a FragTabControl inside fragMain. Boolean
                        // true refreshes that tab or whichever screen is on top, and false does
                        // nothing.
                        if (object instanceof UserInfoBean) {
                            if (getCurrentFragment() == fragMain) {
                                if (fragMain.getCurrentFragment() instanceof FragTabControl) {
                                    fragMain.getCurrentFragment().refreshView();
                                }
                            }
                        } else if (object instanceof Boolean) {
                            boolean isUpdate = (boolean) object;
                            if (isUpdate) {
                                if (getCurrentFragment() == fragMain) {
                                    if (fragMain.getCurrentFragment() instanceof FragTabControl) {
                                        fragMain.getCurrentFragment().refreshView();
                                    }
                                } else if (getCurrentFragment() != null) {
                                    getCurrentFragment().refreshView();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Object object) {

                    }
                });

                FriendManagerController.friendsRequestResonse((byte[]) msg, new DecodeListener() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null && object instanceof AskAddFriendBean) {
                            AskAddFriendBean item = (AskAddFriendBean) object;
                            try {
                                // Earlier requests from the same askAccount are deleted before the
                                // new one is stored, which keeps one row per asking account.
                                Dao<AskAddFriendBean, Object> askDao = ManagerFactory.getAskAddFriendManager().getDao();
                                List<AskAddFriendBean> list_asks = askDao.queryForEq("askAccount", item.getAskAccount());
                                askDao.delete(list_asks);
                                askDao.createOrUpdate(item);

                                // The same preference key is also written by the chat branch
                                // below.
                                SharedPreferencesUtil.saveData(MainActivity.this, "AskAddFriendBeanAddSuccess", "true");
                                LsToast.show(MainActivity.this, "收到好友请求");

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Object object) {

                    }
                });

                ChatManagerController.receiveChatResponse((byte[]) msg, new DecodeListener() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null && object instanceof ChatBean) {

                            try {
                                ChatBean chat = (ChatBean) object;
                                // The chat is saved before any UI handling, so it is stored
                                // whether or not the message center is visible.
                                final Dao<ChatBean, Object> chatDao = ManagerFactory.getChatManager().getDao();
                                chatDao.createOrUpdate(chat);

                                // If the message center is fragMain's current tab, that tab
                                // updates itself. Otherwise the tab gets a badge holding one
                                // full-width space and menu 2 shows its tip.
                                if (fragMain.getCurrentFragment() instanceof MsgCenterTabControl) {
                                    MsgCenterTabControl msgCenterTabControl = (MsgCenterTabControl) fragMain.getCurrentFragment();

                                    msgCenterTabControl.updateChate(chat);
                                } else {

                                    String askFriend = SharedPreferencesUtil.getData(MainActivity.this, "AskAddFriendBeanAddSuccess");
                                    // The flag is written only when it is not already "true".
                                    if (!"true".equals(askFriend)) {
                                        SharedPreferencesUtil.saveData(MainActivity.this, "AskAddFriendBeanAddSuccess", "true");
                                    }
                                    AppFrame.getAppFrame().setMessageCount(MsgCenterTabControl.class,"　");
                                    AppFrame.getAppFrame().isShowMsgTip(2, true);
                                }

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Object object) {

                    }
                });

                FriendManagerController.sendAnswerAddFriendResponse((byte[]) msg, new DecodeListener() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof FriendBean) {

                            try {

                                FriendBean friendBean = (FriendBean) object;
                                // The accepted friend is stored, then any pending requests whose
                                // askAcctid matches the friend's acctid are removed.
                                ManagerFactory.getFriendManager().getDao().createOrUpdate(friendBean);

                                List<AskAddFriendBean> list = ManagerFactory.getAskAddFriendManager().getDao().queryForEq("askAcctid", friendBean.getAcctid());
                                if (list != null && list.size() > 0) {
                                    ManagerFactory.getAskAddFriendManager().getDao().delete(list);
                                }

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Object object) {

                    }
                });

                SmartHomeController.otherAddSmartHome((byte[]) msg, new DecodeListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // After another party adds a smart home, fragMain's tab is refreshed, but
                        // only while fragMain is on top.
                        if (getCurrentFragment() == fragMain)
                            fragMain.getCurrentFragment().refreshView();
                    }

                    @Override
                    public void onError(Object object) {
                        LsToast.show(object.toString());
                    }
                });

                LoginController.updateManagerResponse((byte[]) msg, new DecodeListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // A new UpdateManager is created each time an update response is decoded.
                        UpdateManager updateManager = new UpdateManager();
                        updateManager.manager(MainActivity.this);
                    }

                    @Override
                    public void onError(Object object) {

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                // Returning here means that a message which fails in any decoder is not forwarded
                // to screens.
                return;
            }


            // Raw bytes go to the inner tab when fragMain is on top, otherwise to the current
            // screen. Unlike the UDP path, there is no CoreUdpReadListener check here.
            if (fragMain != null && getCurrentFragment() == fragMain) {
                fragMain.getCurrentFragment().readMsg(msg);
            } else if (getCurrentFragment() != null) {
                getCurrentFragment().readMsg(msg);
            }
        }
    }




    @Override
    protected void onDestroy() {
        // Listeners are removed before the base teardown, so no read callback reaches a destroyed
        // activity.
        RcTcpUtil.removeReadListener(this);
        CoreUdpUtil.removeReadListener(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Removing the listeners here stops callbacks as soon as the activity starts finishing,
        // before onDestroy runs.
        super.finish();
        RcTcpUtil.removeReadListener(this);
        CoreUdpUtil.removeReadListener(this);
    }

}
