/*
 * Plain stand-in for the cloud server (the login server and the gateway, a server that commands
 * other machines); it is not the real server, only enough of it for the app's code to run. It
 * listens on loopback only, at RuicherConfig.LOGIN_PORT and RuicherConfig.GATEWAY_PORT, and speaks
 * the app's own TCP frames: 4-byte little-endian length, 4-byte check value, 4-byte id, 50-byte
 * proto name, payload, encrypted by RcTcpEncryption and built by ProtoUtil.getProtoPackage. Accounts
 * are kept in memory (addAccount); each request type has one handler, found by its proto
 * name (on), which answers from the request and the account's stored state.
 */
package com.pelsatra.lotu.standin;

import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.util.ProtoUtil;
import com.pelsatra.lotu.util.RcTcpEncryption;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import Common.PBMessage;
import Network.PBNetwork;
import Operator.PBOperator;

public class CloudServer {
    private static final String TAG = "CloudServer";

    /** Frame head: length, check value, id, name. */
    private static final int HEAD_LENGTH = 62;
    /** CoreTcpHandler drops longer frames. */
    private static final int MAX_FRAME = 131072;
    /** Login types: LoginController.LOGIN_TYPE_USER, LOGIN_TYPE_AUTO, LoginOtherManager.LOGIN_TYPE_OTHER. */
    private static final int LOGIN_TYPE_USER = 5;
    private static final int LOGIN_TYPE_AUTO = 9;
    private static final int LOGIN_TYPE_OTHER = 10;
    /** SendRetCodeS codes (InitServer, LoginFrag, CommonController, MainActivity read them). */
    public static final int CODE_WRONG_PASSWORD = 4;
    public static final int CODE_AUTO_LOGIN_FAILED = 7;
    public static final int CODE_RECONNECT_FAILED = 7;
    public static final int CODE_RECONNECT_OK = 28;
    public static final int CODE_LOGGED_IN_ELSEWHERE = 30;
    public static final int CODE_NOT_REGISTERED = 54;
    public static final int CODE_UNKNOWN_PLATFORM = 56;
    /** Utils.getOperationDsc codes of a switched channel (FragSetLog). */
    private static final int OP_OFF = 0;
    private static final int OP_ON = 1;

    /** One request type: answers the parsed request on the connection it came from. */
    public interface Handler<T extends Message> {
        void handle(Session session, T request) throws IOException;
    }

    private static final class Route {
        final Parser<? extends Message> parser;
        final Handler<Message> handler;

        Route(Parser<? extends Message> parser, Handler<Message> handler) {
            this.parser = parser;
            this.handler = handler;
        }
    }

    private final Map<String, Route> loginRoutes = new HashMap<>();
    private final Map<String, Route> gatewayRoutes = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final AtomicInteger acctIds = new AtomicInteger(10000);
    private final Random random = new Random();
    private final int loginPort;
    private final int gatewayPort;
    /** The home devices a bind request is checked against (AddDeviceHandlers); none: every bind is refused. */
    public volatile DeviceStandIn devices;
    /** The app version the login server announces with a login; null announces none. */
    public volatile PBNetwork.VersionResponseS version;
    private ServerSocket loginSocket;
    private ServerSocket gatewaySocket;
    /** The threads accepting on the two ports: a closed port is free again once they have left. */
    private final List<Thread> acceptors = new ArrayList<>();

    public CloudServer() {
        this(RuicherConfig.LOGIN_PORT, RuicherConfig.GATEWAY_PORT);
    }

