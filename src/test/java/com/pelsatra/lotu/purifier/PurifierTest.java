/*
 * Tests purifier units and web control panels reached from tab 0. DeviceStandIn and HttpStandIn
 * are fields started in setUp and stopped in tearDown, along with the server and CoreUdpUtil; each
 * test seeds its account device before logging in. openRow logs in, sends heartbeats until
 * UdpHeartManager holds the MAC, optionally waits for a downloaded panel file, then clicks that
 * device's row. openFirstRow clicks the first row with no device reporting. Tests read the top
 * fragment's views, tap its keys and poll both the screen and the Device bytes, switching to
 * mobile data to send keys through the server.
 */
package com.pelsatra.lotu.purifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelix.core.net.udp.CoreUdpUtil;
import com.ixrelix.core.widget.ScrollLayout;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.TestSupport;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.fragment.tabcontrol.bluelotu.FragBlueLotu;
import com.pelsatra.lotu.fragment.tabcontrol.bluelotu.FragLotuScene;
import com.pelsatra.lotu.fragment.web.FragWebControl;
import com.pelsatra.lotu.standin.Account;
import com.pelsatra.lotu.standin.CloudServer;
import com.pelsatra.lotu.standin.DeviceStandIn;
import com.pelsatra.lotu.standin.HttpStandIn;
import com.pelsatra.lotu.util.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import Common.PBMessage;

import java.io.File;

