package com.ixrelix.core.net.udp;

import android.os.Handler;
import android.os.Looper;

import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.utils.LogUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One UDP socket bound to the address given to connect. It sends the app's datagrams, so devices
 * answer to it, and hands every datagram it receives to the read listeners on the main thread.
 */
public class CoreUdpUtil {
    private static final String TAG = "CoreUdpUtil";
    private static final int MAX_DATAGRAM = 65536;

    private static final List<CoreUdpReadListener> listReadListener = new ArrayList<>();
    private static volatile DatagramSocket socket;
    private static Thread reader;

    /**
     * Binds the socket (closing any earlier one) and starts receiving. The listener hears
     * onComplete once bound or onError, on the main thread.
     */
    public static synchronized void connect(InetSocketAddress address, final CoreBaseListener listener) {
        shutDown();
        Handler handler = new Handler(Looper.getMainLooper());
        final DatagramSocket s;
        try {
            s = new DatagramSocket(address);
        } catch (final SocketException e) {
            LogUtils.e(TAG, "UDP绑定失败：" + address + " " + e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(String.valueOf(e.getMessage()));
                    }
                }
            });
            return;
        }
        socket = s;
        reader = new Thread("CoreUdpReader") {
            @Override
            public void run() {
                receive(s);
            }
        };
        reader.setDaemon(true);
        reader.start();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete("");
                }
            }
        });
    }

    private static void receive(DatagramSocket s) {
        byte[] buf = new byte[MAX_DATAGRAM];
        Handler handler = new Handler(Looper.getMainLooper());
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (Exception e) {
                if (!s.isClosed()) {
                    LogUtils.e(TAG, "UDP接收失败：" + e);
                }
                break;
            }
            final byte[] data = new byte[packet.getLength()];
            System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
            final InetSocketAddress from = (InetSocketAddress) packet.getSocketAddress();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<CoreUdpReadListener> copy;
                    synchronized (listReadListener) {
                        copy = new ArrayList<>(listReadListener);
                    }
                    for (CoreUdpReadListener l : copy) {
                        l.readMsg(data, from);
                    }
                }
            });
        }
    }

    /**
     * Sends from the bound socket; without one the message is dropped and logged.
     */
    public static void sendMsg(byte[] msg, InetSocketAddress to) {
        DatagramSocket s = socket;
        if (s == null || s.isClosed()) {
            LogUtils.e(TAG, "UDP未绑定，消息未发送");
            return;
        }
        try {
            s.send(new DatagramPacket(msg, msg.length, to));
        } catch (Exception e) {
            LogUtils.e(TAG, "UDP发送失败：" + to + " " + e);
        }
    }

    /**
     * Closes the socket and waits for its reader, which frees the port only once it stops
     * receiving; the read listeners stay registered.
     */
    public static synchronized void shutDown() {
        if (socket != null) {
            socket.close();
            socket = null;
            try {
                reader.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void addReadListener(CoreUdpReadListener listener) {
        synchronized (listReadListener) {
            listReadListener.add(listener);
        }
    }

    public static void removeReadListener(CoreUdpReadListener listener) {
        synchronized (listReadListener) {
            listReadListener.removeAll(Collections.singleton(listener));
        }
    }
}
