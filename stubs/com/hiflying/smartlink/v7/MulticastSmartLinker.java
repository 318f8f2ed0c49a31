/*
 * Stand-in for the HF smart-link Wi-Fi setup SDK (com.hiflying.smartlink), which no registry
 * serves. No Wi-Fi frames are sent: start() sends the UDP datagram
 *     "smartlink\n" + ssid + "\n" + password      (UTF-8)
 * to 127.0.0.1:PORT once a second. A module (the UDP device stand-in) answers to the datagram's
 * sender with "mac,ip"; the listener then hears onLinked and onCompleted. Without an answer
 * within TIMEOUT_MS it hears onTimeOut. stop() ends a run without callbacks.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.util.Log;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class MulticastSmartLinker implements ISmartLinker {
    private static final String TAG = "MulticastSmartLinker";
    /** Port on 127.0.0.1 where the module stand-in waits for the network's credentials. */
    public static final int PORT = 49999;
    public static final int TIMEOUT_MS = 60000;

    private static MulticastSmartLinker instance;

    private volatile OnSmartLinkListener listener;
    private volatile DatagramSocket socket;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(Context context, String password, String ssid) throws Exception {
        stop();
        final DatagramSocket s = new DatagramSocket();
        s.setSoTimeout(1000);
        socket = s;
        final byte[] payload = ("smartlink\n" + ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
        new Thread(TAG) {
            @Override
            public void run() {
                link(s, payload);
            }
        }.start();
    }

    private void link(DatagramSocket s, byte[] payload) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        byte[] buf = new byte[512];
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            while (socket == s && System.currentTimeMillis() < end) {
                s.send(new DatagramPacket(payload, payload.length, loopback, PORT));
                DatagramPacket answer = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(answer);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String[] parts = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).trim().split(",");
                String ip = parts.length > 1 ? parts[1] : answer.getAddress().getHostAddress();
                OnSmartLinkListener l = listener;
                if (socket == s && l != null) {
                    l.onLinked(new SmartLinkedModule(parts[0], ip));
                    l.onCompleted();
                }
                finish(s);
                return;
            }
        } catch (Exception e) {
            if (socket != s) {
                return;
            }
            Log.e(TAG, "smart link failed: " + e);
        }
        OnSmartLinkListener l = listener;
        if (socket == s && l != null) {
            l.onTimeOut();
        }
        finish(s);
    }

    private synchronized void finish(DatagramSocket s) {
        s.close();
        if (socket == s) {
            socket = null;
        }
    }

    @Override
    public synchronized void stop() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }
}
