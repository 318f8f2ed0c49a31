package com.pelsatra.lotu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.TestSupport;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.fragment.tabcontrol.FragAddDevice;
import com.pelsatra.lotu.fragment.tabcontrol.FragDetailSwitch;
import com.pelsatra.lotu.standin.Account;
import com.pelsatra.lotu.standin.CloudServer;
import com.pelsatra.lotu.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertEditDialog;
import Common.PBMessage;

/** Device settings and timers, from a switch's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Mac of the seeded switch; findDevice matches it ignoring case.
     */
    private static final String MAC = "AABBCCDDEE01";
    private CloudServer server;
    private Account account;
    /**
     * Group id that addRoom returns for the second room; the move step waits for the switch's
     * group id to equal it.
     */
    private long bedroom;
    /**
     * Set by each test after login; the helpers read views and screens through it, so none of them
     * may run before that.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        account = server.getAccount(TestSupport.PHONE);
        bedroom = account.addRoom("卧室");
        // groups.get(0) is the default room that the Account constructor adds, so the switch
        // starts there, not in bedroom, with channel 0 switched off (state 0).
        account.addDevice(account.groups.get(0).getGroupId(), MAC, 22, "台灯");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Tab 0's row of the switch. */
    private View row() {
        ListView list = (ListView) main.findViewById(R.id.frag_tab_control_slidelistview);
        // A ListView creates its child rows only after measure and layout, and the fixed 480x2000
        // box is tall enough for the rows the tests use; getChildAt(0) gives null while the list
        // is empty, which the first test's waitFor relies on.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(0);
    }

    /** The switch's detail screen, opened from its row on tab 0. */
    private BaseFragment openDetail() {
        row().performClick();
        // Idling the main looper runs the work that the click posted, so getCurrentFragment sees
        // the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof FragDetailSwitch);
        return main.getCurrentFragment();
    }

    /** Taps a view of the top screen and returns the screen on top afterwards. */
    private BaseFragment tap(BaseFragment frag, int id) {
        // The id must exist in frag's layout; otherwise findViewById gives null and the click
        // throws NullPointerException.
        frag.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getCurrentFragment();
    }

    private PBMessage.Channel.Builder channel() {
        // Each call reads the account's current builder, so waitFor lambdas see a server handler's
        // change as soon as it is made.
        return account.findDevice(MAC).getChannelListBuilder(0);
    }

    @Test
    public void aUserWhoRegisteredInTheAppOpensSettingsAndAddDevice() {
        Activity login = TestSupport.start();
        TestSupport.tap(login, R.id.iv_login_qq); // a new QQ user registers and logs in
        main = TestSupport.main(login);
        // The QQ user is a new account, not the seeded PHONE one, so it is looked up by the name
        // the app stored after registering.
        Account user = server.getAccount(ManagerFactory.getUserManager().getUserInfoBean().getAccount());
        // A switch bound to the new account in no room, pushed as a bind pushes it: the settings show the current room.
        server.pushDevice("AABBCCDDEE02", user.addDevice(0, "AABBCCDDEE02", 22, "夜灯").build());
        // The push arrives asynchronously, so this polls; row() gives null until the list has a
        // child.
        TestSupport.waitFor("the switch on tab 0", () -> row() != null);
        BaseFragment setting = tap(openDetail(), R.id.frag_detail_set_btn);
        assertEquals(Account.DEFAULT_ROOM, ((TextView) setting.getView().findViewById(R.id.frag_set_setting_room_name)).getText().toString());
        // Two backs leave the settings and then the detail screen, returning to tab 0, where
        // app_right opens the add screen.
        main.onBackPressed();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.tap(main, R.id.app_right);
        assertTrue(main.getCurrentFragment() instanceof FragAddDevice);
    }

    @Test
    public void switchRenameMoveAndReadLog() {
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        // Tapping the logo panel turns the switch on; the server's state 1 confirms it, and this
        // switching is the line the log step checks at index 3.
        row().findViewById(R.id.item_logo_panel).performClick();
        TestSupport.waitFor("the switch", () -> channel().getChannelState() == 1);
        BaseFragment setting = tap(openDetail(), R.id.frag_detail_set_btn);
        tap(setting, R.id.frag_set_setting_rename);
        // The rename dialog is the latest one shown; setContentText fills its edit text, so
        // confirming sends the new name.
        SweetAlertEditDialog rename = (SweetAlertEditDialog) ShadowDialog.getLatestDialog();
        rename.setContentText("床头灯");
        rename.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestSupport.waitFor("the new name", () -> "床头灯".equals(channel().getChannelNickName()));
        TextView name = setting.getView().findViewById(R.id.frag_set_time_name);
        TestSupport.waitFor("the name on screen", () -> name.getText().toString().equals("设备名称：床头灯"));

        BaseFragment room = tap(setting, R.id.frag_set_setting_room);
        ListView rooms = room.getView().findViewById(R.id.frag_set_room_list_view);
        // Chooses the room at position 2, which the move must reach (bedroom); app_right then
        // submits the choice.
        rooms.performItemClick(null, 2, 0);
        tap(room, R.id.app_right);
        TestSupport.waitFor("the move", () -> account.findDevice(MAC).getGroupId() == bedroom);
        // The move and the return to the settings happen asynchronously, so both are polled before
        // the toast and the local channel cache are checked.
        TestSupport.waitFor("back on the settings", () -> main.getCurrentFragment() == setting);
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        // Checks the app's local channel cache as well as the server, so both sides must reflect
        // the move.
        assertEquals(bedroom, ManagerFactory.getChannelManager().getChannelBeanByMacNum(MAC, 0).getGroupId());

        BaseFragment log = tap(setting, R.id.frag_set_setting_log);
        ListView lines = log.getView().findViewById(R.id.frag_set_log_list_view);
        // The list's header and footer, the move, the rename and the switch, newest first.
        TestSupport.waitFor("the log", () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 5);
        // Rows run header 0, move 1, rename 2, switch 3, footer 4, so index 3 is the switching
        // line.
        TextView switched = lines.getAdapter().getView(3, null, lines).findViewById(R.id.list_item_setlog_3);
        assertTrue(switched.getText().toString().contains("控制打开"));
        // Three backs pop the log, settings and detail screens, back to tab 0, whose row must show
        // the new name.
        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("床头灯", ((TextView) row().findViewById(R.id.item_control_name)).getText().toString());
    }

    @Test
    public void anInfraredRemotesReminderSwitches() {
        // Added before login so that the gateway's login data, built by playerInfo, carries the
        // remote; it sits in the same room as the switch.
        PBMessage.Infrared.Builder remote = account.addInfrared(account.groups.get(0).getGroupId(), MAC, "空调", 1, 1, 1);
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        ListView list = (ListView) main.findViewById(R.id.frag_tab_control_slidelistview);
        // Called only for its measure and layout, so the list has a second child before
        // getChildAt(1).
        row();
        list.getChildAt(1).performClick(); // the remote follows the switch
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the remote's hardware settings, then its info entry, where the reminder switch is.
        BaseFragment remind = tap(tap(main.getCurrentFragment(), R.id.ib_hardware_set), R.id.frag_set_setting_info);
        remind.getView().findViewById(R.id.frag_set_remind_switch).performClick();
        // Polls the remote's own builder, which the server handler changes in place.
        TestSupport.waitFor("the reminder on", () -> remote.getNoticeInfo() == 1);
    }

    /** Turns the two wheels of the time dialog to hour and minute, then confirms. */
    private void pickTime(int hour, int minute) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.wv_dialog1, R.id.wv_dialog2};
        int[] values = {hour, minute};
        for (int i = 0; i < 2; i++) {
            WheelView wheel = d.findViewById(ids[i]);
            // Offset is the value times one row height, with five rows showing; a wheel 250 pixels
            // high has 50-pixel rows, so hour 8 scrolls to 400.
            wheel.scrollTo(0, values[i] * wheel.getHeight() / 5); // five rows of one height show
            // The ACTION_UP ends the drag, and idleFor advances the looper clock 200 ms so work
            // posted after the release runs before the next wheel or the confirm.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        d.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PBMessage.Plan plan() {
        // Null unless there is exactly one plan, so waiting for plan() != null also fails on a
        // duplicate timer.
        return channel().getPlanListCount() == 1 ? channel().getPlanList(0) : null;
    }

    @Test
    public void addEditDisableAndDeleteTimer() {
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        BaseFragment times = tap(openDetail(), R.id.frag_detail_time_btn);
        BaseFragment add = tap(times, R.id.frag_set_time_add);
        tap(add, R.id.frag_add_time_start_time);
        pickTime(8, 30);
        tap(add, R.id.frag_add_time_end_time);
        // Cancelling the end-time dialog leaves the timer with only a start time, shown below as
        // "08:30-".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        tap(add, R.id.frag_add_time_action);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choose_item_panel)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_confirm).performClick();
        tap(add, R.id.app_right);
        TestSupport.waitFor("the new timer", () -> plan() != null && main.getCurrentFragment() == times);
        assertEquals("台灯定时1", plan().getPlanName());
        // Compares minutes since midnight: 8 * 60 + 30 = 510.
        assertEquals(8 * 60 + 30, plan().getStartHour() * 60 + plan().getStartMin());
        assertEquals(2, plan().getPlanType());
        // No day is picked in the steps above, so these days come from what the add screen sets by
        // itself.
        assertTrue(plan().getSunday() && plan().getMonday());
        ViewGroup rows = times.getView().findViewById(R.id.frag_set_time_panel);
        TextView time = rows.getChildAt(0).findViewById(R.id.frag_set_time_item_text);
        assertEquals("08:30-", time.getText().toString());

        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment edit = main.getCurrentFragment();
        tap(edit, R.id.frag_add_time_end_time);
        pickTime(9, 45);
        tap(edit, R.id.app_right);
        // LastTime is the length in minutes: 09:45 is 585, less 510 for 08:30, gives 75.
        TestSupport.waitFor("the longer timer", () -> plan().getLastTime() == 75 && main.getCurrentFragment() == times);
        assertEquals("08:30-09:45", ((TextView) rows.getChildAt(0).findViewById(R.id.frag_set_time_item_text)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.frag_set_time_item_switch).performClick();
        // The server stores the disabled timer as PlanPass 1; the switch's checked state is polled
        // next, since the view updates separately.
        TestSupport.waitFor("the disabled timer", () -> plan().getPlanPass() == 1);
        TestSupport.waitFor("the switch off", () -> !((CompoundButton) rows.getChildAt(0)
                .findViewById(R.id.frag_set_time_item_switch)).isChecked());

        // A long click asks to delete; confirming must remove the plan on the server and its row
        // on screen.
        rows.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestSupport.waitFor("the timer gone", () -> channel().getPlanListCount() == 0 && rows.getChildCount() == 0);
    }
}
