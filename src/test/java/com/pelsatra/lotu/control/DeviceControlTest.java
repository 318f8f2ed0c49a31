/*
 * Tests switching and reading device channels from tab 0 and from detail screens. setUp seeds one
 * room in the server account with four devices, has DeviceStandIn report for two of them, reports
 * Wi-Fi and logs in, so each test starts on tab 0. Helpers find a channel's laid-out row, tell on
 * from off by the row's background colour and read the server's stored state. heartbeatsUntil
 * keeps the devices sending UDP reports while a condition is polled. Tests compare what tab 0 or a
 * detail screen shows with the Device channels and the account.
 */
package com.pelsatra.lotu.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.TestSupport;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.fragment.tabcontrol.FragDetailNightLight;
import com.pelsatra.lotu.standin.Account;
import com.pelsatra.lotu.standin.CloudServer;
import com.pelsatra.lotu.standin.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switching a channel from tab 0 and a detail screen, against both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    private static final String SWITCH = "00124B00A1B2C301";
    private static final String LIGHT = "00124B00A1B2C302";
    private static final String MAGNET = "00124B00A1B2C303";
    private static final String SENSOR = "00124B00A1B2C304";
    private CloudServer server;
    private DeviceStandIn devices;
    private Account account;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        account = server.getAccount(TestSupport.PHONE);
        // All four devices share this room.
        long room = account.addRoom("客厅");
        account.addDevice(room, SWITCH, 22, "吊灯", "壁灯");
        account.addDevice(room, LIGHT, 41, "小夜灯");
        // Stores one log record for the night light, which nightLightShowsTheStoredLog expects to
        // find.
        account.record(LIGHT, 0, 0, 25);
        // Channel 0 of the magnet is stored at state 1 on the server, which its detail icon shows
        // as on.
        account.addDevice(room, MAGNET, 71, "大门").getChannelListBuilder(0).setChannelState(1);
        // Channel 1 of the sensor stores a humidity of 100, the value sensorShowsAFullHumidity
        // checks.
        account.addDevice(room, SENSOR, 31, "温度", "湿度", "光照").getChannelListBuilder(1).setHimudity(100);
        devices = new DeviceStandIn();
        // Only SWITCH and MAGNET report over UDP; LIGHT and SENSOR exist on the server alone.
        devices.addDevice(SWITCH, 22, 0, 0);
        devices.addDevice(MAGNET, 71, 1);
        devices.start();
        // UdpHeartManager uses a device's heartbeat only while Wi-Fi is reported connected.
        TestSupport.wifiConnected();
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
    }

    @After
    public void tearDown() throws Exception {
        devices.stop();
        TestSupport.stop(server);
    }

    /** The row of tab 0 showing the channel. */
    private View row(String mac, int channel) {
        // Measures and lays out the list so it creates child views; only laid-out children are
        // searched, so the row must fit in the 2000-pixel height, and null means not found.
        ListView list = (ListView) main.findViewById(R.id.frag_tab_control_slidelistview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Pairing getItemAtPosition(i) with getChildAt(i) works because the list is not
            // scrolled, so child 0 is position 0.
            ChannelBean c = (ChannelBean) ((ControlModel) list.getItemAtPosition(i)).getBean();
            if (c.getDeviceMac().equals(mac) && c.getChannelNumber() == channel) return list.getChildAt(i);
        }
        return null;
    }

    private boolean rowOn(String mac, int channel) {
        View row = row(mac, channel);
        // A row counts as on when its background colour differs from bg_item_close; this assumes
        // the row exists and has a ColorDrawable background.
        return ((ColorDrawable) row.getBackground()).getColor() != main.getResources().getColor(R.color.bg_item_close);
    }

    private int serverState(int channel) {
        // Reads SWITCH's channel state as the server account stores it.
        return account.findDevice(SWITCH).getChannelList(channel).getChannelState();
    }

    @Test
    public void switchingAChannelFromTabZero() throws Exception {
        devices.sendHeartbeats();
        TestSupport.waitFor("the device's heartbeat", () -> MainActivity.UdpMap.containsKey(SWITCH));
        // Before any tap, the row shows the channel off.
        assertTrue(!rowOn(SWITCH, 0));

        // Tapping the logo panel toggles the channel; the wait needs the row, the Device and the
        // server all agreeing.
        row(SWITCH, 0).findViewById(R.id.item_logo_panel).performClick();
        TestSupport.waitFor("the channel on", () -> rowOn(SWITCH, 0)
                && devices.device(SWITCH).channels[0] == 1 && serverState(0) == 1);

        row(SWITCH, 0).findViewById(R.id.item_logo_panel).performClick();
        TestSupport.waitFor("the channel off", () -> !rowOn(SWITCH, 0)
                && devices.device(SWITCH).channels[0] == 0 && serverState(0) == 0);
    }

    /** The switch is pressed at the wall: only its UDP reports (heartbeats) tell the app. */
    @Test
    public void udpReportRepaintsTabZeroAndTheOpenSwitch() {
        // Changing Device.channels models a press at the wall; the app sends no command.
        devices.device(SWITCH).channels[0] = 1;
        heartbeatsUntil("tab 0 on", () -> rowOn(SWITCH, 0));
        row(SWITCH, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView icon = main.getCurrentFragment().getView().findViewById(R.id.frag_detail_switch_icon);
        devices.device(SWITCH).channels[0] = 0;
        // The icon is compared by the resource it was created from, so the check follows the
        // drawable swap to icon_off.
        heartbeatsUntil("the open switch off", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_off);
    }

    /** The door closes: the magnet's UDP state report repaints its open (read-only) screen. */
    @Test
    public void magnetShowsItsStateAndItsUdpReport() {
        row(MAGNET, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView icon = main.getCurrentFragment().getView().findViewById(R.id.frag_detail_switch_icon);
        // The icon starts on because the magnet's channel 0 is stored at state 1.
        assertTrue(shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_on);
        devices.device(MAGNET).channels[0] = 0;
        heartbeatsUntil("the open magnet closed", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_off);
    }

    /** Heartbeats go on until the condition holds, as a device keeps sending them. */
    private void heartbeatsUntil(String what, java.util.function.BooleanSupplier done) {
        // Each poll sends one round of heartbeats before testing the condition; checked exceptions
        // are wrapped because a BooleanSupplier cannot throw them.
        TestSupport.waitFor(what, () -> {
            try {
                devices.sendHeartbeats();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return done.getAsBoolean();
        });
    }

    /** A full humidity, which the two digit images can't hold, shows as text. */
    @Test
    public void sensorShowsAFullHumidity() {
        // Channel 1 of the sensor is its humidity row.
        row(SENSOR, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = main.getCurrentFragment().getView().findViewById(R.id.frag_detail_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("100", text.getText().toString());
    }

    @Test
    public void nightLightShowsTheStoredLog() {
        row(LIGHT, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof FragDetailNightLight);
        TextView log = (TextView) main.getCurrentFragment().getView().findViewById(R.id.frag_detail_nightlight_log_text);
        // The log loads asynchronously, so its text is polled for the stored record's message.
        TestSupport.waitFor("the night light's log", () -> log.getText().toString().contains("检测到有人经过"));
    }
}
