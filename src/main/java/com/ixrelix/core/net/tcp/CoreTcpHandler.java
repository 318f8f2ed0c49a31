/*
 * Reassembles length-prefixed packets from the raw byte[] chunks Netty delivers and passes each
 * complete packet to the registered read listeners on the main thread. channelRead0 hands every
 * chunk to decode. decode keeps partial header bytes in receiveData and fills the current packet
 * in readData, with receivePos as its fill count, so a packet may span chunks and one chunk may
 * hold several packets. The first four bytes of each packet are a little-endian length that counts
 * the whole packet, header included, and the header stays in the delivered array. Connection start
 * and end reset this decoder state and post status messages, whose broadcasts and CoreTcpUtil flag
 * updates also run on the main thread.
 */
package com.ixrelix.core.net.tcp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixrelix.core.app.CoreApplication;
import com.ixrelix.core.utils.LogUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CoreTcpHandler extends SimpleChannelInboundHandler<Object> {
    private static final String TAG = "CoreTcpHandler";
    private Context mContext;
    /**
     * Holds the bytes of a length header that was split across chunks, and is only set while fewer
     * than four bytes are held; receiveDataSize is their count.
     */
    private byte[] receiveData;
    private int receiveDataSize;
    /**
     * A new array is allocated for each packet, so an array already posted to the main thread is
     * never written again.
     */
    private byte[] readData = null;/*读取缓存数据包*/
    /**
     * Zero means the next byte starts a new packet header, even while readData still points at the
     * last delivered packet.
     */
    private int receivePos;//已接收的长度
    private int curPos = 0;

    private long curTime = 0;
    private Handler mHandler;
    private boolean isPackHeard = false;
    /**
     * A length above this or below 1 resets the decoder and drops the rest of the chunk.
     */
    private long maxReadSize = 131072;//超过这个长度认为协议包错误

    protected CoreTcpHandler(Context context) {
        mContext = context;
        // Bound to the main looper, so listener callbacks, broadcasts and CoreTcpUtil flag updates
        // run on the main thread instead of the Netty event loop.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 carries a finished packet, 1 reports that the channel became active, and
                // 2 that it closed.
                switch (msg.what) {
                    case 0:
                        // The copy is taken under the lock that addReadListener and
                        // removeReadListener hold, so never in the middle of an update. The
                        // callbacks run after it is released, as they may add or remove listeners.
                        // 遍历副本，监听器回调中增删监听器不会影响遍历
                        List<CoreTcpReadListener> listReadListener = new ArrayList<>();
                        synchronized (CoreTcpUtil.listReadListener) {
                            listReadListener.addAll(CoreTcpUtil.listReadListener);
                        }
                        CoreTcpReadListener coreBaseListener;
                        Iterator<CoreTcpReadListener> iterator = listReadListener.iterator();
                        while (iterator.hasNext()) {
                            coreBaseListener = iterator.next();
                            if (msg == null || coreBaseListener == null || msg.obj == null) {
                                continue;
                            }
                            coreBaseListener.readMsg(msg.obj);
                        }
                        break;
                    case 1:
                        Intent intent = new Intent();
                        intent.setAction(CoreTcpUtil.TCP_STATUS_ACTIVE_ACTION);
                        CoreApplication.getInstance().sendBroadcast(intent);
                        CoreTcpUtil.isConnecting = true;
                        if (CoreTcpUtil.address == null) {
                            LogUtils.e(TAG, "建立链接成功端口未知");
                        }
                        break;
                    case 2:
                        Intent intent1 = new Intent();
                        intent1.setAction(CoreTcpUtil.TCP_STATUS_CLOSE_ACTION);
                        // The close time is stored in CoreTcpUtil before the close broadcast is
                        // sent.
                        CoreTcpUtil.curTimestamp = System.currentTimeMillis();
                        CoreApplication.getInstance().sendBroadcast(intent1);
                        CoreTcpUtil.isConnecting = false;
                        break;
                }
            }
        };
    }

    // 小端字节序转 int
    public static int byteToInt(byte b[]) {
        // Byte i adds at bit 8*i, so {0x10,0x00,0x00,0x00} gives 16 and {0x00,0x01,0x00,0x00}
        // gives 256; with four bytes, a last byte of 0x80 or more gives a negative value, which
        // decode rejects as below 1.
        int res = 0;
        for (int i = 0; i < b.length; i++) {
            res += (b[i] & 0xff) << i * 8;
        }
        return res;
    }

    @Override
    protected void channelRead0(final ChannelHandlerContext channelHandlerContext, Object o) throws Exception {
        // The pipeline in front of this handler must deliver byte[] messages; any other type fails
        // this cast.
        byte[] bs = (byte[]) o;
        this.decode(bs);
    }

    /**
     * Each pass of the loop either extends or finishes the current packet; bytes beyond a finished
     * packet become the data for the next pass, so one chunk can yield several packets.
     */
    private void decode(byte[] data) {
        while (data != null) {
            // A new packet starts here, because receivePos is zero after every delivered packet
            // and after every reset.
            if (receivePos == 0 || readData == null) {
                // Stored header bytes, or a chunk too short to hold a header, are joined first;
                // e.g. 2 stored bytes plus a 3-byte chunk give 5, enough to read the length.
                if (receiveDataSize > 0 || data.length < 4) {
                    byte[] merged = new byte[receiveDataSize + data.length];
                    if (receiveDataSize > 0) {
                        System.arraycopy(receiveData, 0, merged, 0, receiveDataSize);
                    }
                    System.arraycopy(data, 0, merged, receiveDataSize, data.length);
                    if (merged.length < 4) {
                        //包头不完整，等待后续数据
                        receiveData = merged;
                        receiveDataSize = merged.length;
                        return;
                    }
                    receiveData = null;
                    receiveDataSize = 0;
                    data = merged;
                }
                byte[] lengthBytes = new byte[4];
                // The length is read but not skipped, so these four bytes are also copied into
                // readData as the packet's first bytes.
                System.arraycopy(data, 0, lengthBytes, 0, 4);
                int protoLength = byteToInt(lengthBytes);
                LogUtils.e(TAG, "protoLength = " + protoLength);
                // An out-of-range length discards the rest of this chunk, and the next chunk is
                // read as a fresh header.
                if (protoLength > this.maxReadSize || protoLength < 1) {
                    receivePos = 0;
                    readData = null;
                    LogUtils.e(TAG, "异常的数据长度protoLength = " + protoLength);
                    return;
                }
                this.readData = new byte[protoLength];/*读取缓存数据包*/
            }
            // The whole chunk fits in the current packet, so nothing is left over and the loop
            // ends after this branch.
            if (receivePos + data.length <= readData.length) {
                System.arraycopy(data, 0, readData, receivePos, data.length);
                receivePos = receivePos + data.length;
                if (receivePos == readData.length) {
                    //收到包了
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = readData;
                    // This only posts the packet; the listeners receive this array later on the
                    // main thread.
                    mHandler.sendMessage(msg);
                    receivePos = 0;
                } else {
                    LogUtils.e(TAG, "receivePos = " + receivePos + " readData.length = " + readData.length);
                }
                return;
            } else {
                //有超出
                int mast = readData.length - receivePos;
                System.arraycopy(data, 0, readData, receivePos, mast);
                receivePos = receivePos + mast;
                if (receivePos == readData.length) {
                    //收到包了
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = readData;
                    mHandler.sendMessage(msg);
                    receivePos = 0;
                }
                // The leftover bytes go into a new array, so the next pass reads its header from
                // offset 0.
                byte[] extraData = new byte[data.length - mast];
                System.arraycopy(data, mast, extraData, 0, extraData.length);
                data = extraData;
            }
        }
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Log.d(TAG, "Client active");
        this.isPackHeard = true;
        super.channelActive(ctx);
        mHandler.sendEmptyMessage(1);
        // Decoder state is cleared on connect and on disconnect, so bytes from an earlier
        // connection never become the start of a new packet.
        receivePos = 0;
        readData = null;
        receiveData = null;
        receiveDataSize = 0;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Log.d(TAG, "Client close");
        isPackHeard = false;
        super.channelInactive(ctx);
        mHandler.sendEmptyMessage(2);
        receivePos = 0;
        readData = null;
        receiveData = null;
        receiveDataSize = 0;
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
    }

}
