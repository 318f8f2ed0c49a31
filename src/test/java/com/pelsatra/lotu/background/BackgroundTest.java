/*
 * Exercises the app's background behaviour under Robolectric against a CloudServer: heartbeats,
 * reconnection by NetServer after the server drops, logout, chat notifications, being forced
 * offline by another login and the update prompt. setUp saves the two RuicherConfig timings that
 * tests shorten, and tearDown restores them, destroys any NetServer a test built and stops the
 * server, so changed static values do not leak into later tests. Most checks poll toasts or read
 * the next started activity, since these are how the app reports such events.
 */
package com.pelsatra.lotu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import java.util.concurrent.atomic.AtomicInteger;

import Network.PBNetwork;

/** What runs behind the screens: reconnecting after a dropped connection, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private CloudServer server;
    /**
     * Copies of the static RuicherConfig timings, taken in setUp and written back in tearDown.
     */
    private int sleepTime;
    private int checkTime;
    /**
     * Set only by the test that runs NetServer itself; null otherwise, which tearDown checks.
     */
    private ServiceController<NetServer> netServer;

    @Before
    public void setUp() throws Exception {
        sleepTime = RuicherConfig.TCP_SLEEP_TIME;
        checkTime = RuicherConfig.NET_CHECK_TIME;
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        if (netServer != null) {
            netServer.destroy();
        }
        RuicherConfig.TCP_SLEEP_TIME = sleepTime;
        RuicherConfig.NET_CHECK_TIME = checkTime;
        TestSupport.stop(server);
    }

    @Test
    public void heartbeatsKeepAnIdleAppLoggedIn() {
        AtomicInteger beats = new AtomicInteger();
        // The server handler counts each HeartBeatCS and sends it back as the reply.
        server.on(true, PBNetwork.HeartBeatCS.getDefaultInstance(), (s, r) -> {
            beats.incrementAndGet();
            s.send(r);
        });
        RuicherConfig.TCP_SLEEP_TIME = 2; // beats about every second; a send after 4 silent seconds logs in again
        TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        TestSupport.waitFor("four heartbeats", () -> beats.get() >= 4);
        // The reconnect toast must not be the latest one, so no drop was seen while the app sat
        // idle.
        assertNotEquals("网络状况不好，正在尝试重新连接服务器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void droppedConnectionIsRestoredUnlessTheLoginIsStale() throws Exception {
        RuicherConfig.NET_CHECK_TIME = 1; // the service checks the connection every second
        MainActivity main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        // Robolectric only records started services, so the test builds NetServer from the
        // recorded intent and calls create and startCommand itself.
        TestSupport.waitFor("the service", () -> shadowOf(main).peekNextStartedService() != null);
        Intent service = shadowOf(main).getNextStartedService();
        netServer = Robolectric.buildService(NetServer.class, service).create().startCommand(0, 1);

        // Stopping the server drops the TCP link; the test waits for CoreTcpUtil to report it
        // inactive before restarting.
        server.stop();
        TestSupport.waitFor("the drop", () -> !CoreTcpUtil.isActive());
        server.start();
        TestSupport.waitFor("the reconnect", () -> "服务器重新连接成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CoreTcpUtil.isActive());
        // The restored connection uses the gateway port again.
        assertEquals(server.getGatewayPort(), CoreTcpUtil.address.getPort());

        // Logged in on another phone meanwhile, the app's passport is stale: the reconnect is refused.
        TestSupport.loginElsewhere(server, server.getAccount(TestSupport.PHONE), TestSupport.PASSWORD);
        server.stop();
        TestSupport.waitFor("the drop", () -> !CoreTcpUtil.isActive());
        server.start();
        // With the passport now stale, the login made on reconnect is refused and a different
        // toast is shown.
        TestSupport.waitFor("the refusal", () -> "重新连接失败，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutReturnsToLoginScreenAlsoOnNextStart() {
        MainActivity main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        // Opens the side menu so the logout entry is reachable; confirming the SweetAlert dialog
        // then logs out.
        main.showMenu();
        TestSupport.tap(main, R.id.ll_menu_slide_foot_logout);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        // Logout restarts the app at SplashActivity, recorded on the application's shadow.
        Intent restart = shadowOf(RuicherApplication.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // A fresh start from SplashActivity lands on LoginActivity, so no saved login survived the
        // logout.
        Activity next = TestSupport.start();
        assertTrue(next instanceof LoginActivity);
    }

    @Test
    public void clickedChatNotificationOpensTheAppOnThatChat() {
        Account friend = server.addAccount("13800000002", "654321");
        server.getAccount(TestSupport.PHONE).addFriend(friend);
        TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        RuicherManager.finishAllActivity(); // the app closed

        RuicherApplication app = RuicherApplication.getInstance();
        // The notification's custom content names the friend's acctid as JSON, which decides the
        // chat that opens.
        PushManager.deliver(app, "新消息", "你好", "{\"acctid\":\"" + friend.acctid + "\"}", true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Starting from the recorded launch lands on MainActivity with the chat fragment on top.
        MainActivity opened = (MainActivity) TestSupport.start();
        assertTrue(opened.getCurrentFragment() instanceof Frag_Message_Chat);
    }

    @Test
    public void loginElsewhereForcesThisOneOffline() throws Exception {
        TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        Account a = server.getAccount(TestSupport.PHONE);
        // A second raw socket logs in with the same acctid and passport, as another phone would,
        // which makes the server force the app offline.
        try (Socket other = new Socket("127.0.0.1", server.getGatewayPort())) {
            TestSupport.send(other, PBNetwork.LoginPlayerRequestC.newBuilder().setAcctid(a.acctid).setConnectPassport(a.passport).build());
            TestSupport.waitFor("the forced logout", () -> "您已被迫下线，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        }
        Intent restart = shadowOf(RuicherApplication.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(TestSupport.start() instanceof LoginActivity);
    }

    @Test
    public void newerVersionFromServerShowsUpdateDialog() {
        RuicherConfig.update_Flag = true; // as in a new process
        // The server reports a latest version of 99, which the login flow answers with a
        // SweetAlertDialog.
        server.version = PBNetwork.VersionResponseS.newBuilder().setLastestVersion(99).setMinVersion(0).setInfo("修复问题").build();
        TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        TestSupport.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }
}
