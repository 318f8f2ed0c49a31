/*
 * Runs the login flow end to end under Robolectric against a local CloudServer that is started
 * before each test and stopped after it. A correct phone and password should open the main screen
 * and record the user. Blank fields or a wrong password should leave only a toast. Stopping
 * through TestSupport.stop waits for the app's connection to close, so the next test starts clean.
 */
package com.pelsatra.lotu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.standin.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password login through the login server and the gateway to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // TestSupport.server registers the PHONE and PASSWORD account before starting, so every
        // test here can log in with those constants.
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void passwordLoginReachesMainScreenAndStoresUser() {
        com.pelsatra.lotu.activity.MainActivity main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        assertTrue(ManagerFactory.getUserManager().isLogin());
        assertEquals(TestSupport.PHONE, ManagerFactory.getUserManager().getUserInfoBean().getAccount());
        assertTrue(main.findViewById(R.id.frag_tab_control_slidelistview) != null);
        // The gateway login carried the channel the push service bound at the start.
        String channel = server.getAccount(TestSupport.PHONE).channelId;
        // Checking emptiness first gives a clearer failure when no channel reached the server at
        // all, before comparing with the configured push channel id.
        assertFalse(channel.isEmpty());
        assertEquals(RuicherConfig.BAIDU_CHANNELID, channel);
    }

    @Test
    public void emptyFieldAndWrongPasswordShowTheirToasts() {
        Activity login = TestSupport.start();
        TestSupport.typeLogin(login, "", "");
        assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());

        TestSupport.typeLogin(login, TestSupport.PHONE, "wrong-password");
        TestSupport.waitFor("the wrong password toast", () -> "帐号或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
