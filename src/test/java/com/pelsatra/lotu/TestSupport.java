package com.pelsatra.lotu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.Message;
import com.ixrelix.core.net.tcp.CoreTcpUtil;
import com.ixrelix.core.utils.MD5Encript;
import com.pelsatra.lotu.activity.LoginActivity;
import com.pelsatra.lotu.activity.SplashActivity;
import com.pelsatra.lotu.config.RuicherManager;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.net.NetServer;
import com.pelsatra.lotu.standin.Account;
import com.pelsatra.lotu.standin.CloudServer;
import com.pelsatra.lotu.util.ProtoUtil;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import Network.PBNetwork;

/** Shared steps of the job tests: the stand-ins, the app's start and its login screen. */
public final class TestSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, while replies arrive on network threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Robolectric gives each test a new application but keeps the app's static state: finish the
     * previous test's activities (which drops their network listeners), forget its last failed
     * connect, its last send, its last auto login and the managers bound to its database.
     */
    public static void reset() {
        RuicherManager.finishAllActivity();
        CoreTcpUtil.lastConnectFailTime = 0;
        NetServer.lastAutoTime = 0;
        CoreTcpUtil.lastSendSuccessTime = 0;
        try {
            for (Field f : ManagerFactory.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app at SplashActivity and follows it to the activity it opens. */
    public static Activity start() {
        reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        }
        return Robolectric.buildActivity(com.pelsatra.lotu.activity.MainActivity.class, next).setup().get();
    }

    /** Types into the login form and taps login. */
    public static void typeLogin(Activity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.et_login_account)).setText(phone);
        ((TextView) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    public static com.pelsatra.lotu.activity.MainActivity loginToMain(String phone, String password) {
        Activity login = start();
        typeLogin(login, phone, password);
        return main(login);
    }

    /** The main screen the login screen opens once logged in. */
    public static com.pelsatra.lotu.activity.MainActivity main(Activity login) {
        waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        com.pelsatra.lotu.activity.MainActivity activity = Robolectric
                .buildActivity(com.pelsatra.lotu.activity.MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps a view found by id in the activity. */
    public static void tap(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reports Wi-Fi connected, as the app's UDP control (WifiUtils.isWifiConnected) wants. */
    public static void wifiConnected() {
        network(android.net.ConnectivityManager.TYPE_WIFI);
    }

    /** Reports mobile data only: the app sends device commands through the server alone. */
    public static void mobileData() {
        network(android.net.ConnectivityManager.TYPE_MOBILE);
    }

    private static void network(int type) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(cm).setBackgroundDataSetting(true);
    }

    /**
     * Stops the stand-in and lets the app see its connection close within this test, so that the
     * close does not reach the next test's application.
     */
    public static void stop(CloudServer server) {
        server.stop();
        waitFor("the connection to close", () -> !CoreTcpUtil.isActive());
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one frame as the app builds it. */
    public static void send(Socket socket, Message m) throws IOException {
        socket.getOutputStream().write(ProtoUtil.getProtoPackage(m.getDescriptorForType().getFullName(), m.toByteArray()));
    }

    /** Another phone logs in as the account at the login server, which gives it a new passport. */
    public static void loginElsewhere(CloudServer server, Account a, String password) throws IOException {
        long old = a.passport;
        try (Socket login = new Socket("127.0.0.1", server.getLoginPort())) {
            send(login, PBNetwork.LoginRequestC.newBuilder().setAccountName(a.accountName)
                    .setPassword(MD5Encript.getMD5(password)).setLoginType(5).build());
            waitFor("the other phone's login", () -> a.passport != old);
        }
    }

    /** A cloud-server stand-in with one account, started. */
    public static CloudServer server() throws java.io.IOException {
        CloudServer server = new CloudServer();
        server.addAccount(PHONE, PASSWORD);
        server.start();
        return server;
    }
}
