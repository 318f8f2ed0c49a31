/*
 * Runs the app under Robolectric against a CloudServer started for each test, with two accounts. A
 * uses the app's login and message-centre screens. B is a plain socket on the gateway that sends
 * frames built by ProtoUtil and decodes incoming frames with RcTcpEncryption. A reader thread
 * fills bInbox with name and payload pairs. bReceive and waitFor poll that inbox or the app's
 * database while draining the main looper, so the app's callbacks run between checks.
 */
package com.pelsatra.lotu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.Message;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.fragment.FragMain;
import com.pelsatra.lotu.activity.LoginActivity;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChatBean;
import com.pelsatra.lotu.fragment.messagecenter.Frag_AddFriend_Detail;
import com.pelsatra.lotu.fragment.messagecenter.Frag_Add_Friend;
import com.pelsatra.lotu.fragment.messagecenter.Frag_Message_Chat;
import com.pelsatra.lotu.fragment.messagecenter.MsgCenterTabControl;
import com.pelsatra.lotu.net.controller.FriendManagerController;
import com.pelsatra.lotu.standin.Account;
import com.pelsatra.lotu.standin.CloudServer;
import com.pelsatra.lotu.util.ProtoUtil;
import com.pelsatra.lotu.util.RcTcpEncryption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import Common.PBMessage;
import Network.PBNetwork;