    /** Port 0 takes a free port; getLoginPort / getGatewayPort tell which after start. */
    public CloudServer(int loginPort, int gatewayPort) {
        this.loginPort = loginPort;
        this.gatewayPort = gatewayPort;
        on(false, PBNetwork.LoginRequestC.getDefaultInstance(), this::onLogin);
        // The login server does not echo heartbeats: LoginController answers one with another.
        on(false, PBNetwork.HeartBeatCS.getDefaultInstance(), (s, r) -> { });
        on(true, PBNetwork.HeartBeatCS.getDefaultInstance(), (s, r) -> s.send(r));
        on(true, PBNetwork.LoginPlayerRequestC.getDefaultInstance(), this::onLoginPlayer);
        on(true, PBNetwork.RequestReConnectC.getDefaultInstance(), this::onReConnect);
        on(true, PBNetwork.LogoutRequestCS.getDefaultInstance(), this::onLogout);
        on(true, PBOperator.ChannelOperationRequestCS.getDefaultInstance(), this::onChannelOperation);
        FriendHandlers.install(this);
        SceneHandlers.install(this);
        RoomHandlers.install(this);
        SettingHandlers.install(this);
        AddDeviceHandlers.install(this);
        RemoteHandlers.install(this);
        AccountHandlers.install(this);
        ControlHandlers.install(this);
    }

    /** Registers the handler of one request type on the gateway (true) or the login server. */
    @SuppressWarnings("unchecked")
    public <T extends Message> void on(boolean gateway, T prototype, Handler<T> handler) {
        (gateway ? gatewayRoutes : loginRoutes).put(prototype.getDescriptorForType().getFullName(),
                new Route(prototype.getParserForType(), (Handler<Message>) handler));
    }

    /* ---------------- accounts ---------------- */

    /** Adds (or replaces) an account; seed its rooms, devices, remotes and friends on the result. */
    public Account addAccount(String phone, String password) {
        synchronized (Account.LOCK) {
            Account a = new Account(acctIds.incrementAndGet(), phone, password);
            accounts.put(phone, a);
            return a;
        }
    }

    public List<Account> getAccounts() {
        synchronized (Account.LOCK) {
            return new CopyOnWriteArrayList<>(accounts.values());
        }
    }

    public Account getAccount(String accountName) {
        synchronized (Account.LOCK) {
            return accounts.get(accountName);
        }
    }

    /** Gives the account another login name (a bound phone change). */
    public void rename(Account a, String accountName) {
        synchronized (Account.LOCK) {
            accounts.remove(a.accountName);
            a.accountName = accountName;
            accounts.put(accountName, a);
        }
    }

    public Account getAccount(int acctid) {
        synchronized (Account.LOCK) {
            for (Account a : accounts.values()) {
                if (a.acctid == acctid) return a;
            }
            return null;
        }
    }

    /* ---------------- handlers ---------------- */

    private void onLogin(Session s, PBNetwork.LoginRequestC r) throws IOException {
        int type = r.getLoginType();
        Account a = accounts.get(r.getAccountName());
        if (type != LOGIN_TYPE_USER && type != LOGIN_TYPE_AUTO && type != LOGIN_TYPE_OTHER) {
            s.sendCode(CODE_UNKNOWN_PLATFORM);
        } else if (a == null) {
            s.sendCode(CODE_NOT_REGISTERED);
        } else if (!a.password.equals(r.getPassword())) {
            s.sendCode(type == LOGIN_TYPE_AUTO ? CODE_AUTO_LOGIN_FAILED : CODE_WRONG_PASSWORD);
        } else {
            a.passport = (random.nextLong() & Long.MAX_VALUE) | 1;
            byte[] ip = gatewaySocket.getInetAddress().getAddress();
            if (version != null) s.send(version);
            s.send(PBNetwork.LoginResponseS.newBuilder().setAcctid(a.acctid).setAcctName(a.accountName)
                    .setPassword(a.password).setConnectPassport(a.passport)
                    .setGatewayIp(ByteBuffer.wrap(ip).getInt()).setGatewayPort(getGatewayPort()).build());
        }
    }

    /** The passport must be the one of the account's last login. */
    private Account checkPassport(int acctid, long passport) {
        Account a = getAccount(acctid);
        return a != null && a.passport != 0 && a.passport == passport ? a : null;
    }

