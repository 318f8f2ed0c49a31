/*
 * Exercises the scene editor behind FragMain's page 1 end to end under Robolectric. Each test
 * starts a new CloudServer, seeds devices or scenes on the phone account, logs in, and drives
 * FragSmartHomeAdd through the name dialog, the condition and action choosers and the right title
 * button. After saving it waits for the app to return to FragMain, then checks the scene
 * parameters stored on the server, the rows on the tab and, for switching and deleting, the app's
 * local database through ManagerFactory. The private helpers all act on the fragment on top of
 * main and idle the main looper after each click.
 */
package com.pelsatra.lotu.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelix.core.fragment.FragMain;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.TestSupport;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.fragment.tabfamily.FragSmartHomeAdd;
import com.pelsatra.lotu.standin.Account;
import com.pelsatra.lotu.standin.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import Common.PBMessage;
import cn.pedant.SweetAlert.SweetAlertEditDialog;

/** Tab 1 creates a scene (temperature and time, switch on and push), edits it (humidity for time), switches and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    private CloudServer server;
    private MainActivity main;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void createEditSwitchDelete() throws Exception {
        server = TestSupport.server();
        Account a = server.getAccount(TestSupport.PHONE);
        // The account's first group, whose first smart-home entry is where scene() later reads the
        // saved scenes.
        long room = a.groups.get(0).getGroupId();
        // Two devices in that room whose names the choosers offer: one with three names used as
        // conditions, one light used as a switch action.
        a.addDevice(room, "A0B1C2D3E501", 31, "温度", "湿度", "光照");
        a.addDevice(room, "A0B1C2D3E502", 22, "吊灯");
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        // Page 1 is the scene tab; its list starts with a single row, the room's default scene.
        FragMain.getFragMain().whichPage(1);
        idle();
        View tab = FragMain.getFragMain().getCurrentFragment().getView();
        ListView list = (ListView) tab.findViewById(R.id.frag_tab_family_list);
        assertEquals(1, list.getAdapter().getCount());

        // A new scene: name, a temperature and a time condition, a switch and a push action.
        tab.findViewById(R.id.frag_tab_family_add).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof FragSmartHomeAdd);
        name("回家模式");
        pickedCondition("温度", R.id.frag_smart_home_condition_temper_layout);
        pickedCondition("定时", R.id.frag_smart_home_condition_stop_time_layout);
        switchAction("吊灯", "开启");
        pushAction("有人回家了");
        // The editor pops back to FragMain only after the server replies, hence the wait.
        tap(R.id.app_right);
        TestSupport.waitFor("the saved scene", () -> main.getCurrentFragment() instanceof FragMain);
        // Conditions and actions come back in the order added: temperature then time, switch then
        // push.
        PBMessage.SmartHomeParameter p = scene(a, "回家模式");
        assertEquals(7, p.getStartParameter(0).getStartType()); // 等于 -9度: the pickers' first choices
        assertEquals("-9", p.getStartParameter(0).getStartString());
        assertEquals(4, p.getStartParameter(1).getStartType());
        // Only the time string's prefix is fixed by the pickers' first choices; the rest is not
        // checked.
        assertTrue(p.getStartParameter(1).getStartString().startsWith("0/0/1/1/1/"));
        assertEquals("A0B1C2D3E502", p.getExecParameter(0).getDeviceMac());
        assertEquals("1", p.getExecParameter(0).getExecString());
        // The push action's exec string is 1/ followed by the text, here 1/有人回家了.
        assertEquals("1/有人回家了", p.getExecParameter(1).getExecString());
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, "回家模式");

        // Edit: a new name and push text, same scene.
        row.findViewById(R.id.iv_family_group_panel).performClick();
        idle();
        name("到家");
        ListView actions = (ListView) view(R.id.lv_action);
        // Child 1 of the action list is the push action, since it was added second.
        actions.getChildAt(1).performClick();
        idle();
        ((EditText) view(R.id.frag_smart_home_action_push_edit)).setText("欢迎回家");
        // Confirms the changed push text and returns to the editor.
        tap(R.id.app_right);
        pickedCondition("湿度", R.id.frag_smart_home_condition_humi_layout); // a humidity condition in, the time condition out
        ((ListView) view(R.id.lv_condition)).getChildAt(1).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        tap(R.id.app_right);
        TestSupport.waitFor("the edited scene", () -> main.getCurrentFragment() instanceof FragMain);
        PBMessage.SmartHomeParameter edited = scene(a, "到家");
        // The same parameter id shows the edit changed the scene in place instead of adding one.
        assertEquals(p.getParameterId(), edited.getParameterId());
        assertEquals("1/欢迎回家", edited.getExecParameter(1).getExecString());
        assertEquals(2, edited.getStartParameterCount());
        assertEquals(12, edited.getStartParameter(1).getStartType()); // 等于 5%
        row = row(list, "到家");

        // On (2) and off (1), on the server and in the app.
        for (int state : new int[]{2, 1}) {
            row.findViewById(R.id.frag_family_switch).performClick();
            // Waits on the local database copy first, then checks the server holds the same state.
            TestSupport.waitFor("switched " + state, () -> local(edited.getParameterId()).get(0).getIsClose() == state);
            assertEquals(state, scene(a, "到家").getIsClose());
        }

        // Delete by a long press and confirming.
        row.findViewById(R.id.iv_family_group_panel).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The delete is seen when the local row is gone; the server is then back to one scene, the
        // default, and the tab to one row.
        TestSupport.waitFor("the deleted scene", () -> local(edited.getParameterId()).isEmpty());
        assertEquals(1, a.groups.get(0).getSmartHome(0).getParameterCount());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aSceneSavesInARoomJustAdded() throws Exception {
        server = TestSupport.server();
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        // Opens the rooms page through the menu by hand, as this class has no menu helper.
        main.showMenu();
        idle();
        TestSupport.tap(main, R.id.ll_menu_slide2);
        ListView rooms = (ListView) view(R.id.frag_homemanange_listview);
        rooms.getAdapter().getView(rooms.getAdapter().getCount() - 1, null, rooms).performClick(); // the footer adds one
        idle();
        ((TextView) view(R.id.et_addnewhome_name)).setText("书房");
        tap(R.id.app_right);
        TestSupport.waitFor("the new room", () -> rooms.getAdapter().getCount() == 4); // 我的房屋, 书房, unassigned, footer
        rooms.performItemClick(null, 1, 0); // now the current room
        idle();
        FragMain.getFragMain().whichPage(1);
        idle();
        View tab = FragMain.getFragMain().getCurrentFragment().getView();
        ListView list = (ListView) tab.findViewById(R.id.frag_tab_family_list);
        assertEquals(1, list.getAdapter().getCount()); // the room's default scene

        tab.findViewById(R.id.frag_tab_family_add).performClick();
        idle();
        name("出门");
        // This condition kind has no values, so only the chooser and the right button are needed,
        // not a picker.
        tap(R.id.add_condition);
        tap(R.id.frag_smart_home_choose_condition);
        choose("无条件执行");
        tap(R.id.app_right);
        pushAction("出门了");
        tap(R.id.app_right);
        TestSupport.waitFor("the saved scene", () -> main.getCurrentFragment() instanceof FragMain);
        assertEquals(2, list.getAdapter().getCount());
        row(list, "出门");
        // The new room is the account's second group; its new scene sits after the room's default
        // scene, at index 1.
        PBMessage.Group.Builder study = server.getAccount(TestSupport.PHONE).groups.get(1);
        assertEquals("书房", study.getGroupName());
        assertEquals("出门", study.getSmartHome(0).getParameter(1).getParameterName());
    }

    @Test
    public void aPushStaysBesideADeviceActionAndATimeWithNoEndShowsItsDays() throws Exception {
        server = TestSupport.server();
        Account a = server.getAccount(TestSupport.PHONE);
        a.addDevice(a.groups.get(0).getGroupId(), "A0B1C2D3E502", 22, "吊灯");
        // A scene made elsewhere: every day from 8:30, with no end time.
        a.groups.get(0).getSmartHomeBuilder(0).addParameter(PBMessage.SmartHomeParameter.newBuilder()
                .setParameterId(900).setParameterName("早安").addStartParameter(PBMessage.StartParameter.newBuilder()
                        .setStartType(4).setStartString("8/30/0/1/1/1/1/1/1/1")));
        main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        FragMain.getFragMain().whichPage(1);
        idle();
        View tab = FragMain.getFragMain().getCurrentFragment().getView();
        // Opens the seeded scene in the editor through its row's panel.
        row((ListView) tab.findViewById(R.id.frag_tab_family_list), "早安").findViewById(R.id.iv_family_group_panel).performClick();
        idle();
        ((ListView) view(R.id.lv_condition)).getChildAt(0).performClick();
        idle();
        assertEquals("每天", ((TextView) view(R.id.frag_smart_home_condition_cycle_time_text)).getText().toString());
        // Leaves the condition unchanged and goes back to the editor.
        main.onBackPressed();
        idle();

        // The push is added before the switch, so the saved order checks that the push keeps index
        // 0 beside a device action.
        pushAction("起床了");
        switchAction("吊灯", "开启");
        tap(R.id.app_right);
        TestSupport.waitFor("the saved scene", () -> main.getCurrentFragment() instanceof FragMain);
        PBMessage.SmartHomeParameter p = scene(a, "早安");
        assertEquals("1/起床了", p.getExecParameter(0).getExecString());
        assertEquals("A0B1C2D3E502", p.getExecParameter(1).getDeviceMac());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The top fragment changes as choosers open and close, so each call looks the id up on the
     * page shown now.
     */
    private View view(int id) {
        return main.getCurrentFragment().getView().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        idle();
    }

    /** Adds a condition of this kind with its picker's first choice. */
    private void pickedCondition(String kind, int picker) {
        // Opens the condition list, then the chooser of condition kinds.
        tap(R.id.add_condition);
        tap(R.id.frag_smart_home_choose_condition);
        choose(kind);
        // The picker field opens a dialog whose confirm keeps the first choice; the right button
        // then adds the condition and idles the looper.
        tap(picker);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        tap(R.id.app_right);
    }

    /** Adds a push action with this text. */
    private void pushAction(String text) {
        // Opens the action list, then the action chooser, where push is one of the entries.
        tap(R.id.btn_add_action);
        tap(R.id.frag_smart_home_choose_action);
        choose("推送");
        ((EditText) view(R.id.frag_smart_home_action_push_edit)).setText(text);
        tap(R.id.app_right);
    }

    /** Adds an action that sets this switch to this state. */
    private void switchAction(String device, String state) {
        tap(R.id.btn_add_action);
        tap(R.id.frag_smart_home_choose_action);
        // The chooser lists devices by name; the switch layout then opens a chooser of states.
        choose(device);
        tap(R.id.frag_smart_home_condition_switch_layout);
        choose(state);
        tap(R.id.app_right);
    }

    /** Names the scene through the name dialog. */
    private void name(String name) {
        tap(R.id.rl_name);
        // The name row opens a SweetAlertEditDialog; setting its content text and confirming
        // applies the name.
        SweetAlertEditDialog d = (SweetAlertEditDialog) ShadowDialog.getLatestDialog();
        d.setContentText(name);
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    /** Picks the row with this text in the open choice dialog and confirms. */
    private static void choose(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) d.findViewById(R.id.choose_item_panel);
        // Clicks every row whose text matches, not only the first; with no match nothing is
        // picked, yet the confirm still runs.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i).findViewById(R.id.item_text)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        d.findViewById(R.id.dialog_choose_confirm).performClick();
        idle();
    }

    /**
     * Searches only the list's laid-out children, unlike an adapter walk, and fails the test when
     * no row shows the name.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_family_group)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static PBMessage.SmartHomeParameter scene(Account a, String name) {
        // Looks only in the first group's first smart-home entry, so scenes of other rooms are not
        // found.
        for (PBMessage.SmartHomeParameter p : a.groups.get(0).getSmartHome(0).getParameterList()) {
            if (p.getParameterName().equals(name)) return p;
        }
        throw new AssertionError("no scene " + name);
    }

    private static List<SmartHomeBean> local(long parameterId) {
        List<SmartHomeBean> l = ManagerFactory.getSmartHomeManager()
                .getListByParams(Collections.<String, Object>singletonMap("parameterId", parameterId));
        // A null query result becomes an empty list, so the delete wait can test isEmpty.
        return l == null ? Collections.<SmartHomeBean>emptyList() : l;
    }
}
