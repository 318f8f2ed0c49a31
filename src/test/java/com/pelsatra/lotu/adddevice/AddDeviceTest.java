/*
 * Drives the add-device flows through MainActivity under Robolectric, against a CloudServer, a
 * DeviceStandIn for devices on the local network and an HttpStandIn for product lookups. setUp
 * builds and links these but leaves them stopped, so each test can register its devices first.
 * start() then starts them, logs in and taps the header's right button to reach the add-device
 * screen, and tearDown stops all three. Helpers read views of the fragment on top, tap list rows
 * through their adapters, bind a found device under a typed name and open its tab-0 row. Tests
 * check both the screens and what the server account and devices recorded.
 */
package com.pelsatra.lotu.adddevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.TestSupport;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.encryption.CodeResult;
import com.pelsatra.lotu.fragment.tabcontrol.bluelotu.FragLotuPurifierV4;
import com.pelsatra.lotu.fragment.tabcontrol.bluelotu.FragLotuRemoteV3;
import com.pelsatra.lotu.fragment.tabcontrol.bluelotu.FragLotuRemoteV4;
import com.pelsatra.lotu.fragment.tabcontrol.remotecontrol.FragSwitchModel;
import com.pelsatra.lotu.standin.Account;
import com.pelsatra.lotu.standin.CloudServer;
import com.pelsatra.lotu.standin.DeviceStandIn;
import com.pelsatra.lotu.standin.HttpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import Common.PBMessage;