/** Purifier units and web control panels, from tab 0 against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PurifierTest {
    private CloudServer server;
    private final DeviceStandIn devices = new DeviceStandIn();
    private final HttpStandIn http = new HttpStandIn();
    private Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        account = server.getAccount(TestSupport.PHONE);
        // The server passes device traffic to this DeviceStandIn, which the mobile-data steps rely
        // on.
        server.devices = devices;
        devices.start();
        http.start();
        // UDP control needs Wi-Fi (WifiUtils.isWifiConnected).
        TestSupport.wifiConnected();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
        devices.stop();
        http.stop();
        // Shuts CoreUdpUtil down so its UDP state does not carry over to the next test.
        CoreUdpUtil.shutDown();
    }

    /** Logs in, lets the devices report over UDP and taps tab 0's row of the device. */
    private MainActivity openRow(String mac, String waitForFile) throws Exception {
        MainActivity main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        devices.sendHeartbeats();
        // The row is clicked only after the heartbeat is stored, so the opened screen can already
        // use the local UDP link.
        TestSupport.waitFor("the UDP heartbeat", () -> ManagerFactory.getUdpHeartManager().getHeartBean(mac) != null);
        if (waitForFile != null) {
            // For web panels, tab 0 downloads a zip into FILE_OPEN_ZIP, and the row must not open
            // before the zip exists.
            TestSupport.waitFor(waitForFile, () -> new File(RuicherConfig.FILE_OPEN_ZIP, waitForFile).exists());
        }
        ListView list = (ListView) main.findViewById(R.id.frag_tab_control_slidelistview);
        // Every row of the MAC is clicked, each view built fresh from the adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ChannelBean) ((ControlModel) list.getAdapter().getItem(i)).getBean()).getDeviceMac().equals(mac)) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Logs in and taps tab 0's first row, with no device reporting. */
    private MainActivity openFirstRow() {
        MainActivity main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        ListView list = (ListView) main.findViewById(R.id.frag_tab_control_slidelistview);
        // Position 0 is the one seeded device in the tests that call this.
        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A view of the screen on top (tab 0 holds views of the same ids below it). */
    private static View view(MainActivity main, int id) {
        return main.getCurrentFragment().getView().findViewById(id);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    private static void tap(MainActivity main, int id) {
        view(main, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purifierShowsReadingsOutdoorPmTakesKeysAndTimedScenes() throws Exception {
        String mac = "A0B1C2D3E4F50111";
        DeviceStandIn.Device unit = devices.addPurifier(mac, 2);
        // Of the four readings, the test later checks the first as indoor PM and the last as
        // humidity.
        unit.setReadings(75, 110, 26, 40);
        // The account city decides which HttpStandIn reading the screen shows; the test expects
        // the one added for 深圳市.
        account.city = "440300";
        account.addDevice(account.addRoom("客厅"), mac, 111, "净化器").getChannelListBuilder(0)
                .setLastZigbeeInfo(StringUtil.bytesToHexString(unit.open));
        http.addReading("深圳市", 60, 90);

        MainActivity main = openRow(mac, null);
        assertTrue(main.getCurrentFragment() instanceof FragBlueLotu);
        assertEquals("75", text(main, R.id.frag_lotu_purifier_shinei_pm));
        // Outdoor PM comes over HTTP, so it is polled; 60 is the first value given to addReading.
        TestSupport.waitFor("the outdoor PM", () -> text(main, R.id.frag_lotu_purifier_pm25_value).equals("60 μg/m³"));
        assertEquals("深圳 | 室外", text(main, R.id.frag_lotu_purifier_location_text));

        tap(main, R.id.frag_lotu_remote_btn_power);
        // Byte 7 of the unit's frame is its power flag, and byte 9, checked below, is its sleep
        // flag.
        TestSupport.waitFor("the unit switched on", () -> unit.open[7] == 1);
        // The fan-speed view is visible only while the remote shows the unit on.
        TestSupport.waitFor("the remote showing it on", () -> view(main, R.id.frag_lotu_remote_fengsu).getVisibility() == View.VISIBLE);
        // The same report repaints the readings page: humidity from its own two bytes.
        assertEquals("40", ((TextView) view(main, R.id.frag_lotu_purifier_3)
                .findViewById(R.id.frag_lotu_purifier_item_progress_value_text)).getText().toString());
        tap(main, R.id.frag_lotu_remote_btn_sleep);
        TestSupport.waitFor("the unit asleep", () -> unit.open[9] == 1);
        // In sleep the remote shows a fan speed of 0.
        TestSupport.waitFor("the remote showing sleep", () -> text(main, R.id.frag_lotu_remote_fengsu).equals("0"));
        // Without Wi-Fi the key goes through the server, and so does the unit's new state.
        TestSupport.mobileData();
        tap(main, R.id.frag_lotu_remote_btn_power);
        TestSupport.waitFor("the unit switched off", () -> unit.open[7] == 0);
        TestSupport.waitFor("the remote showing it off", () -> view(main, R.id.frag_lotu_remote_fengsu).getVisibility() != View.VISIBLE);

        ((ScrollLayout) view(main, R.id.frag_main_scroll_layout)).snapToScreen(1);
        tap(main, R.id.app_right);
        assertTrue(main.getCurrentFragment() instanceof FragLotuScene);
        tap(main, R.id.app_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_scene_add).performClick();
        TestSupport.waitFor("the scene listed", () -> view(main, R.id.frag_lotu_scene_item_time) != null);
        // The new scene takes the dialog's defaults: 01:01, switching off.
        assertEquals("01:01", text(main, R.id.frag_lotu_scene_item_time));
        assertEquals("关", text(main, R.id.frag_lotu_scene_item_status));
        PBMessage.Channel.Builder stored = account.findDevice(mac).getChannelListBuilder(0);
        // The server stores the scene as the channel's only plan.
        assertEquals(1, stored.getPlanListCount());

        ((CompoundButton) view(main, R.id.frag_lotu_scene_item_switch)).setChecked(false);
        // Unchecking the switch sets planPass to 1 on the stored plan.
        TestSupport.waitFor("the scene disabled", () -> stored.getPlanList(0).getPlanPass() == 1);
        ((View) view(main, R.id.frag_lotu_scene_item_time).getParent()).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestSupport.waitFor("the scene deleted", () -> view(main, R.id.frag_lotu_scene_item_time) == null);
        assertEquals(0, stored.getPlanListCount());
    }

    @Test
    public void webPanelSendsItsCommandAndReceivesTheReply() throws Exception {
        String mac = "A0B1C2D3E4F50101";
        DeviceStandIn.Device plug = devices.addDevice(mac, 101);
        // One state byte starting at 0, which the panel's commands overwrite.
        plug.open = new byte[]{0};
        // Publishes panel version 1 for the plug's product, which names the zip openRow waits for.
        http.publishPanel(plug.pid, 1);
        // The server device carries the plug's user and product ids, matching the published panel.
        account.addDevice(account.addRoom("客厅"), mac, 101, "面板插座").setUserId(plug.uid).setProductId(plug.pid);

        MainActivity main = openRow(mac, "open" + plug.pid + "_1.zip");
        assertTrue(main.getCurrentFragment() instanceof FragWebControl);
        ShadowWebView web = shadowOf((android.webkit.WebView) view(main, R.id.webView));
        // The page unzipped from the panel zip that tab 0 downloaded.
        TestSupport.waitFor("the panel page", () -> web.getLastLoadedUrl() != null && web.getLastLoadedUrl().endsWith("index.html"));
        assertTrue(new File(web.getLastLoadedUrl().replace("file://", "")).isFile());

        // What panel.html's power key sends.
        ((FragWebControl) web.getJavascriptInterface("RuiCherJsBridge")).SendControlCommand("{\"type\":\"web\",\"bytes\":[1]}");
        // Over Wi-Fi the command reaches the plug, and the reply is handed to the page by loading
        // a javascript: URL that calls $.receiveAction.
        TestSupport.waitFor("the plug switched on", () -> plug.open.length == 1 && plug.open[0] == 1);
        TestSupport.waitFor("the reply handed to the page", () -> web.getLastLoadedUrl().startsWith("javascript:$.receiveAction("));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"bytes\":[1]"));
        // With mobile data, the same bridge call goes through the server.
        TestSupport.mobileData();
        ((FragWebControl) web.getJavascriptInterface("RuiCherJsBridge")).SendControlCommand("{\"type\":\"web\",\"bytes\":[0]}");
        TestSupport.waitFor("the plug switched off through the server", () -> plug.open[0] == 0);
        TestSupport.waitFor("the server's reply handed to the page", () -> web.getLastLoadedUrl().contains("\"bytes\":[0]"));
    }

    @Test
    public void offlinePurifierOpensSayingSo() throws Exception {
        String mac = "A0B1C2D3E4F50112";
        // setState(0) marks the device offline on the server, so the indoor PM view shows the
        // not-connected text instead of a reading.
        account.addDevice(account.addRoom("客厅"), mac, 111, "净化器").setState(0).getChannelListBuilder(0)
                .setLastZigbeeInfo(StringUtil.bytesToHexString(devices.addPurifier(mac, 2).open));
        // No heartbeats are sent, so the app has no local report either.
        MainActivity main = openFirstRow();
        assertEquals("设备未连接", text(main, R.id.frag_lotu_purifier_shinei_pm));
    }

    /** A stored version-4 frame too short for the indoor readings opens without them. */
    @Test
    public void shortVersionFourFrameOpens() throws Exception {
        // An 18-byte frame with byte 2 set to 4 and all other bytes zero.
        byte[] frame = new byte[18];
        frame[2] = 4;
        account.addDevice(account.addRoom("客厅"), "A0B1C2D3E4F50113", 111, "净化器").getChannelListBuilder(0)
                .setLastZigbeeInfo(StringUtil.bytesToHexString(frame));
        MainActivity main = openFirstRow();
        // The screen still opens as FragBlueLotu despite the short frame.
        assertTrue(main.getCurrentFragment() instanceof FragBlueLotu);
    }
}
