/*
 * Drives the account screens end to end against a local CloudServer started for each test. It
 * covers registering a new number, resetting a forgotten password with an SMS code, changing
 * profile, password and bound phone and seeing them after a new login, the city picker and camera
 * intents, and a third-party login that later gets a password. Photo uploads go to an Apache
 * FtpServer that only the uploading tests start, rooted in a temporary folder so the file can be
 * checked. SMS codes are read back through SMSSDK.lastCode.
 */
package com.pelsatra.lotu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixrelix.core.activity.BaseActivity;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.TestSupport;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.Area;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.fragment.login.LoginFrag;
import com.pelsatra.lotu.fragment.login.RegisFrag;
import com.pelsatra.lotu.net.InitServer;
import com.pelsatra.lotu.net.NetServer;
import com.pelsatra.lotu.standin.Account;
import com.pelsatra.lotu.standin.CloudServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import cn.smssdk.SMSSDK;

/** Registration, forgotten password, account changes, third-party login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private CloudServer server;
    /**
     * Set only by startFtp, so in tests that upload no photo it stays null and tearDown skips it.
     */
    private FtpServer ftp;
    /**
     * Built only by the third-party login test; tearDown destroys it when set.
     */
    private ServiceController<NetServer> netServer;
    /**
     * A fresh directory for each test serves as the FTP user's home, so one test's uploaded icons
     * are not seen by another.
     */
    @Rule
    public TemporaryFolder ftpHome = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
        if (ftp != null) ftp.stop();
        if (netServer != null) netServer.destroy();
    }

    @Test
    public void registerNewNumberWithUserInfoThenLoggedIn() throws Exception {
        // Started before the app, so the photo upload later in this test has a server to reach.
        startFtp();
        String phone = "13900000002";
        Activity login = TestSupport.start();
        TestSupport.tap(login, R.id.btn_login_reg);
        // Holds off typing until InitServer reports the login server connected, since the
        // registration requests go through it.
        TestSupport.waitFor("the login server", () -> InitServer.getInitServer().isConnectLoginServer());
        RegisFrag regis = (RegisFrag) ((BaseActivity) login).getCurrentFragment();
        View page = regis.getView();
        type(page, R.id.et_reg_new_phone, phone);
        tap(page, R.id.btn_reg_new_sendmessage);
        // The send button turning disabled is taken as the sign that the code request went out,
        // after which SMSSDK.lastCode has a code for this number.
        TestSupport.waitFor("the SMS code", () -> !page.findViewById(R.id.btn_reg_new_sendmessage).isEnabled());
        type(page, R.id.et_reg_new_code, SMSSDK.lastCode(phone));
        type(page, R.id.et_reg_new_password, "abc123");
        tap(page, R.id.btn_reg_new_cofirm);
        ViewFlipper flipper = page.findViewById(R.id.frag_login_regis_flipper);
        // Child 4 of the registration flipper is the user info page, shown once code and password
        // are accepted.
        TestSupport.waitFor("the user info page", () -> flipper.getDisplayedChild() == 4);

        // The info page is a separate fragment held by RegisFrag, so its views are looked up on
        // regisUserInfoFrag rather than on page.
        View info = regis.regisUserInfoFrag.getView();
        String city = editInfo(login, info, "小红");
        pickPhoto(login, info);
        tap(info, R.id.btn_reg4_confirm);
        TestSupport.waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        Account a = server.getAccount(phone);
        // Compares the password the app saved with the password as the server holds it, whatever
        // form that is, not with the typed text.
        assertEquals(a.password, ManagerFactory.getUserManager().getUserBean().getPassword());
        assertEquals("小红", a.nickname);
        // Sex 2 and birthday 1990-05-20 come from editInfo choosing woman and calling
        // updateDate(1990, 4, 20), where month 4 is May because the date dialog counts months from
        // 0.
        assertEquals(2, a.sex);
        assertEquals("1990-05-20", a.birthday);
        assertEquals(city, a.city);
        assertEquals("小红", ManagerFactory.getUserManager().getUserInfoBean().getNickname());
        // The icon name the server saved must exist as a file under FTP_PATH in the FTP home,
        // which shows the upload landed.
        assertTrue(new File(ftpHome.getRoot(), RuicherConfig.FTP_PATH + "/" + a.icon).isFile());
    }

    @Test
    public void forgottenPasswordResetBySmsCodeWrongCodeRefused() {
        Activity login = TestSupport.start();
        TestSupport.tap(login, R.id.btn_login_forgetpassword);
        TestSupport.waitFor("the login server", () -> InitServer.getInitServer().isConnectLoginServer());
        View page = top(login);
        ViewFlipper flipper = page.findViewById(R.id.frag_login_find_flipper);
        type(page, R.id.et_reg1_phone, TestSupport.PHONE);
        tap(page, R.id.btn_reg1_nextstep);
        // Child 1 is the code page; by then a code for PHONE can be read back.
        TestSupport.waitFor("the code page", () -> flipper.getDisplayedChild() == 1);
        String code = SMSSDK.lastCode(TestSupport.PHONE);

        // Picks a code that is sure to differ from the real one: 1111 if the real code is 0000,
        // otherwise 0000.
        type(page, R.id.et_reg2_code, code.equals("0000") ? "1111" : "0000");
        tap(page, R.id.btn_reg2_confirm);
        TestSupport.waitFor("the refusal", () -> "需要校验的验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Staying on child 1 shows the refused code keeps the user on the code page.
        assertEquals(1, flipper.getDisplayedChild());

        type(page, R.id.et_reg2_code, code);
        tap(page, R.id.btn_reg2_confirm);
        TestSupport.waitFor("the password page", () -> flipper.getDisplayedChild() == 2);
        type(page, R.id.et_reg3_inputpassword, "654321");
        type(page, R.id.et_reg3_confirmpassword, "654321");
        tap(page, R.id.btn_reg3_cofirm);
        // After the new password is saved, the activity switches back to LoginFrag, whose form
        // typeLogin fills next.
        TestSupport.waitFor("the login page", () -> ((BaseActivity) login).getCurrentFragment() instanceof LoginFrag);

        TestSupport.typeLogin(login, TestSupport.PHONE, "654321");
        TestSupport.waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
    }

    @Test
    public void accountChangesKeptAfterLoggingInAgain() throws Exception {
        startFtp();
        String bound = "13700000003";
        MainActivity main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        main.showMenu();
        TestSupport.tap(main, R.id.ll_menu_slide0);
        // Holds the account page; every later sub-page is opened from this same view.
        View info = top(main);

        tap(info, R.id.rl_accmanage_info);
        View change = top(main);
        String city = editInfo(main, change, "小蓝");
        pickPhoto(main, change);
        tap(change, R.id.btn_reg4_confirm);
        TestSupport.waitFor("the info change", () -> "修改个人信息成功".equals(ShadowToast.getTextOfLatestToast()));

        tap(info, R.id.rl_accmanage_password);
        View pass = top(main);
        type(pass, R.id.et_accpass_oldpass, TestSupport.PASSWORD);
        type(pass, R.id.et_accpass_newpass, "abc1234");
        type(pass, R.id.et_accpass_confirmpass, "abc1234");
        tap(pass, R.id.btn_accpass_confirm);
        TestSupport.waitFor("the password change", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The app's saved password must follow the change to what the server now holds.
        assertEquals(server.getAccount(TestSupport.PHONE).password, ManagerFactory.getUserManager().getUserBean().getPassword());

        bindPhone(main, info, bound);

        tap(info, R.id.frag_user_info_logout);
        // Discards the activity the logout starts; the next login goes through a fresh start
        // instead.
        shadowOf(main).getNextStartedActivity(); // the restart after logout
        // Logs in with the newly bound number and the new password, so both changes are checked
        // through the server.
        TestSupport.loginToMain(bound, "abc1234");
        UserInfoBean user = ManagerFactory.getUserManager().getUserInfoBean();
        assertEquals(bound, user.getAccount());
        assertEquals("小蓝", user.getNickname());
        assertEquals(2, user.getSex());
        assertEquals(city, user.getCity());
        assertTrue(new File(ftpHome.getRoot(), RuicherConfig.FTP_PATH + "/" + user.getIcon()).isFile());
    }

    /** Opening a province and going back leaves the located city (the stand-in's default, 西安市) with its own code. */
    @Test
    public void infoPageTakesTheLocatedCityAndGivesTheCameraAContentAddress() {
        MainActivity main = TestSupport.loginToMain(TestSupport.PHONE, TestSupport.PASSWORD);
        main.showMenu();
        TestSupport.tap(main, R.id.ll_menu_slide0);
        tap(top(main), R.id.rl_accmanage_info);
        View change = top(main);
        tap(change, R.id.rl_reg4_city);
        View picker = top(main);
        // The picker fills tv_reg43_all from the location. Waiting for the province-city text
        // confirms it before the list is browsed.
        TestSupport.waitFor("the located city", () -> "陕西省-西安市".equals(((TextView) picker.findViewById(R.id.tv_reg43_all)).getText().toString()));
        ListView provinces = picker.findViewById(R.id.lv_reg43_city1);
        TestSupport.waitFor("the provinces", () -> provinces.getAdapter().getCount() > 0);
        // Opening the first province, going back with app_left and then confirming with rl_regcity
        // must not replace the located selection; the final wait on the server's city code checks
        // this.
        provinces.performItemClick(null, 0, 0);
        tap(picker, R.id.app_left);
        tap(picker, R.id.rl_regcity);

        tap(change, R.id.rl_reg4_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogphoto_cap).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        // The camera gets a content address as its output, with write permission granted on it.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Returning RESULT_OK with no data makes the page start its next activity, whose data must
        // also be a content address.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("content", shadowOf(main).getNextStartedActivity().getData().getScheme());

        tap(change, R.id.btn_reg4_confirm);
        TestSupport.waitFor("the located city's code", () -> "610100".equals(server.getAccount(TestSupport.PHONE).city));
    }

    @Test
    public void qqAccountHasNoPasswordAutoLogsInThenSetsOneForItsPhone() {
        String bound = "13700000004";
        Activity login = TestSupport.start();
        TestSupport.tap(login, R.id.iv_login_qq);
        TestSupport.waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserInfoBean user = ManagerFactory.getUserManager().getUserInfoBean();
        // The account made by this login has user type 8 and an empty password on the server.
        assertEquals(8, user.getUserType());
        assertEquals("", server.getAccount(user.getAccount()).password);

        // Taken before the new start, so lastSuccessGetWayTime >= restart shows a gateway login
        // happened after it.
        long restart = System.currentTimeMillis();
        // With the user now saved, start follows the splash screen to MainActivity, hence the
        // cast.
        MainActivity main = (MainActivity) TestSupport.start();
        // The service the main screen starts is only recorded, so it is built from that intent and
        // given a start command to run the auto login. It is kept in netServer for tearDown.
        netServer = Robolectric.buildService(NetServer.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        TestSupport.waitFor("the auto login", () -> NetServer.lastSuccessGetWayTime >= restart);

        main.showMenu();
        TestSupport.tap(main, R.id.ll_menu_slide0);
        View info = top(main);
        bindPhone(main, info, bound);

        tap(info, R.id.rl_accmanage_password);
        View pass = top(main);
        // With no password yet, the old password field is hidden, so only the new one is typed.
        assertEquals(View.GONE, pass.findViewById(R.id.et_accpass_oldpass).getVisibility());
        type(pass, R.id.et_accpass_newpass, "abc1234");
        type(pass, R.id.et_accpass_confirmpass, "abc1234");
        tap(pass, R.id.btn_accpass_confirm);
        TestSupport.waitFor("the password", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        tap(info, R.id.frag_user_info_logout);
        shadowOf(main).getNextStartedActivity(); // the restart after logout
        // Logging in with the bound number and the new password shows the account now has a usable
        // password.
        TestSupport.loginToMain(bound, "abc1234");
        assertEquals(bound, ManagerFactory.getUserManager().getUserInfoBean().getAccount());
    }

    /** Nickname, sex (woman), birthday and city (first province, its first city) on a user info page; the city code. */
    private static String editInfo(Activity activity, View page, String nickname) {
        // Each sub-page is reached through top(activity), the fragment now on top, right after the
        // tap that opened it.
        tap(page, R.id.rl_reg4_nick);
        type(top(activity), R.id.et_reg4nick_nick, nickname);
        tap(top(activity), R.id.btn_reg4nick_complete);
        tap(page, R.id.rl_reg4_sex);
        tap(top(activity), R.id.rl_reg4sex_woman);
        tap(top(activity), R.id.app_right);
        tap(page, R.id.rl_reg4_age);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 4 selects May.
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(page, R.id.rl_reg4_city);
        ListView provinces = top(activity).findViewById(R.id.lv_reg43_city1);
        ListView cities = top(activity).findViewById(R.id.lv_reg43_city2);
        TestSupport.waitFor("the provinces", () -> provinces.getAdapter().getCount() > 0);
        provinces.performItemClick(null, 0, 0);
        // The code is read after the first province fills the city list and before the first city
        // is clicked, so it belongs to the city that gets chosen.
        String code = ((Area) cities.getAdapter().getItem(0)).getAreano();
        cities.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return code;
    }

    /** Binds the number from the account page, with the SMS code sent to it. */
    private static void bindPhone(Activity activity, View info, String phone) {
        tap(info, R.id.rl_accmanage_phonebind);
        View bind = top(activity);
        type(bind, R.id.et_menu_phone, phone);
        tap(bind, R.id.btn_menu_sendmessage);
        // Waits for the code request to reach SMSSDK before reading the code back.
        TestSupport.waitFor("the SMS code", () -> SMSSDK.lastCode(phone) != null);
        type(bind, R.id.et_menu_sms, SMSSDK.lastCode(phone));
        tap(bind, R.id.btn_menu_confirm);
        TestSupport.waitFor("the phone change", () -> "更改手机绑定成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks a photo from the album on a user info page: it is cropped and uploaded. */
    private static void pickPhoto(Activity activity, View page) {
        tap(page, R.id.rl_reg4_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogphoto_album).performClick();
        ShadowActivity sa = shadowOf(activity);
        // Two results are fed in order: the album returns a content URI, then the next started
        // activity, the crop step, returns an 8x8 bitmap in the data extra.
        sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The upload runs off the main thread, so the toast is polled for.
        TestSupport.waitFor("the upload", () -> "头像已上传".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View top(Activity activity) {
        // The current fragment of a BaseActivity is the page on top. Callers must pass a
        // BaseActivity, or the cast fails.
        return ((BaseActivity) activity).getCurrentFragment().getView();
    }

    /**
     * Sets the text without idling the looper; only tap idles.
     */
    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static void tap(View page, int id) {
        page.findViewById(id).performClick();
        // Idling after each click lets posted UI work, such as fragment switches, run before the
        // next view lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo FTP server: Apache FtpServer on RuicherConfig.FTP_PORT with the app's FTP user. */
    private void startFtp() throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(RuicherConfig.FTP_PORT);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(RuicherConfig.FTP_USER);
        user.setPassword(RuicherConfig.FTP_PASSWORD);
        user.setHomeDirectory(ftpHome.getRoot().getPath());
        // WritePermission lets the app store uploaded files under the user's home.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        // The started server is kept in the field so that tearDown stops it.
        ftp.start();
    }
}
