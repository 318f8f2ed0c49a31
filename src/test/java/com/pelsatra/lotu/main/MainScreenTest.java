/*
 * Tests the main screen after login against a CloudServer: tab 0's list of rooms, devices and
 * infrared remotes and how it follows server pushes, a start with a saved login that heartbeats,
 * and the side-menu pages. Each test seeds the account, logs in through TestSupport and reads tab
 * 0 through its adapter items, found by name with row and room. tearDown destroys any NetServer a
 * test built, then stops the server.
 */
package com.pelsatra.lotu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixrelix.core.fragment.FragMain;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.TestSupport;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.fragment.homemanager.Frag_HomeManage;
import com.pelsatra.lotu.fragment.othermanager.FragWebView;
import com.pelsatra.lotu.fragment.othermanager.Frag_Menu_About;
import com.pelsatra.lotu.fragment.tabcontrol.FragTabControl;
import com.pelsatra.lotu.net.NetServer;
import com.pelsatra.lotu.standin.Account;
import com.pelsatra.lotu.standin.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicInteger;

import Network.PBNetwork;
import Operator.PBOperator;

/** The device list, the side-menu pages and the heartbeat, from the main screen after login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private CloudServer server;
    /**
     * Built only by the saved-login test; null otherwise.
     */
    private ServiceController<NetServer> netServer;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        if (netServer != null) netServer.destroy(); // its connection check timer
        TestSupport.stop(server);
    }

    /** The row of tab 0's list with this name, or null. */
    private static ControlModel row(ListView list, String name) {
        // Scans adapter items rather than child views, so no layout is needed; the first
        // ControlModel with that name wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ControlModel m = (ControlModel) list.getAdapter().getItem(i);
            if (name.equals(m.getName())) return m;
        }
        return null;
    }

    private static long room(ListView list, String name) {
        // Assumes the named row exists and holds a ChannelBean; infrared rows are read separately.
        return ((ChannelBean) row(list, name).getBean()).getGroupId();
    }

    @Test
    public void tabZeroListsTheRoomsDevicesAndFollowsPushes() {
        Account a = server.getAccount(TestSupport.PHONE);
        long living = a.addRoom("客厅");
        long bedroom = a.addRoom("卧室");
        a.addDevice(living, "A0B1C2D3E401", 22, "吊灯", "壁灯");
        a.addInfrared(living, "A0B1C2D3E402", "空调", 1, 1, 1);
        a.addDevice(bedroom, "A0B1C2D3E403", 111, "净化器");

        MainActivity main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        // Login starts NetServer; this test only reads the recorded intent.
        assertEquals(NetServer.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue(FragMain.getFragMain().getCurrentFragment() instanceof FragTabControl);
        // Tab 2, then tab 0 again: its list is there as before.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.frag_main_foot);
        // Leaving tab 0 for tab 2 and coming back checks that the list still shows the same rooms.
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(0).performClick();
        ListView list = (ListView) main.findViewById(R.id.frag_tab_control_slidelistview);
        assertEquals(living, room(list, "吊灯"));
        assertEquals(living, room(list, "壁灯"));
        assertEquals(bedroom, room(list, "净化器"));
        assertEquals(living, ((InfraredBean) row(list, "空调").getBean()).getGroupId());
        // Channel 1 of the switch starts off.
        assertFalse(row(list, "壁灯").isOn());

        // The server pushes the switch's new state: the list shows channel 1 on.
        server.pushDevice("A0B1C2D3E401", PBOperator.ChannelOperationRequestCS.newBuilder()
                .setDeviceMac("A0B1C2D3E401").setDeviceChannel(1).setState(1).setPri(5).build());
        // Only the pushed channel turns on; channel 0 stays off.
        TestSupport.waitFor("the pushed state", () -> row(list, "壁灯").isOn());
        assertFalse(row(list, "吊灯").isOn());
    }

    @Test
    public void savedLoginBeatsAndSideMenuEntriesOpenTheirPages() {
        AtomicInteger beats = new AtomicInteger();
        server.on(true, PBNetwork.HeartBeatCS.getDefaultInstance(), (s, r) -> {
            beats.incrementAndGet();
            s.send(r);
        });
        MainActivity first = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        // Finishing the first activity and clearing its started services leaves the next started
        // service to the saved-login start.
        first.finish();
        shadowOf(first).clearStartedServices();
        // A start with the saved login: the main screen, whose NetServer logs in again and beats.
        MainActivity main = (MainActivity) TestSupport.start();
        // NetServer is run by hand from the recorded intent, since Robolectric only records
        // started services.
        netServer = Robolectric.buildService(NetServer.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        TestSupport.waitFor("a heartbeat", () -> beats.get() > 0);

        TestSupport.tap(main, R.id.app_left);
        // The fourth menu entry opens a WebView showing the questions page from the app's assets.
        TestSupport.tap(main, R.id.ll_menu_slide4);
        assertTrue(main.getCurrentFragment() instanceof FragWebView);
        WebView web = (WebView) main.getCurrentFragment().getView().findViewById(R.id.wv_term);
        assertEquals("file:///android_asset/htm/questions.html", shadowOf(web).getLastLoadedUrl());
        main.onBackPressed();
        // Back at the menu, the about button and then the second entry open their own fragments.
        TestSupport.tap(main, R.id.frag_about_btn);
        assertTrue(main.getCurrentFragment() instanceof Frag_Menu_About);
        main.onBackPressed();
        TestSupport.tap(main, R.id.ll_menu_slide2);
        assertTrue(main.getCurrentFragment() instanceof Frag_HomeManage);
    }
}