/**
 * The app (account A) finds B by phone number, asks, B accepts, they chat, A deletes B. B is a
 * raw client on the gateway speaking the app's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendChatTest {
    private CloudServer server;
    private Account a;
    private Account b;
    private Socket bSocket;
    private final BlockingQueue<Object[]> bInbox = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = new CloudServer();
        server.start();
        // Both accounts share the password that loginA types into the login screen.
        a = server.addAccount("13800138001", "123456");
        b = server.addAccount("13900139002", "123456");
        // The detail screen is expected to show this nickname.
        b.nickname = "小蓝";
    }

    @After
    public void tearDown() throws Exception {
        // Closing B's socket makes its reader's readFully throw, which ends that thread.
        if (bSocket != null) bSocket.close();
        TestSupport.stop(server);
    }

    @Test
    public void searchAddAcceptChatDelete() throws Exception {
        connectB();
        MainActivity main = loginA();

        // Tab 2, the title's add button, B's number.
        FragMain.getFragMain().whichPage(2);
        idle();
        BaseFragment tab = FragMain.getFragMain().getCurrentFragment();
        assertTrue(tab instanceof MsgCenterTabControl);
        tab.getView().findViewById(R.id.app_right).performClick();
        idle();
        BaseFragment search = main.getCurrentFragment();
        assertTrue(search instanceof Frag_Add_Friend);
        ((EditText) search.getView().findViewById(R.id.et_add_search)).setText(b.accountName);
        search.getView().findViewById(R.id.btn_add_search).performClick();
        // The search answer comes back over the network, so the detail screen is waited for rather
        // than expected at once.
        waitFor(() -> main.getCurrentFragment() instanceof Frag_AddFriend_Detail);
        View detail = main.getCurrentFragment().getView();
        assertEquals("小蓝", ((TextView) detail.findViewById(R.id.tv_add1_name)).getText().toString());

        // The request reaches B; the screens close back to the tabs.
        detail.findViewById(R.id.btn_add1_send).performClick();
        PBMessage.AskAddFriendRequestS ask = bReceive(PBMessage.AskAddFriendRequestS.getDefaultInstance());
        assertEquals(a.acctid, ask.getAskAcctid());
        idle();
        assertTrue(main.getCurrentFragment() instanceof FragMain);

        // B accepts: both sides get the other as a friend.
        bSend(PBMessage.AnswerAddFriendRequestC.newBuilder().setAskAcctid(a.acctid).setAnswer(1).build());
        assertEquals(a.acctid, bReceive(PBMessage.AddFriendResponseS.getDefaultInstance()).getFriendAcctid());
        // A's friend table is filled after a network reply, so the row is polled for.
        waitFor(() -> queryFriend(b.acctid));

        // B says hello; A stores it and answers from the chat screen.
        bSend(PBMessage.ChatRequestC.newBuilder().setFriendAcctid(a.acctid).setContent("你好").build());
        waitFor(() -> chats("你好"));
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("friendAcctId", b.acctid);
        args.putString("nickname", b.nickname);
        args.putString("icon", "");
        // The chat screen is opened directly, with the friend's id, nickname and an empty icon in
        // its arguments.
        main.showFrag(Frag_Message_Chat.newInstance(args));
        idle();
        View chat = main.getCurrentFragment().getView();
        ((EditText) chat.findViewById(R.id.et_chat_chatcontent)).setText("晚上好");
        chat.findViewById(R.id.btn_chat_send).performClick();
        PBMessage.ChatResponseS line = bReceive(PBMessage.ChatResponseS.getDefaultInstance());
        assertEquals(a.acctid, line.getFriendAcctid());
        assertEquals("晚上好", line.getContent());

        // Back on the tab, A deletes B: B is told, A's friend table drops B.
        main.onBackPressed();
        idle();
        // Called on the controller directly. B is expected to receive the delete, and the server's
        // record of B's friends is checked right after.
        FriendManagerController.deleteFriendsRequest(b.acctid);
        assertEquals(a.acctid, bReceive(PBMessage.DeleteFriendRequestCS.getDefaultInstance()).getFriendAcctid());
        assertTrue(b.friends.isEmpty());
        waitFor(() -> !queryFriend(b.acctid));
    }

    @Test
    public void chatToAnOfflineFriendArrivesAtItsLogin() throws Exception {
        // The friendship exists before either side logs in, and B's message is sent before A logs
        // in. The test expects A's chat table to hold it once A's login completes.
        a.addFriend(b);
        connectB();
        bSend(PBMessage.ChatRequestC.newBuilder().setFriendAcctid(a.acctid).setContent("在吗").build());
        loginA();
        waitFor(() -> chats("在吗"));
    }

    /**
     * True once A's chat table holds a row with this content; a query error counts as not yet.
     */
    private static boolean chats(String content) {
        try {
            return !ManagerFactory.getChatManager().getDao().queryForEq("content", content).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The same check for a friend row keyed by account id.
     */
    private static boolean queryFriend(int acctid) {
        try {
            return ManagerFactory.getFriendManager().getDao().queryForId(acctid) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** A logs in through the login screen and lands on the main screen. */
    private MainActivity loginA() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(a.accountName);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login_login).performClick();
        // The login answer arrives over the network, so the test waits until the login activity
        // has recorded a start request. It then builds MainActivity from that same intent.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** B logs in at the gateway with a passport set on the server side. */
    private void connectB() throws Exception {
        // Matches the connectPassport sent in the login request below.
        b.passport = 4242;
        bSocket = new Socket("127.0.0.1", server.getGatewayPort());
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(bSocket.getInputStream());
                while (true) {
                    byte[] frame = new byte[4];
                    in.readFully(frame);
                    // A frame starts with its total length, little endian, counting these four
                    // bytes, so 70 means 66 more bytes follow.
                    int length = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    frame = Arrays.copyOf(frame, length);
                    in.readFully(frame, 4, length - 4);
                    byte[] plain = (byte[]) RcTcpEncryption.decodeProto(frame).get("proto");
                    int end = 12;
                    while (end < 62 && plain[end] != 0) end++;
                    bInbox.add(new Object[]{new String(plain, 12, end - 12, StandardCharsets.US_ASCII),
                            Arrays.copyOfRange(plain, 62, length)});
                }
            } catch (Exception e) {
                // closed
            }
        });
        // A daemon thread, so a reader still blocked on the socket does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
        // Waits for the gateway's login reply, so B's later messages follow a confirmed login.
        bSend(PBNetwork.LoginPlayerRequestC.newBuilder().setAcctid(b.acctid).setConnectPassport(4242).setChannelId("").build());
        bReceive(PBMessage.LoginPlayerRequestS.getDefaultInstance());
    }

    private void bSend(Message m) throws Exception {
        OutputStream out = bSocket.getOutputStream();
        // The message's full protobuf name becomes the frame's protocol name, the same framing
        // FrameTest feeds to the app's controller.
        out.write(ProtoUtil.getProtoPackage(m.getDescriptorForType().getFullName(), m.toByteArray()));
        out.flush();
    }

    /** The next message of m's type that B gets (others are skipped), while the app keeps running. */
    @SuppressWarnings("unchecked")
    private <T extends Message> T bReceive(T m) throws Exception {
        String name = m.getDescriptorForType().getFullName();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Draining the main looper first lets the app react to what B sent earlier.
            idle();
            Object[] got = bInbox.poll(20, TimeUnit.MILLISECONDS);
            // Entries of other types are dropped, not put back.
            if (got != null && name.equals(got[0])) return (T) m.getParserForType().parseFrom((byte[]) got[1]);
        }
        // Five seconds without a matching message fails the test.
        throw new AssertionError("B got no " + name);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            // The check comes before each wait, so a condition that is already true returns at
            // once; after five seconds the test fails.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work and callbacks run on the
        // test thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