    private void onLoginPlayer(Session s, PBNetwork.LoginPlayerRequestC r) throws IOException {
        Account a = checkPassport(r.getAcctid(), r.getConnectPassport());
        if (a == null) {
            s.sendCode(CODE_AUTO_LOGIN_FAILED);
            return;
        }
        a.channelId = r.getChannelId();
        for (Session other : sessions) {
            if (other != s && other.account == a) { // logged in elsewhere: the older one goes offline
                other.account = null;
                other.sendCode(CODE_LOGGED_IN_ELSEWHERE);
            }
        }
        s.account = a;
        s.send(a.loginInfo());
        beatLater(s, a);
    }

    private void onReConnect(Session s, PBNetwork.RequestReConnectC r) throws IOException {
        Account a = checkPassport(r.getId(), r.getReConnectPassport());
        s.account = a;
        s.sendCode(a != null ? CODE_RECONNECT_OK : CODE_RECONNECT_FAILED);
        if (a != null) beatLater(s, a);
    }

    /**
     * The server's first heartbeat on a gateway session, TCP_SLEEP_TIME seconds after its login or
     * reconnect (sent at once it would reach the app before its main screen listens): on it the
     * app starts its own (MainActivity, HeartThread), which the gateway echoes.
     */
    private void beatLater(Session s, Account a) {
        long delay = RuicherConfig.TCP_SLEEP_TIME * 1000L;
        daemon(() -> {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
            if (s.account == a) s.push(PBNetwork.HeartBeatCS.getDefaultInstance());
        }, TAG + "-beat-" + s.socket.getPort());
    }

    private void onLogout(Session s, PBNetwork.LogoutRequestCS r) {
        if (s.account != null && s.account.acctid == r.getAcctid()) {
            s.account.passport = 0;
            s.account = null;
        }
    }

    /** Stores and logs the channel's new state and pushes it to every app that sees the device. */
    private void onChannelOperation(Session s, PBOperator.ChannelOperationRequestCS r) throws IOException {
        PBMessage.Device.Builder d = s.account == null ? null : s.account.findDevice(r.getDeviceMac());
        if (d == null) return;
        for (PBMessage.Channel.Builder c : d.getChannelListBuilderList()) {
            if (c.getChannelNumber() == r.getDeviceChannel()) {
                c.setChannelState(r.getState());
                s.account.record(r.getDeviceMac(), r.getDeviceChannel(), 0, r.getState() == 1 ? OP_ON : OP_OFF);
                d.setPri(d.getPri() + 1);
                pushDevice(d.getDeviceMac(), r.toBuilder().setPri(d.getPri()).build());
                return;
            }
        }
    }

    /** Sends to every gateway connection whose account holds the device or shares its room. */
    public void pushDevice(String mac, Message m) {
        List<Account> seers = new ArrayList<>();
        synchronized (Account.LOCK) {
            for (Account a : accounts.values()) {
                PBMessage.Device.Builder d = a.findDevice(mac);
                if (d == null) continue;
                seers.add(a);
                for (PBMessage.Share sh : a.shares) {
                    if (sh.getGroupId() == d.getGroupId()) seers.add(getAccount(sh.getShareAcctid()));
                }
            }
        }
        for (Session s : sessions) {
            if (s.account != null && seers.contains(s.account)) s.push(m);
        }
    }

    /** Sends to every gateway connection of the account. */
    public boolean push(Account a, Message m) {
        boolean online = false;
        for (Session s : sessions) {
            if (s.account == a) {
                s.push(m);
                online = true;
            }
        }
        return online;
    }

