/*
 * Drives the side menu's rooms, family sharing and hardware pages of a logged-in MainActivity
 * under Robolectric, against a CloudServer that each test gets new from TestSupport and stops
 * afterwards. Each test first seeds accounts, rooms, devices or shares straight onto the server's
 * Account objects, then logs in, clicks through pages and dialogs, waits for the server's replies
 * with TestSupport.waitFor, and checks both the server-side state and what the lists show. The
 * helpers idle the main looper after each click so posted UI work has run before the next lookup.
 */
package com.pelsatra.lotu.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.TestSupport;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.standin.Account;
import com.pelsatra.lotu.standin.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;

import Common.PBMessage;
import Network.PBNetwork;
import Operator.PBOperator;
import cn.pedant.SweetAlert.SweetAlertEditDialog;

/** Rooms, family sharing, hardware: the side menu's pages against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /**
     * Device code that setUp adds under group id 0; the rooms test finds it on the
     * unassigned-devices page, and the hardware test expects it to stay listed after another
     * device is unbound.
     */
    private static final String LOOSE = "AC0000000001";
    private CloudServer server;
    /**
     * The logged-in user's account on the server; tests read its groups, shares and devices to
     * check what the app sent.
     */
    private Account me;
    /**
     * Set by each test through loginToMain; every helper reads the top page from it, so none may
     * be called before login.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each starts with a new server holding the TestSupport phone
        // account plus the LOOSE device.
        server = TestSupport.server();
        me = server.getAccount(TestSupport.PHONE);
        me.addDevice(0, LOOSE, 22, "台灯");
    }

    @After
    public void tearDown() {
        // Stops the server after every test, failing ones included, so nothing from one test
        // carries into the next.
        TestSupport.stop(server);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so work a click posted, such as a fragment
        // change or a dialog, has happened before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a side-menu entry and returns the page on top. */
    private BaseFragment menu(int entry) {
        // The menu has to be open and idled before the entry's view can be tapped.
        main.showMenu();
        idle();
        TestSupport.tap(main, entry);
        return main.getCurrentFragment();
    }

    /**
     * Clicks a view on the given page and returns whatever page is on top afterwards: a new one if
     * the click pushed it, otherwise the same page.
     */
    private BaseFragment tap(BaseFragment page, int id) {
        page.getView().findViewById(id).performClick();
        idle();
        return main.getCurrentFragment();
    }

    private static ListView list(BaseFragment page, int id) {
        return page.getView().findViewById(id);
    }

    /** The position of the row whose text view textId shows text, or -1. */
    private static int row(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row from the adapter instead of reading visible children, so rows not
            // laid out are found too; rows without that text view, such as a footer, are skipped.
            TextView t = list.getAdapter().getView(i, null, list).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    private static void longClick(ListView list, int position) {
        // The row view is passed as null and the id as 0, so this works only while the listener
        // reads just the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        idle();
    }

    /** Taps a button of the dialog on top (SweetAlertDialog's confirm or cancel button). */
    private static void button(int id) {
        // Acts on the most recently shown dialog, so the intended dialog must be the last one
        // opened.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * Searches the server account's group builders by name; the first match wins and null means
     * none, which the delete check relies on.
     */
    private PBMessage.Group.Builder room(String name) {
        for (PBMessage.Group.Builder g : me.groups) {
            if (g.getGroupName().equals(name)) return g;
        }
        return null;
    }

    @Test
    public void roomsAddRenameMoveDelete() {
        // An extra, empty room for the delete at the end, and a remote outside any room so the
        // unassigned page lists two devices to move.
        me.addRoom("客厅");
        me.addInfrared(0, "AC0000000003", "空调", 1, 1, 1);
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        // The test keeps this page object, and later waits compare the top page to it to know the
        // app has come back here.
        BaseFragment first = menu(R.id.ll_menu_slide2);
        ListView firstList = list(first, R.id.frag_homemanange_listview);

        // The footer adds a room.
        firstList.getAdapter().getView(firstList.getAdapter().getCount() - 1, null, firstList).performClick();
        idle();
        BaseFragment add = main.getCurrentFragment();
        ((TextView) add.getView().findViewById(R.id.et_addnewhome_name)).setText("书房");
        tap(add, R.id.app_right);
        // Saving waits on the server's reply before the page pops, so the test polls rather than
        // asserting right after the tap.
        TestSupport.waitFor("the new room", () -> main.getCurrentFragment() == first);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Kept to prove that the rename and the move act on this same room id instead of a new
        // room.
        long study = room("书房").getGroupId();
        // Back on the page, the list shows it.
        ListView lv = list(first, R.id.frag_homemanange_listview);
        assertTrue(row(lv, R.id.tv_homemanage_homename, "书房") >= 0);

        // Long press, edit, a new name.
        longClick(lv, row(lv, R.id.tv_homemanage_homename, "书房"));
        // In the long-press dialog the cancel button opens the rename dialog, which then becomes
        // the latest dialog cast below.
        button(cn.pedant.SweetAlert.R.id.cancel_button);
        SweetAlertEditDialog edit = (SweetAlertEditDialog) ShadowDialog.getLatestDialog();
        edit.setContentText("卧室");
        button(cn.pedant.SweetAlert.R.id.confirm_button);
        TestSupport.waitFor("the rename", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(study, room("卧室").getGroupId());
        assertTrue(row(lv, R.id.tv_homemanage_homename, "卧室") >= 0);

        // The last row lists the unassigned devices: tick one, move it into the room.
        lv.performItemClick(null, lv.getAdapter().getCount() - 2, 0);
        idle();
        BaseFragment loose = main.getCurrentFragment();
        ListView devices = list(loose, R.id.lv_homenoadd_hardlist);
        devices.performItemClick(null, row(devices, R.id.tv_noaddhard_code, LOOSE), 0);
        devices.performItemClick(null, row(devices, R.id.tv_noaddhard_code, "AC0000000003"), 0); // a remote
        // The right title button opens a room picker using the rooms list layout; picking a room
        // sends the move, and the app then returns to the unassigned page.
        BaseFragment move = tap(loose, R.id.app_right);
        ListView targets = list(move, R.id.frag_homemanange_listview);
        targets.performItemClick(null, row(targets, R.id.tv_homemanage_homename, "卧室"), 0);
        TestSupport.waitFor("the move", () -> main.getCurrentFragment() == loose);
        assertEquals(study, me.findDevice(LOOSE).getGroupId());
        // Once the server confirms, the unassigned list drops both moved devices.
        assertEquals(-1, row(devices, R.id.tv_noaddhard_code, LOOSE));
        assertEquals(-1, row(devices, R.id.tv_noaddhard_code, "AC0000000003"));

        // Back on the rooms, the empty one is deleted.
        loose.onBack();
        idle();
        // Confirm is pressed twice, each time on whichever dialog is latest, before the delete
        // toast appears.
        longClick(lv, row(lv, R.id.tv_homemanage_homename, "客厅"));
        button(cn.pedant.SweetAlert.R.id.confirm_button);
        button(cn.pedant.SweetAlert.R.id.confirm_button);
        TestSupport.waitFor("the delete", () -> "成功删除分组".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, room("客厅"));
        assertEquals(-1, row(lv, R.id.tv_homemanage_homename, "客厅"));
    }

    @Test
    public void shareRoomWithFriendThenRemoveTheShare() {
        // A second account, made a friend of the user so it shows on the add-member page.
        Account friend = server.addAccount("13900000002", "123456");
        friend.nickname = "小蓝";
        me.addFriend(friend);
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        // The current room is the one the members page shows.
        BaseFragment rooms = menu(R.id.ll_menu_slide2);
        ListView lv = list(rooms, R.id.frag_homemanange_listview);
        lv.performItemClick(null, row(lv, R.id.tv_homemanage_homename, "我的房屋"), 0);
        idle();

        // members is kept from this page and polled while the share request completes.
        BaseFragment family = menu(R.id.ll_menu_slide7);
        ListView members = list(family, R.id.lv_menufamily_family);
        BaseFragment add = tap(family, R.id.app_right);
        ListView friends = list(add, R.id.lv_familyadd_friend);
        friends.performItemClick(null, row(friends, R.id.tv_menufamily_name, "小蓝"), 0);
        tap(add, R.id.app_right);
        // Waits for both the return to the family page and the friend's row, since the list
        // refreshes only after the reply.
        TestSupport.waitFor("the friend among the members", () -> main.getCurrentFragment() == family
                && row(members, R.id.tv_menufamily_name, "小蓝") >= 0);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        // On the server the share entry names the friend, and the friend's player info now lists
        // the shared room first.
        assertEquals(friend.acctid, me.shares.get(0).getShareAcctid());
        assertEquals(room("我的房屋").getGroupId(), friend.playerInfo().getGroupList(0).getGroupId());

        // Long press and confirm remove the member, which ends the share.
        longClick(members, row(members, R.id.tv_menufamily_name, "小蓝"));
        button(cn.pedant.SweetAlert.R.id.confirm_button);
        TestSupport.waitFor("the share removed", () -> "成功解除分享".equals(ShadowToast.getTextOfLatestToast())
                && row(members, R.id.tv_menufamily_name, "小蓝") < 0);
        assertTrue(me.shares.isEmpty());
        assertEquals(1, friend.playerInfo().getGroupListCount()); // their own room
    }

    @Test
    public void sharedRoomFollowsItsOwnersSwitching() throws Exception {
        // The owner's room, light, friendship and share are all set directly on the server before
        // the user logs in.
        Account owner = server.addAccount("13900000003", "123456");
        long hall = owner.addRoom("客厅");
        owner.addDevice(hall, "AC0000000003", 22, "吊灯");
        owner.addFriend(me);
        // The share names the room, the owning account and the receiving account; because of it
        // the user's home tab lists the owner's light after login.
        owner.shares.add(PBMessage.Share.newBuilder().setGroupId(hall).setDeviceAcctid(owner.acctid)
                .setShareAcctid(me.acctid).build());
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        ListView tab0 = (ListView) main.findViewById(R.id.frag_tab_control_slidelistview);
        assertFalse(tabRow(tab0, "吊灯").isOn());

        // The owner switches the light on from another phone.
        TestSupport.loginElsewhere(server, owner, "123456");
        // A plain socket to the server's gateway port plays the owner's other phone;
        // try-with-resources closes it after the wait.
        try (Socket phone = new Socket("127.0.0.1", server.getGatewayPort())) {
            // The login message with the owner's passport goes first, then a channel operation on
            // channel 0 of the light's mac with state 1.
            TestSupport.send(phone, PBNetwork.LoginPlayerRequestC.newBuilder().setAcctid(owner.acctid)
                    .setConnectPassport(owner.passport).build());
            TestSupport.send(phone, PBOperator.ChannelOperationRequestCS.newBuilder().setDeviceMac("AC0000000003")
                    .setDeviceChannel(0).setState(1).build());
            // Passes only once the server has pushed the change to the user's app and the home tab
            // row reflects it.
            TestSupport.waitFor("the light on", () -> tabRow(tab0, "吊灯").isOn());
        }
    }

    @Test
    public void hardwareListsBoundDevicesAndUnbindsOne() {
        // A second device in the default room, so it shows on the home tab as well as on the
        // hardware page.
        me.addDevice(room("我的房屋").getGroupId(), "AC0000000002", 22, "风扇");
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        ListView tab0 = (ListView) main.findViewById(R.id.frag_tab_control_slidelistview);
        assertTrue(tabRow(tab0, "风扇") != null);

        BaseFragment hardware = menu(R.id.ll_menu_slide3);
        ListView devices = list(hardware, R.id.lv_hardwaremanage_hardware);
        // The device outside any room is listed too.
        assertTrue(row(devices, R.id.tv_hardwaremanage_mac, LOOSE) >= 0);
        longClick(devices, row(devices, R.id.tv_hardwaremanage_mac, "AC0000000002"));
        button(cn.pedant.SweetAlert.R.id.confirm_button);
        TestSupport.waitFor("the unbind", () -> "删除绑定设备成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, me.findDevice("AC0000000002"));
        assertEquals(-1, row(devices, R.id.tv_hardwaremanage_mac, "AC0000000002"));
        // Only the chosen device is removed; the other stays listed.
        assertTrue(row(devices, R.id.tv_hardwaremanage_mac, LOOSE) >= 0);

        hardware.onBack();
        idle();
        // After leaving the hardware page the home tab no longer has the fan's row, without a new
        // login.
        assertEquals(null, tabRow(tab0, "风扇"));
    }

    /**
     * Finds a home-tab row by name through the adapter's items, which are ControlModel objects;
     * the first match wins and null means none.
     */
    private static ControlModel tabRow(ListView tab0, String name) {
        for (int i = 0; i < tab0.getAdapter().getCount(); i++) {
            ControlModel m = (ControlModel) tab0.getAdapter().getItem(i);
            if (name.equals(m.getName())) return m;
        }
        return null;
    }
}