/** Binding a found device and one-key Wi-Fi setup; an air-conditioner remote. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private static final String PURIFIER = "00124B00C1D2E301";
    private static final String PURIFIER_V3 = "00124B00C1D2E302";
    private static final String IR_HOST = "00124B00C1D2E331";
    private CloudServer server;
    private DeviceStandIn devices;
    private HttpStandIn http;
    private Account account;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The account is fetched before any test runs, so tests can seed it and later read back
        // what the app stored there.
        server = TestSupport.server();
        account = server.getAccount(TestSupport.PHONE);
        devices = new DeviceStandIn();
        // Links the server to this DeviceStandIn, so assertions on a Device's fields such as bound
        // can see what happened through the server.
        server.devices = devices;
        http = new HttpStandIn();
        // Reports Wi-Fi as connected before any activity starts.
        TestSupport.wifiConnected();
    }

    @After
    public void tearDown() throws Exception {
        devices.stop();
        http.stop();
        TestSupport.stop(server);
    }

    /**
     * Must run after the test has registered its devices and products: it starts DeviceStandIn and
     * HttpStandIn, logs in and taps the right header button, which opens the add-device screen
     * that bind and the other taps expect.
     */
    private void start() throws Exception {
        devices.start();
        http.start();
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        TestSupport.tap(main, R.id.app_right);
    }

    /**
     * Searches only the top fragment's view, so views with the same id in fragments below are not
     * matched; it returns null when the top fragment lacks the id.
     */
    private View view(int id) {
        return main.getCurrentFragment().getView().findViewById(id);
    }

    /**
     * Once headers or footers are added, ListView wraps its adapter in a HeaderViewListAdapter;
     * unwrapping gives the count and positions of the data rows alone, without header offsets.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Taps the row whose text view starts with text, as a finger reaches the view its adapter builds. */
    private void tapRow(ListView list, int textId, String text, int id) {
        // Each row is built fresh with getView(i, null, list) rather than read from laid-out
        // children, so rows off screen are found too, and the first match wins.
        for (int i = 0; i < rows(list).getCount(); i++) {
            View row = rows(list).getView(i, null, list);
            if (((TextView) row.findViewById(textId)).getText().toString().startsWith(text)) {
                row.findViewById(id).performClick();
                // Runs the main looper's queued tasks so the click's effects, such as fragment
                // transactions, land before the caller continues.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Binds the found purifier of this MAC, bound under its product's name, and names it: tab 0 then lists it. */
    private void bind(String mac, String name) {
        ListView list = (ListView) view(R.id.frag_add_device_list_view);
        // The list fills only after the devices' heartbeats are seen, so it is polled rather than
        // read at once.
        TestSupport.waitFor("the found device", () -> list.getAdapter() != null && rows(list).getCount() > 0);
        // The row is matched by the MAC shown in item_need_add_device_num, and that row's add
        // button is clicked.
        tapRow(list, R.id.item_need_add_device_num, mac, R.id.item_need_add_device_add_btn);
        ViewFlipper flipper = (ViewFlipper) view(R.id.frag_add_device_flipper);
        // Child 1 of the flipper is the naming page, shown once the binding has gone through.
        TestSupport.waitFor("the naming page", () -> flipper.getDisplayedChild() == 1);
        // By this point the server account already holds the device, with channel 0 named after
        // the product given to HttpStandIn.
        assertEquals("云杉新风机", account.findDevice(mac).getChannelList(0).getChannelNickName());
        ((TextView) view(R.id.frag_add_device_2_edit_name)).setText(name);
        // The wait reads the local channel table, so it also covers the new name reaching the
        // local database, not just the screen change to FragMain.
        TestSupport.tap(main, R.id.frag_add_device_2_btn);
        TestSupport.waitFor("tab 0 with the device", () -> main.getCurrentFragment() instanceof com.ixrelix.core.fragment.FragMain
                && name.equals(ManagerFactory.getChannelManager().getChannelBeanByMacNum(mac, 0).getChannelNickName()));
    }

    /** Opens the purifier's row on tab 0; its screen's pages. */
    private FragmentManager open(String mac) {
        // Clicks every tab-0 row whose channel belongs to the MAC, building each row view fresh
        // from the adapter.
        ListView tab0 = (ListView) main.findViewById(R.id.frag_tab_control_slidelistview);
        for (int i = 0; i < tab0.getAdapter().getCount(); i++) {
            if (mac.equals(((ChannelBean) ((ControlModel) tab0.getAdapter().getItem(i)).getBean()).getDeviceMac())) {
                tab0.getAdapter().getView(i, null, tab0).performClick();
            }
        }
        // Lets the opened fragment attach, so its child FragmentManager already holds the page
        // fragments when returned.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getCurrentFragment().getChildFragmentManager();
    }

    @Test
    public void bindingFoundPurifiersNamingThemAndOpeningThem() throws Exception {
        // The second argument matches the frame versions whose screens are asserted below: V4
        // pages for this unit, V3 for the older one.
        DeviceStandIn.Device purifier = devices.addPurifier(PURIFIER, 4);
        DeviceStandIn.Device older = devices.addPurifier(PURIFIER_V3, 3);
        // Both start unbound; binding must flip purifier.bound to true.
        purifier.bound = older.bound = false;
        // Names the product, which bind expects as the channel's default name.
        http.addProduct(purifier.pid, "云杉新风机");
        start();
        // Heartbeats make the devices known to the app; bind waits for the list they fill.
        devices.sendHeartbeats();
        bind(PURIFIER, "客厅新风");
        assertTrue(purifier.bound);
        // FragAddDevice binds each device into a new room named after its MAC.
        PBMessage.Device d = account.findDevice(PURIFIER).build();
        // Reads the last group in account.groups, so this relies on the new room being appended.
        assertEquals(PURIFIER, account.groups.get(account.groups.size() - 1).getGroupName());
        assertEquals(account.groups.get(account.groups.size() - 1).getGroupId(), d.getGroupId());
        assertEquals("客厅新风", d.getChannelList(0).getChannelNickName());
        // The screens of the unit's frame version.
        FragmentManager pages = open(PURIFIER);
        assertTrue(pages.findFragmentById(R.id.frag_blue_lotu_1) instanceof FragLotuPurifierV4);
        assertTrue(pages.findFragmentById(R.id.frag_blue_lotu_2) instanceof FragLotuRemoteV4);

        // Back from the device screen to tab 0; the header button then reaches the add-device
        // screen again for the second binding.
        main.onBackPressed();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        TestSupport.tap(main, R.id.app_right);
        bind(PURIFIER_V3, "卧室新风");
        // The version-3 unit gets FragLotuRemoteV3 in the first page slot, where the version-4
        // unit had the purifier page.
        assertTrue(open(PURIFIER_V3).findFragmentById(R.id.frag_blue_lotu_1) instanceof FragLotuRemoteV3);
    }

    @Test
    public void oneKeySetupReachesSuccess() throws Exception {
        DeviceStandIn.Device plug = devices.addDevice("00124B00C1D2E311", 11, 0);
        // Left unconfigured, so the plug takes part in one-key setup with the SSID and password
        // typed below.
        plug.configured = false;
        start();
        TestSupport.tap(main, R.id.frag_add_device_one_key_config);
        ((TextView) view(R.id.frag_onekey_wifi_ssid)).setText("HomeWiFi");
        ((TextView) view(R.id.frag_onekey_wifi_pwd)).setText("wifi-secret");
        TestSupport.tap(main, R.id.frag_onekey_config_btn);
        // Success is the one-key dialog's flipper on child 1 showing the plug's MAC. It is polled
        // because the configuration finishes asynchronously.
        TestSupport.waitFor("the success page", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && ((ViewFlipper) dialog.findViewById(R.id.dialog_one_key_config_layout_flipper)).getDisplayedChild() == 1
                    && plug.mac.equals(((TextView) dialog.findViewById(R.id.dialog_one_key_config_ok_mac)).getText().toString());
        });
        // The credentials typed on screen reached the plug unchanged.
        assertEquals("HomeWiFi", plug.ssid);
        assertEquals("wifi-secret", plug.wifiPassword);
    }

    @Test
    public void infraredRemoteMatchedTestedAndNamed() throws Exception {
        // The host is bound on the server in the first group, and DeviceStandIn also runs it, so
        // its heartbeats reach the app.
        account.addDevice(account.groups.get(0).getGroupId(), IR_HOST, 31, "温度", "湿度", "光照");
        devices.addDevice(IR_HOST, 31, 26, 50, 3);
        start();
        devices.sendHeartbeats();
        // The remote-control flow needs the host in MainActivity.UdpMap, which its heartbeats
        // fill.
        TestSupport.waitFor("the host's heartbeat", () -> MainActivity.UdpMap.containsKey(IR_HOST));
        TestSupport.tap(main, R.id.frag_add_device_add_remote_control);
        TestSupport.tap(main, R.id.frag_remote_control_choose_type_btn);
        ListView brands = (ListView) view(R.id.selectBrandListView);
        // The brand search: "md" (美的's initials) lists 美的 alone, in the rows shown before.
        brands.measure(0, 0);
        brands.layout(0, 0, 480, 2000);
        ((TextView) view(R.id.filter_edit)).setText("md");
        brands.measure(0, 0);
        brands.layout(0, 0, 480, 2000);
        assertEquals(1, brands.getChildCount());
        assertEquals("美的(Midea)", ((TextView) brands.getChildAt(0).findViewById(R.id.tv_selectbrand)).getText().toString());
        ((TextView) view(R.id.filter_edit)).setText("");
        tapRow(brands, R.id.tv_selectbrand, "格力", R.id.tv_selectbrand_panel);
        TestSupport.tap(main, R.id.frag_remote_control_choose_model_btn);
        // Choosing a model makes the app put the host into learning mode, which the Device
        // records.
        TestSupport.waitFor("learning", () -> devices.device(IR_HOST).learning);

        // The user presses the power key of a Gree remote of the second kind (remote_index 1).
        byte[] signal = new java.math.BigInteger("2600A4001E3C1E3C1E3C1E3C", 16).toByteArray();
        // The host reports the learned signal; once it is matched, the app switches to
        // FragSwitchModel.
        devices.learn(IR_HOST, signal);
        TestSupport.waitFor("the matched model", () -> main.getCurrentFragment() instanceof FragSwitchModel);
        // The centre key sends the matched code to the host as infrared, so lastInfrared is
        // polled.
        TestSupport.tap(main, R.id.iv_center_switch);
        TestSupport.waitFor("the code at the device", () -> devices.device(IR_HOST).lastInfrared != null);
        // Gree's code groups are {1, 2, 3}: remote_index 1 takes group 2.
        byte[] sent = devices.device(IR_HOST).lastInfrared;
        int[] row = CodeResult.getCodeResultByRow(2);
        // Bytes 10 and 11 of the frame carry the code group high byte first; for example, 0x00
        // then 0x02 gives (0 << 8) | 2 = 2.
        assertEquals(2, ((sent[10] & 0xff) << 8) | (sent[11] & 0xff));
        // From byte 20 on, the frame must carry row 2 of CodeResult without its first element,
        // with each int narrowed to a byte.
        byte[] expected = new byte[row.length - 1];
        for (int i = 1; i < row.length; i++) expected[i - 1] = (byte) row[i];
        assertArrayEquals(expected, Arrays.copyOfRange(sent, 20, 20 + expected.length));

        // Dismisses the dialog shown after the test key; the model button then opens the naming
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestSupport.tap(main, R.id.frag_switch_model_btn);
        Dialog naming = ShadowDialog.getLatestDialog();
        ((TextView) naming.findViewById(R.id.et_remotec_rename)).setText("卧室空调");
        naming.findViewById(R.id.btn_remotec_confirm).performClick();
        // Saving the name returns to FragMain, where tab 0 must list an InfraredBean of that name.
        TestSupport.waitFor("tab 0 with the remote", () -> main.getCurrentFragment() instanceof com.ixrelix.core.fragment.FragMain
                && onTab0("卧室空调"));
        // The server now holds the account's first infrared record, with brand 1 and code group 2
        // on the host's MAC.
        PBMessage.Infrared ir = account.infrareds.get(0).build();
        assertEquals(1, ir.getBrand());
        assertEquals(2, ir.getCode());
        assertEquals(IR_HOST, ir.getMac());
    }

    /**
     * Checks the adapter for null because waitFor may poll before the list is bound; only
     * InfraredBean rows are compared by name.
     */
    private boolean onTab0(String remote) {
        ListAdapter a = ((ListView) main.findViewById(R.id.frag_tab_control_slidelistview)).getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object bean = ((ControlModel) a.getItem(i)).getBean();
            if (bean instanceof InfraredBean && remote.equals(((InfraredBean) bean).getName())) return true;
        }
        return false;
    }
}
