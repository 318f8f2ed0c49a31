/*
 * Stand-in for the home devices on the local network (switch boards, sensors, purifiers, infrared
 * remotes, the socket host), which can't be had here. It listens on 127.0.0.1:UDP_SEND_PORT for the
 * app's UDP frames (RcUdpUtil.sendMsg, encrypted with RcEncryption) and answers each from what it
 * was sent and the state of its devices; sendHeartbeats() reports every device to the app's
 * UDP_RECEIVE_PORT. It also plays a module waiting for Wi-Fi setup: it answers the smart-link
 * stand-in on 127.0.0.1:49999 with "mac,ip" and then reports {"mac","ip"} to the app from
 * ONE_KEY_CONFIG_PORT. Devices are set up from code: addDevice / addPurifier, then the public
 * fields of Device.
 */
package com.pelsatra.lotu.standin;

import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.util.RcEncryption;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceStandIn {
    private static final String TAG = "DeviceStandIn";
    private static final String IP = "127.0.0.1";

    /** One device. mac is upper-case hex (6 bytes for the socket host, class 1; else 8 bytes). */
    public static class Device {
        public final String mac;
        public final byte[] macBytes;
        /** 1 host, 11/22 switch modules, 20 temperature, 31 infrared host, 41 night light,
         *  71 magnet/timer socket, 81 three-way switch, 91 PM2.5, 101/111 open devices. */
        public final int deviceClass;
        /** Channel states (0 off, 1 on) or sensor readings. */
        public int[] channels;
        /** An unbound device answers the search frame (0x08). */
        public boolean bound = true;
        /** False: the module waits for the smart-link setup and is not on the network yet. */
        public boolean configured = true;
        /** Announced with the search answer; the cloud binds with it. */
        public String password;
        /** Open devices (101/111): the open platform's device id and product id. */
        public long uid;
        public int pid = 1;
        /** Socket host (class 1): the ZigBee network id. */
        public int panId;
        /** Open devices: the state frame they report (a purifier's AA AA ... AF AF frame). */
        public byte[] open = new byte[0];
        public boolean learning;
        /** Last infrared command: control id (8 bytes, lowest first) and the code bytes. */
        public byte[] lastInfrared;
        public String ssid;
        public String wifiPassword;

        Device(String mac, int deviceClass, int[] channels) {
            this.mac = mac.toUpperCase();
            this.macBytes = hex(mac);
            this.deviceClass = deviceClass;
            this.channels = channels;
            int n = macBytes.length;
            password = this.mac.substring(this.mac.length() - 6);
            uid = ((macBytes[n - 4] & 0x7fL) << 24) | ((macBytes[n - 3] & 0xff) << 16) | ((macBytes[n - 2] & 0xff) << 8) | (macBytes[n - 1] & 0xff);
            panId = ((macBytes[n - 2] & 0xff) << 8) | (macBytes[n - 1] & 0xff);
        }

        boolean isOpen() {
            return deviceClass == 101 || deviceClass == 111;
        }

        /** Purifier readings, two bytes each, lowest first, after the control bytes. */
        public void setReadings(int pm25, int pm10, int temperature, int humidity) {
            int at = open.length - 14;
            for (int v : new int[]{pm25, pm10, temperature, humidity}) {
                open[at++] = (byte) v;
                open[at++] = (byte) (v >> 8);
            }
        }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final InetSocketAddress app = new InetSocketAddress(IP, RuicherConfig.UDP_RECEIVE_PORT);
    private DatagramSocket socket;
    private DatagramSocket linkSocket;
    private final Thread[] threads = new Thread[2];
    private int pri;

    public synchronized Device addDevice(String mac, int deviceClass, int... channels) {
        Device d = new Device(mac, deviceClass, channels);
        devices.put(d.mac, d);
        return d;
    }

    /** A purifier (class 111) whose frame is laid out for version 2, 3 or 4, switched off. */
    public synchronized Device addPurifier(String mac, int version) {
        Device d = addDevice(mac, 111);
        byte[] f = new byte[version == 3 ? 24 : 26];
        f[0] = f[1] = (byte) 0xAA;
        f[2] = (byte) version;
        f[5] = (byte) (f.length - 4);
        f[6] = 0x01;
        f[f.length - 15] = 0x14;
        f[f.length - 2] = f[f.length - 1] = (byte) 0xAF;
        d.open = f;
        return d;
    }

    public synchronized Device device(String mac) {
        return devices.get(mac.toUpperCase());
    }

    /** The cloud relays an order to an open device on the network: its new frame, or null. */
    synchronized byte[] relay(String mac, byte[] order) {
        Device d = device(mac);
        if (d == null || !d.configured || !d.isOpen()) {
            return null;
        }
        applyOpen(d, order);
        return d.open.clone();
    }

    /** The cloud binds a device with the password it announced; true when it matched. */
    public synchronized boolean bind(String mac, String password) {
        Device d = device(mac);
        if (d == null || !d.password.equals(password)) {
            return false;
        }
        d.bound = true;
        return true;
    }

    public void start() throws Exception {
        stop();
        synchronized (this) {
            socket = new DatagramSocket(new InetSocketAddress(IP, RuicherConfig.UDP_SEND_PORT));
            linkSocket = new DatagramSocket(new InetSocketAddress(IP, MulticastSmartLinker.PORT));
            threads[0] = listen(socket, false);
            threads[1] = listen(linkSocket, true);
        }
    }

    /** Closes both sockets and waits for their readers, so the ports are free again. */
    public void stop() throws InterruptedException {
        synchronized (this) {
            for (DatagramSocket s : new DatagramSocket[]{socket, linkSocket}) {
                if (s != null) {
                    s.close();
                }
            }
            socket = linkSocket = null;
        }
        for (Thread t : threads) {
            if (t != null) {
                t.join(2000);
            }
        }
    }

    private Thread listen(final DatagramSocket s, final boolean smartLink) {
        Thread t = new Thread(TAG) {
            @Override
            public void run() {
                byte[] buf = new byte[2048];
                while (!s.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                        byte[] data = Arrays.copyOf(p.getData(), p.getLength());
                        if (smartLink) {
                            smartLink(new String(data, StandardCharsets.UTF_8), p.getSocketAddress());
                        } else {
                            handle(data, p.getSocketAddress());
                        }
                    } catch (Exception e) {
                        if (!s.isClosed()) {
                            System.err.println(TAG + ": " + e);
                        }
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Every configured device reports its state, as its periodic heartbeat does; a magnet (71)
     *  reports as a state frame (2), the one RcUdpUtil reads a class 71 state from. */
    public synchronized void sendHeartbeats() throws Exception {
        for (Device d : devices.values()) {
            if (!d.configured) {
                continue;
            }
            if (d.isOpen()) {
                send(d, openPayload(1, d), app);
            } else if (d.deviceClass == 1) {
                send(d, concat(new byte[]{1}, d.macBytes, new byte[]{(byte) d.panId, (byte) (d.panId >> 8)}), app);
            } else {
                send(d, concat(new byte[]{(byte) (d.deviceClass == 71 ? 2 : 1)}, d.macBytes, bytes(d.channels)), app);
            }
        }
    }

    /** A remote's key pressed at a learning infrared device: the signal goes to the app. */
    public synchronized boolean learn(String mac, byte[] signal) throws Exception {
        Device d = device(mac);
        if (d == null || !d.learning) {
            return false;
        }
        send(d, concat(new byte[]{2}, d.macBytes, Arrays.copyOf(signal, 230)), app);
        return true;
    }

    synchronized void handle(byte[] f, SocketAddress from) throws Exception {
        // da da fe ff, mac byte, model, length (from fe, little end first), pri, key, payload, de de
        if (f.length < 12 || f[0] != (byte) 0xda || f[1] != (byte) 0xda) {
            return;
        }
        int length = (f[6] & 0xff) | ((f[7] & 0xff) << 8);
        if (length < 9 || length + 2 > f.length) {
            return;
        }
        byte[] p = Arrays.copyOfRange(f, 10, length + 2);
        if (RcEncryption.decode(f[8], f[9], p) != f[9]) {
            return;
        }
        if (p[0] == 0x08) {
            for (Device d : devices.values()) {
                if (!d.bound && d.configured && d.deviceClass != 1) {
                    byte[] ids = d.isOpen() ? ids(d) : new byte[0];
                    send(d, concat(new byte[]{8}, d.macBytes, ids, Arrays.copyOf(d.password.getBytes("GB2312"), 6)), from);
                }
            }
            return;
        }
        Device d = null;
        for (Device c : devices.values()) {
            if (c.configured && p.length > c.macBytes.length && (d == null || c.macBytes.length > d.macBytes.length)
                    && Arrays.equals(c.macBytes, Arrays.copyOfRange(p, 1, 1 + c.macBytes.length))) {
                d = c;
            }
        }
        if (d == null) {
            return;
        }
        byte[] arg = Arrays.copyOfRange(p, 1 + d.macBytes.length, p.length);
        if (p[0] == 2 || p[0] == 3) {
            // learning on (2) or off (3); the device reports 1 entered, 2 left
            d.learning = p[0] == 2;
            send(d, concat(new byte[]{3}, d.macBytes, new byte[]{(byte) (d.learning ? 1 : 2)}), from);
        } else if (p[0] != 1) {
            return;
        } else if (d.isOpen()) {
            applyOpen(d, arg);
            send(d, openPayload(d.deviceClass == 111 ? 2 : 1, d), from);
        } else if (d.deviceClass == 31) {
            infrared(d, arg, from);
        } else if (arg.length > 0) {
            // single switch: [state]; three-way switch: [channel][state]
            int ch = arg.length > 1 ? arg[0] : 0;
            if (ch >= 0 && ch < d.channels.length) {
                d.channels[ch] = arg[arg.length - 1];
            }
            send(d, concat(new byte[]{2}, d.macBytes, bytes(d.channels)), from);
        }
    }

    /** A purifier takes the control bytes of its own frame kind and keeps its readings; any other
     *  order becomes the device's state as it is. */
    private static void applyOpen(Device d, byte[] order) {
        byte[] s = d.open;
        if (order.length == s.length && s.length > 21 && order[0] == (byte) 0xAA && s[0] == (byte) 0xAA && order[6] == 1) {
            System.arraycopy(order, 7, s, 7, s.length - 21);
        } else {
            d.open = order.clone();
        }
    }

    /** [control id 8][0x30 0x01 code(2) temperature wind manual auto switch button model n row.. 0xFF sum] */
    private void infrared(Device d, byte[] arg, SocketAddress from) throws Exception {
        if (arg.length < 8 + 14) {
            return;
        }
        d.lastInfrared = arg;
        int sum = 0;
        for (int i = 8; i < arg.length - 1; i++) {
            sum += arg[i];
        }
        boolean sound = arg[8] == 0x30 && (byte) sum == arg[arg.length - 1];
        byte[] state = Arrays.copyOfRange(arg, 8 + 4, 8 + 11);
        send(d, concat(new byte[]{4}, d.macBytes, Arrays.copyOf(arg, 8), new byte[]{(byte) (sound ? 1 : 0)}, state), from);
    }

    private void smartLink(String text, SocketAddress from) throws Exception {
        String[] parts = text.split("\n", -1);
        if (parts.length < 3 || !parts[0].equals("smartlink")) {
            return;
        }
        Device d = null;
        synchronized (this) {
            for (Device c : devices.values()) {
                if (d == null && !c.configured) {
                    d = c;
                }
            }
            if (d == null) {
                return;
            }
            d.configured = true;
            d.ssid = parts[1];
            d.wifiPassword = parts[2];
        }
        byte[] answer = (d.mac + "," + IP).getBytes(StandardCharsets.UTF_8);
        linkSocket.send(new DatagramPacket(answer, answer.length, from));
        byte[] report = ("{\"mac\":\"" + d.mac + "\",\"ip\":\"" + IP + "\"}").getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(IP, RuicherConfig.ONE_KEY_CONFIG_PORT))) {
            s.send(new DatagramPacket(report, report.length, app));
        }
    }

    /** [type][mac 8][uid 4][pid 2][0][state]: the layout RcUdpUtil reads for classes 101/111. */
    private static byte[] openPayload(int type, Device d) {
        return concat(new byte[]{(byte) type}, d.macBytes, ids(d), d.open);
    }

    private static byte[] ids(Device d) {
        return new byte[]{(byte) d.uid, (byte) (d.uid >> 8), (byte) (d.uid >> 16), (byte) (d.uid >> 24),
                (byte) d.pid, (byte) (d.pid >> 8), 0};
    }

    /** The device frame RcUdpUtil.deCodeMsg reads: class (2), mac byte, model, length, pri, key. */
    private void send(Device d, byte[] payload, SocketAddress to) throws Exception {
        pri = (pri + 1) % 255;
        byte[] key = {0};
        byte[] enc = RcEncryption.encode(new byte[]{(byte) pri}, key, payload);
        int length = enc.length + 8;
        byte[] head = {(byte) d.deviceClass, (byte) (d.deviceClass >> 8), d.macBytes[d.macBytes.length - 1], 0,
                (byte) length, (byte) (length >> 8), (byte) pri, key[0]};
        byte[] f = concat(head, enc);
        socket.send(new DatagramPacket(f, f.length, to));
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        n = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, n, p.length);
            n += p.length;
        }
        return out;
    }

    private static byte[] bytes(int[] values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** Lower-case hex, as the app writes a frame (StringUtil.bytesToHexString). */
    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte v : b) {
            s.append(String.format("%02x", v & 0xff));
        }
        return s.toString();
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /**
     * Standalone: each argument is one device, mac:class[:state,state..], or mac:111:purifierVersion
     * with a leading "p" (e.g. p0011223344556677:111:2); a leading "u" marks it unbound, "w" as
     * waiting for the smart-link setup. Heartbeats go out a third of RuicherConfig.udpIntervalSecond
     * apart.
     */
    public static void main(String[] args) throws Exception {
        DeviceStandIn standIn = new DeviceStandIn();
        for (String a : args) {
            String flags = a.replaceAll("[0-9A-Fa-f].*", "");
            String[] f = a.substring(flags.length()).split(":");
            int cls = Integer.parseInt(f[1]);
            String[] values = f.length > 2 ? f[2].split(",") : new String[0];
            Device d;
            if (flags.contains("p")) {
                d = standIn.addPurifier(f[0], Integer.parseInt(values[0]));
            } else {
                int[] ch = new int[values.length];
                for (int i = 0; i < ch.length; i++) {
                    ch[i] = Integer.parseInt(values[i]);
                }
                d = standIn.addDevice(f[0], cls, ch);
            }
            d.bound = !flags.contains("u");
            d.configured = !flags.contains("w");
        }
        standIn.start();
        System.out.println(TAG + ": " + standIn.devices.size() + " devices on " + IP + ":" + RuicherConfig.UDP_SEND_PORT);
        while (true) {
            standIn.sendHeartbeats();
            Thread.sleep(RuicherConfig.udpIntervalSecond * 1000L / 3);
        }
    }
}
