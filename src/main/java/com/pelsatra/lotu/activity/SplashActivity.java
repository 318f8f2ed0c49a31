/*
 * Launch screen that decides, after a short fixed delay, whether to open MainActivity or
 * LoginActivity. It resets the gateway connect time, starts the Baidu push service and builds a
 * Handler whose two messages each open one of those screens and close the splash. If other
 * activities are already on the stack, it closes at once. Otherwise it loads config, initialises
 * the SMS SDK and the user manager, reopens the local UDP listener and clears TCP read listeners.
 * It then posts toMain or toLogin, depending on the saved login state.
 */
package com.pelsatra.lotu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.smssdk.SMSSDK;

import com.baidu.android.pushservice.PushManager;
import com.ixrelix.core.activity.BaseActivity;
import com.ixrelix.core.app.CoreAppManager;
import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.net.tcp.CoreTcpUtil;
import com.ixrelix.core.net.udp.CoreUdpUtil;
import com.ixrelix.core.utils.LogUtils;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.config.RuicherManager;
import com.pelsatra.lotu.database.ManagerFactory;

import java.net.InetSocketAddress;

/**
 * 程序入口
 * 类名 SplashActivity.java
 */
public class SplashActivity extends BaseActivity{
    private long createTime = 0;
    /**
     * Delay in milliseconds before navigation; 1200 keeps the splash on screen for about 1.2 s.
     */
    private long minDelayed = 1200;
    private long maxDelayed = 10200;
    private static final int toMain = 0;
    private static final int toLogin = 1;

    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RuicherConfig.appConnectGetwayTime = 0;
        setContentView(R.layout.activity_splash);

        // 登录类型 0：使用 API Key 登录
        PushManager.startWork(mContext,
                0,
                "YOUR_BAIDU_PUSH_API_KEY");


        // Both cases finish the splash, so pressing back from the next screen does not return to
        // it. toMain also sets isAuto to true for MainActivity.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Intent i = new Intent();
                switch (msg.what) {
                    case toMain:
                        i.setClass(SplashActivity.this, MainActivity.class);
                        i.putExtra("isAuto",true);
                        mContext.startActivity(i);
                        finish();
                        break;
                    case toLogin:
                        i.setClass(SplashActivity.this, LoginActivity.class);
                        mContext.startActivity(i);
                        finish();
                        break;
                }
            }
        };

        // More than one activity on the stack means the app is already running, so the splash
        // closes without navigating.
        if (RuicherManager.getActivityStack().size() > 1){
            finish();
            return;
        }
        createTime = System.currentTimeMillis();
        new RuicherConfig(this);
        SMSSDK.initSDK(this, RuicherConfig.SHARESDK_APPKEY,RuicherConfig.SHARESDK_APPSECRET);



        init();
    }

    private void init() {
        ManagerFactory.getUserManager().init();

        initUdp();

        // Listeners registered with CoreTcpUtil are cleared before moving to the next screen.
        CoreTcpUtil.clearReadListener();


        boolean isLogin = ManagerFactory.getUserManager().isLogin();
        // For example, with a saved login, toMain is delivered about 1200 ms after init runs.
        if (isLogin) {
          mHandler.sendEmptyMessageDelayed(toMain, minDelayed);
        } else {
            mHandler.sendEmptyMessageDelayed(toLogin, minDelayed);
        }
    }



    /**
     * 开启打开激活设备UDP接口
     */
    private void initUdp() {
        // Any existing UDP connection is shut down before connecting again. The listener only logs
        // the result, so a failure does not block navigation.
        CoreUdpUtil.shutDown();
        InetSocketAddress inetSocketAddress = new InetSocketAddress("127.0.0.1", RuicherConfig.UDP_RECEIVE_PORT);
        CoreUdpUtil.connect(inetSocketAddress, new CoreBaseListener() {
            @Override
            public void onComplete(String msg) {
                LogUtils.e(TAG,msg + "UDP监听成功端口：" + RuicherConfig.UDP_RECEIVE_PORT);
            }

            @Override
            public void onError(String err) {
                LogUtils.e(TAG,err + "UDP监听失败端口：" + RuicherConfig.UDP_RECEIVE_PORT);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole application rather than just closing this screen.
        CoreAppManager.AppExit(RuicherApplication.getInstance());

    }

}