    /* ---------------- connections ---------------- */

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        loginSocket = listen(loopback, loginPort, loginRoutes);
        gatewaySocket = listen(loopback, gatewayPort, gatewayRoutes);
    }

    public synchronized void stop() {
        for (ServerSocket ss : new ServerSocket[]{loginSocket, gatewaySocket}) {
            try {
                if (ss != null) ss.close();
            } catch (IOException ignored) {
            }
        }
        for (Thread t : acceptors) {
            try {
                t.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
        acceptors.clear();
        for (Session s : sessions) s.close();
        sessions.clear();
    }

    public int getLoginPort() {
        return loginSocket.getLocalPort();
    }

    public int getGatewayPort() {
        return gatewaySocket.getLocalPort();
    }

    private ServerSocket listen(InetAddress address, int port, final Map<String, Route> routes) throws IOException {
        final ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(address, port));
        acceptors.add(daemon(() -> {
            while (!ss.isClosed()) {
                try {
                    Session s = new Session(ss.accept());
                    sessions.add(s);
                    daemon(() -> s.serve(routes), TAG + "-" + s.socket.getPort());
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, TAG + "-" + ss.getLocalPort()));
        return ss;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** A frame as the app builds it. */
    static byte[] frame(Message m) {
        String name = m.getDescriptorForType().getFullName();
        byte[] data = m.toByteArray();
        try {
            return ProtoUtil.getProtoPackage(name, data);
        } catch (UnsatisfiedLinkError e) {
            // main() on a plain JVM: ProtoUtil logs through android.util.Log, which is native
            // there. The same layout, without the log line.
            byte[] p = new byte[HEAD_LENGTH + data.length];
            System.arraycopy(ProtoUtil.intToByteArray(p.length, 4), 0, p, 0, 4);
            byte[] n = name.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(n, 0, p, 12, n.length);
            System.arraycopy(data, 0, p, HEAD_LENGTH, data.length);
            return RcTcpEncryption.encodeProto(p);
        }
    }

    /** One app connection; account is set once it has logged in at the gateway. */
    public class Session {
        final Socket socket;
        private final OutputStream out;
        public volatile Account account;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public void send(Message m) throws IOException {
            byte[] f = frame(m);
            synchronized (out) {
                out.write(f);
                out.flush();
            }
        }

        /** Sends a server push; a connection that fails it is closed. */
        public void push(Message m) {
            try {
                send(m);
            } catch (IOException e) {
                close();
            }
        }

        public void sendCode(int code) throws IOException {
            send(PBMessage.SendRetCodeS.newBuilder().setCode(code).build());
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        /**
         * Reads frames as BaseController.readData does (the length, RcTcpEncryption.decodeProto,
         * the check value against bytes 4-7, the name, the payload), with its own buffers, since
         * readData's are static and shared with the app's thread. A frame that fails its check is
         * dropped; a length no app frame has ends the connection.
         */
        void serve(Map<String, Route> routes) {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    byte[] frame = new byte[4];
                    in.readFully(frame);
                    int length = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    if (length < HEAD_LENGTH || length > MAX_FRAME) break;
                    frame = Arrays.copyOf(frame, length);
                    in.readFully(frame, 4, length - 4);
                    Map<String, Object> map = RcTcpEncryption.decodeProto(frame);
                    byte[] plain = (byte[]) map.get("proto");
                    if (!Arrays.equals((byte[]) map.get("verify_code"), Arrays.copyOfRange(frame, 4, 8))) continue;
                    int end = 12;
                    while (end < HEAD_LENGTH && plain[end] != 0) end++;
                    String name = new String(plain, 12, end - 12, StandardCharsets.US_ASCII);
                    Route route = routes.get(name);
                    if (route == null) {
                        System.out.println(TAG + ": no handler for " + name);
                        continue;
                    }
                    Message request = route.parser.parseFrom(plain, HEAD_LENGTH, length - HEAD_LENGTH);
                    synchronized (Account.LOCK) {
                        route.handler.handle(this, request);
                    }
                }
            } catch (IOException e) {
                // the app closed the connection, or stop()
            } finally {
                sessions.remove(this);
                close();
            }
        }
    }

    /** Runs the stand-in alone: CloudServer [phone password]... seeds those accounts. */
    public static void main(String[] args) throws Exception {
        CloudServer server = new CloudServer();
        for (int i = 0; i + 1 < args.length; i += 2) {
            server.addAccount(args[i], args[i + 1]);
        }
        server.start();
        System.out.println(TAG + ": login server 127.0.0.1:" + server.getLoginPort()
                + ", gateway 127.0.0.1:" + server.getGatewayPort());
        AccountHandlers.readCodes(System.in);
        Thread.currentThread().join();
    }
}
