/*
 * Holds the process-wide Netty client: one static channel, the event loop group and bootstrap that
 * build it, the server address, status timestamps, and the read listeners that CoreTcpHandler
 * notifies. getInstance must run before init or a connect, because init passes the stored context
 * to CoreTcpInitializer. connectAddress checks the retry gap, the network and the address, then on
 * a worker thread rebuilds the group and bootstrap through init and connects. It reports each
 * outcome to a CoreBaseListener on the main thread. sendMsg writes on the open channel, and
 * shutDown clears the listeners and stops the group.
 */
package com.ixrelix.core.net.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixrelix.core.CoreConfig;
import com.ixrelix.core.app.CoreApplication;
import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.LsUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.ConnectTimeoutException;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.TimeoutException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CoreTcpUtil {
    private static final String TAG = "CoreTcpUtil";
    private static Context mContext;
    public static CoreTcpUtil coreTcpUtil;

    public static CoreServerAddress address = null;
    /**
     * Set only when a connect attempt ends in the generic error code with a non-null listener; it
     * blocks connectAddress for connectMaxSleep milliseconds afterwards.
     */
    public static long lastConnectFailTime = 0;//上次连接失败时间
    public static long lastConnectTime = 0;//上次连接时间
    public static int memorySize = 1024 * 1024;
    /**
     * Guarded by its own monitor; CoreTcpHandler copies the list under that lock before calling
     * readMsg on each entry.
     */
    public static List<CoreTcpReadListener> listReadListener = new ArrayList<>();

    public static final String TCP_STATUS_ACTIVE_ACTION = CoreConfig.TCP_STATUS_ACTIVE_ACTION;
    public static final String TCP_STATUS_CLOSE_ACTION = CoreConfig.TCP_STATUS_CLOSE_ACTION;
    /**
     * Minimum gap, in milliseconds, after a recorded connect failure before connectAddress will
     * try again.
     */
    public static int connectMaxSleep = 3000;


    public static long curTimestamp = 0;

    /**
     * Set true by CoreTcpHandler when the channel becomes active and false when it closes; it is
     * not set while a connect is still in progress.
     */
    public static boolean isConnecting = false;

    /**
     * Updated by the write future's listener after each successful sendMsg.
     */
    public static long lastSendSuccessTime = 0;

    /**
     * Clearing lastConnectFailTime lets the first connectAddress pass the retry gate.
     */
    private CoreTcpUtil(Context context) {
        mContext = context;
        coreTcpUtil = this;
        lastConnectFailTime = 0;
    }

    /**
     * Not synchronized; the context from the first call is kept and later contexts are ignored.
     */
    public static CoreTcpUtil getInstance(Context context) {
        if (coreTcpUtil == null) {
            coreTcpUtil = new CoreTcpUtil(context);
        }
        return coreTcpUtil;
    }

    private static Channel channel;
    private static NioEventLoopGroup group;
    private static Bootstrap bootstrap;
    private static CoreTcpInitializer coreTcpInitializer;

    /**
     * Each call replaces the group, bootstrap and initializer, and shuts down any existing group
     * first. Exceptions are only printed, which can leave bootstrap unset.
     */
    public static void init() {
        try {
            System.gc();
            if (group != null) {
                group.shutdownGracefully();
                group = null;
            }
            group = new NioEventLoopGroup();
            bootstrap = new Bootstrap();
            bootstrap.channel(NioSocketChannel.class);
            coreTcpInitializer = new CoreTcpInitializer(mContext);
            bootstrap.handler(coreTcpInitializer);
            bootstrap.group(group);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*连接*/
    public static synchronized void connectAddress(final CoreServerAddress address, final CoreBaseListener listener) {
        // A failure recorded less than connectMaxSleep ms ago blocks the attempt with no listener
        // callback; e.g. a failure at t=10000 rejects calls until t=13000.
        if (System.currentTimeMillis() - lastConnectFailTime < connectMaxSleep) {
            LsToast.show("服务器重连时间间隔需要小于3秒");
            return;
        }
        lastConnectTime = System.currentTimeMillis();
        // Created for each call on the main looper, so every callback for this attempt runs on the
        // main thread although the connect runs on a worker thread.
        final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // With a null listener every code is ignored, including code 3, so such failures
                // never set lastConnectFailTime.
                if (listener == null) {
                    return;
                }
                // Codes: 0 started, 1 connected, 2 timed out, 3 any other failure, 4 no network.
                switch (msg.what) {
                    case 0:
                        listener.onStart();
                        break;
                    case 1:
                        listener.onComplete(null);
                        // Clears the flag that shutDown raises.
                        CoreConfig.isActiveBreak = false;
                        break;
                    case 2:
                        listener.onError("time out");
                        break;
                    case 3:
                        listener.onError("error");
                        lastConnectFailTime = System.currentTimeMillis();
                        break;
                    case 4:
                        listener.onError("网络未连接");
                        break;
                }
            }
        };
        if (!LsUtil.isNetworkAvailable(CoreApplication.getInstance())) {
            if (listener != null) {
                mHandler.sendEmptyMessage(4);
            }
            return;
        }
        // When a listener is given, a null address goes through code 3, so it also arms the retry
        // gate.
        if (address == null) {
            LogUtils.e(TAG, "连接地址为空");
            mHandler.sendEmptyMessage(3);
            return;
        }
        // Stored before connecting, so CoreTcpHandler and sendMsg can read it.
        CoreTcpUtil.address = address;
        // The lock held by connectAddress covers only the checks above; the connect itself runs on
        // this thread after the method has returned.
        new Thread() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
                try {
                    CoreTcpUtil.init();
                    // An attempt gives up after 10 s with ConnectTimeoutException, which is
                    // reported as code 2 below.
                    bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
                    // sync blocks this worker thread until the connect finishes and rethrows any
                    // failure.
                    ChannelFuture channelFuture = bootstrap.connect(address.getHost(), address.getPort()).sync();
                    channel = channelFuture.channel();
                    channel.config().setAutoRead(true);
                    mHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(3);
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    LogUtils.i("netty time out " + "异常 at init");
                    mHandler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    // ConnectTimeoutException lands here because it does not extend Netty's
                    // TimeoutException, and it is still reported as a timeout.
                    mHandler.sendEmptyMessage(e instanceof ConnectTimeoutException ? 2 : 3);
                }
            }
        }.start();
    }

    /**
     * Building the address on a new thread means the caller never waits on the lock held by
     * connectAddress.
     */
    public static void connect(final String host, final int port, final CoreBaseListener listener) {
        new Thread() {
            @Override
            public void run() {
                CoreTcpUtil.address = new CoreServerAddress();
                CoreTcpUtil.address.setHost(host);
                CoreTcpUtil.address.setPort(port);
                connectAddress(address, listener);
            }
        }.start();
    }


    /**
     * Drops the message silently when the network is down or no active channel exists; the caller
     * gets no result.
     */
    public static void sendMsg(final byte[] msg) {
        if (!LsUtil.isNetworkAvailable(CoreApplication.getInstance())) {
            return;
        }
        if (channel == null || !channel.isActive()) {
            LogUtils.e(TAG, "当前已经失去socket链接了");
            return;
        }
        // The write starts from a new thread, and the listener below reports its outcome
        // asynchronously.
        new Thread() {
            @Override
            public void run() {
                ChannelFuture channelFuture = channel.writeAndFlush(msg);
                channelFuture.addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture channelFuture) throws Exception {
                        LogUtils.e(TAG, "发送消息：" + channelFuture.isSuccess() + " 端口：" + address.getPort());
                        if (channelFuture.isSuccess()) {
                            lastSendSuccessTime = System.currentTimeMillis();
                        } else {
                            LogUtils.e(TAG, "发送消息失败");
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * Duplicates are allowed, and each copy is called once per packet.
     */
    public static synchronized void addReadListener(CoreTcpReadListener baseReadListener) {
        synchronized (listReadListener) {
            listReadListener.add(baseReadListener);
        }
    }

    /**
     * Removes every entry equal to readListener, so duplicates added earlier all go; readListener
     * must be non-null because equals is called on it.
     */
    public static synchronized void removeReadListener(CoreTcpReadListener readListener) {
        synchronized (listReadListener) {
            CoreTcpReadListener baseReadListener;
            Iterator<CoreTcpReadListener> iterator = listReadListener.iterator();
            while (iterator.hasNext()) {
                baseReadListener = iterator.next();
                if (readListener.equals(baseReadListener)) {
                    iterator.remove();
                }
            }
        }
    }

    public static synchronized void clearReadListener() {
        synchronized (listReadListener) {
            listReadListener.clear();
        }
    }


    /**
     * Raises CoreConfig.isActiveBreak, which the next successful connect clears, then drops all
     * read listeners and stops the group. The static channel reference stays, so isActive then
     * reports that channel's state. Calling this before init throws on the null group, and the
     * exception is caught and printed.
     */
    public static void shutDown() {
        //断开连接
        CoreConfig.isActiveBreak = true;
        clearReadListener();
        try {
            group.shutdownGracefully();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isActive(){
        // Returns false until a first connect succeeds, because the channel is only assigned on
        // success.
        if (channel == null){
            return false;
        } else{
            return channel.isActive();
        }
    }

}
