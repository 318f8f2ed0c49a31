package com.pelsatra.lotu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixrelix.core.net.tcp.CoreTcpUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.TestSupport;
import com.pelsatra.lotu.activity.LoginActivity;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.activity.SplashActivity;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.net.NetServer;
import com.pelsatra.lotu.standin.CloudServer;

import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.android.pushservice.PushManager;
import com.pelsatra.lotu.config.RuicherManager;
import com.pelsatra.lotu.fragment.messagecenter.Frag_Message_Chat;
import com.pelsatra.lotu.standin.Account;
import com.pelsatra.lotu.util.ProtoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;

import Network.PBNetwork;

/** J21: what runs behind the screens: reconnecting after a dropped connection, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private CloudServer server;
    private int checkTime;
    private ServiceController<NetServer> netServer;

    @Before
    public void setUp() throws Exception {
        checkTime = RuicherConfig.NET_CHECK_TIME;
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        if (netServer != null) {
            netServer.destroy();
        }
        RuicherConfig.NET_CHECK_TIME = checkTime;
        TestSupport.stop(server);
    }

    @Test
    public void droppedConnectionIsRestoredByItself() throws Exception {
        RuicherConfig.NET_CHECK_TIME = 1; // the service checks the connection every second
        MainActivity main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        TestSupport.waitFor("the service", () -> shadowOf(main).peekNextStartedService() != null);
        Intent service = shadowOf(main).getNextStartedService();
        netServer = Robolectric.buildService(NetServer.class, service).create().startCommand(0, 1);

        server.stop();
        TestSupport.waitFor("the drop", () -> !CoreTcpUtil.isActive());
        server.start();
        TestSupport.waitFor("the reconnect", () -> "服务器重新连接成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CoreTcpUtil.isActive());
        assertEquals(server.getGatewayPort(), CoreTcpUtil.address.getPort());
    }

    @Test
    public void logoutReturnsToLoginScreenAlsoOnNextStart() {
        MainActivity main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        main.showMenu();
        TestSupport.tap(main, R.id.ll_menu_slide_foot_logout);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        Intent restart = shadowOf(RuicherApplication.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        Activity next = TestSupport.start();
        assertTrue(next instanceof LoginActivity);
    }

    @Test
    public void chatPushOpensThatChat() {
        Account friend = server.addAccount("13800000002", "654321");
        server.getAccount(TestSupport.PHONE).addFriend(friend);
        MainActivity main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);

        PushManager.deliver(main, "新消息", "你好", "{\"acctid\":\"" + friend.acctid + "\"}", true);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        assertTrue(RuicherManager.currentActivity() instanceof MainActivity);
        MainActivity reopened = (MainActivity) RuicherManager.currentActivity();
        assertTrue(reopened.getCurrentFragment() instanceof Frag_Message_Chat);
    }

    @Test
    public void loginElsewhereForcesThisOneOffline() throws Exception {
        TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        Account a = server.getAccount(TestSupport.PHONE);
        try (Socket other = new Socket("127.0.0.1", server.getGatewayPort())) {
            other.getOutputStream().write(ProtoUtil.getProtoPackage(PBNetwork.LoginPlayerRequestC.getDescriptor().getFullName(),
                    PBNetwork.LoginPlayerRequestC.newBuilder().setAcctid(a.acctid).setConnectPassport(a.passport).build().toByteArray()));
            TestSupport.waitFor("the forced logout", () -> "您已被迫下线，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        }
        Intent restart = shadowOf(RuicherApplication.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(TestSupport.start() instanceof LoginActivity);
    }

    @Test
    public void newerVersionFromServerShowsUpdateDialog() {
        RuicherConfig.update_Flag = true; // as in a new process
        server.version = PBNetwork.VersionResponseS.newBuilder().setLastestVersion(99).setMinVersion(0).setInfo("修复问题").build();
        TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        TestSupport.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }
}
