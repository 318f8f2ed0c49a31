/*
 * Builds, sends and parses framed binary UDP messages for networked devices, and keeps the local
 * device, heartbeat, channel, binding and air-conditioner state records in step with them. sendMsg
 * encodes a payload and wraps it in a header that carries a rolling sequence byte from getPri and
 * a length. It sends the frame on its own thread and swaps in a stored port for devices registered
 * as class 101 or 111. deCodeMsg parses incoming frames on a worker thread, checks their length
 * and key, then hands the decoded payload to one handler per message type, chosen by its first
 * byte. The handlers read the class and MAC from fixed offsets, write through the ManagerFactory
 * managers, refresh the static MainActivity.UdpMap of last-seen addresses and report to the
 * optional UdpMsgListener.
 */
package com.pelsatra.lotu.net.udp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.net.CoreHttpUtil;
import com.ixrelix.core.net.CoreRequestParams;
import com.ixrelix.core.net.udp.CoreUdpUtil;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.adapter.NeedAddDeviceAdapter;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.NeedBindingBean;
import com.pelsatra.lotu.database.model.UdpDeviceBean;
import com.pelsatra.lotu.database.model.UdpHeartBean;
import com.pelsatra.lotu.util.RcEncryption;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UDP 通用工具类
 */
public class RcUdpUtil {

    public static final String TAG = "RcUdpUtil";

    /**
     * Sequence counter shared by every outgoing frame; it is read and changed only inside the
     * synchronized getPri, because sendMsg calls it from a new thread each time.
     */
    private static int pri = 0;

    /**
     * Starting from 0, successive calls return 1, 2 … 254; the next increment reaches 255, which
     * exceeds 254 and resets to 0, so 255 is never returned and the cycle repeats every 255 calls.
     */
    public static synchronized int getPri() {
        pri++;
        if (pri > 254) {
            pri = 0;
        }
        return pri;
    }

    /**
     * 发送消息工具类
     */
    public static void sendMsg(final String macStr, final byte mac, final byte model, final byte[] bbufferOld, final InetSocketAddress recipient) {
        // The try only covers creating and starting the thread; an exception thrown inside run
        // ends that thread and never reaches this catch.
        try {
            new Thread() {
                @Override
                public void run() {
                    byte[] sdata;
                    // Frame layout built below: bytes 0-1 head, 2-3 class, 4 mac, 5 model, 6-7
                    // length low byte first, 8 sequence, 9 key, then the encoded payload, then two
                    // tail bytes.
                    byte[] bhead = {(byte) 0xda, (byte) 0xda};
                    byte[] bclass = {(byte) 0xfe, (byte) 0xff};
                    byte[] bmac = {mac};
                    byte[] bmodel = {model};
                    byte[] blength = new byte[2];
                    // The sequence byte is taken once, so the value written at sdata[8] is the
                    // same one handed to RcEncryption.encode.
                    byte[] bpri = {(byte) RcUdpUtil.getPri()};
                    byte[] bkey = {(byte) 0x00};
                    byte[] btail = {(byte) 0xde, (byte) 0xde};

                    ////////////////////////////////////////
                    //           加密
                    ////////////////////////////////////////
                    final byte[] bbuffer = RcEncryption.encode(bpri, bkey, bbufferOld);
                    // The length field counts the eight header bytes after the head plus the
                    // encoded payload, but not the head or tail. Example: a 10-byte encoded
                    // payload gives 18, written as blength[0] = 0x12 and blength[1] = 0x00.
                    int length = bbuffer.length + 8;
                    blength[0] = (byte) (length & 0xff);
                    blength[1] = (byte) ((length >> 8) & 0xff);

                    // Four more bytes than the length field hold the two head and two tail bytes;
                    // with length 18 the frame is 22 bytes.
                    sdata = new byte[length + 4];
                    sdata[0] = bhead[0];
                    sdata[1] = bhead[1];
                    sdata[2] = bclass[0];
                    sdata[3] = bclass[1];
                    sdata[4] = bmac[0];
                    sdata[5] = bmodel[0];
                    sdata[6] = blength[0];
                    sdata[7] = blength[1];
                    sdata[8] = bpri[0];
                    sdata[9] = bkey[0];

                    // Copies the encoded payload right after the 10 header bytes; with length 18
                    // it fills indices 10 to 19.
                    for (int i = 0; i < (length - 8); i++) {
                        sdata[i + 10] = bbuffer[i];
                    }

                    // The tail always takes the last two slots, indices 20 and 21 in the 18-length
                    // example.
                    sdata[length + 2] = btail[0];
                    sdata[length + 3] = btail[1];

                    //////////////////////////////////////////////////////////
                    //           打开设备 根据主机修改发送接收端口
                    //////////////////////////////////////////////////////////
                    InetAddress address = recipient.getAddress();
                    // The port defaults to the recipient's; the address always stays the
                    // recipient's, even when the port is replaced below.
                    int port = recipient.getPort();
                    Map<String, Object> mapQuery = new HashMap<String, Object>();
                    mapQuery.put("mac", macStr);
                    // The device record is searched first by the MAC string exactly as given, and
                    // then by its uppercase form if nothing matched.
                    List<UdpDeviceBean> udpDeviceBeenQuery = ManagerFactory.getUdpDeviceManager().getListByParams(mapQuery);
                    UdpDeviceBean tmp = null;
                    if (udpDeviceBeenQuery.size() > 0) {
                        tmp = udpDeviceBeenQuery.get(0);
                        LogUtils.e(TAG, "根据MAC找到存在的心跳：" + macStr);
                    }
                    if (tmp == null) {
                        mapQuery = new HashMap<String, Object>();
                        mapQuery.put("mac", macStr.toUpperCase());
                        udpDeviceBeenQuery = ManagerFactory.getUdpDeviceManager().getListByParams(mapQuery);
                        if (udpDeviceBeenQuery.size() > 0) {
                            tmp = udpDeviceBeenQuery.get(0);
                            LogUtils.e(TAG, "根据MAC找到存在的心跳：" + macStr.toUpperCase());
                        }
                    }
                    if (tmp != null) {
                        // Only devices stored with class 101 or 111 have their port replaced by
                        // the port saved with their record; updateUpdDeviceByHeart saves that port
                        // from the source port of their heartbeats.
                        if (tmp.getDeviceClass() == 101 || tmp.getDeviceClass() == 111) {
                            port = tmp.getPort();
                            LogUtils.e(TAG, "根据MAC找到存在的心跳：" + address.getHostAddress());
                        }
                    }
                    InetSocketAddress newSocketAddress = new InetSocketAddress(address, port);
                    // A port that differs from RuicherConfig.UDP_SEND_PORT is only logged; the
                    // frame is still sent.
                    if (port != RuicherConfig.UDP_SEND_PORT) {
                        LogUtils.e(TAG, "发送UDP 端口与预设的不一样");
                    }
                    LogUtils.e(TAG, "发送UDP ip = " + newSocketAddress.getAddress().getHostAddress() + " 端口：" + port);
                    //打印消息日志
                    String d = "[";
                    // Builds a debug dump in which each byte becomes "0x" plus uppercase hex and a
                    // comma, e.g. 0xda becomes "0xDA,".
                    for (byte b : sdata) {
                        d += "0x" + (Integer.toHexString(b & 0xFF) + ",").toUpperCase();
                    }
                    d += "]";
                    System.out.println("发送udp消息：" + d);
                    //发送
                    CoreUdpUtil.sendMsg(sdata, newSocketAddress);
                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解码消息
    public static void deCodeMsg(final Object msg, final InetSocketAddress address, final UdpMsgListener udpMsgListener) {
        // As in sendMsg, the outer try only covers starting the thread; parsing errors are caught
        // by the inner try inside run.
        try {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Any message that is not a byte array is ignored without a log.
                        if (msg instanceof byte[]) {
                            //因为部分数据的透传 一键配网返回JSON数据
                            if (address != null && address.getPort() == RuicherConfig.ONE_KEY_CONFIG_PORT) {
                                // Packets from the one-key configuration port bypass framing,
                                // length and key checks, and are passed on as text in the platform
                                // default charset.
                                LogUtils.e(TAG, "upd msg = " + new String((byte[]) msg));
                                if (udpMsgListener != null) {
                                    udpMsgListener.oneKeyConfig(new String((byte[]) msg));
                                }
                            } else //原有流程
                            {

                                byte[] data = (byte[]) msg;
                                final byte[] bhead = {data[0], data[1]};//消息头
                                // The received frame is read with the class in bytes 0-1, low byte
                                // first; e.g. data[0] = 0x1F and data[1] = 0x00 give class 31.
                                final int clas = ((data[1] << 8) & 0xff00) | (data[0] & 0xff); //二进制一个类型
                                final byte b = data[2];   //暂不知用处
                                final byte b1 = data[3];  //暂不知用处
                                final byte[] bs = {data[4], data[5]}; //消息长度
                                // The length is also low byte first; data[4] = 0x20 and data[5] =
                                // 0x00 give 32. Eight bytes of it are the header read here, so
                                // anything under 8 is rejected.
                                final int length = ((data[5] << 8) & 0xff00) | (data[4] & 0xff); //二进制一个长度，
                                final byte pri = data[6]; //hex 字节码
                                final byte key = data[7];//加密的 key 基本暂时
                                //如果消息长度小于 8，直接抛弃
                                if (length < 8) {
                                    LogUtils.e(TAG, "upd 接收到的信息不合法停止解析");
                                    return;
                                }
                                // The payload holds length minus 8 bytes copied from data[8]; for
                                // length 32 that is 24 bytes, data[8] to data[31].
                                byte[] buffer = new byte[length - 8];
                                if (data.length < buffer.length) {
                                    LogUtils.e(TAG, "upd 接收到的信息不合法停止解析");
                                    return;
                                }

                                //拷贝数组后数据解码
                                System.arraycopy(data, 8, buffer, 0, length - 8);
                                // RcEncryption.decode returns a check key that must equal the key
                                // byte from the header; on a mismatch the message is dropped and
                                // no handler runs.
                                byte ckey = RcEncryption.decode(pri, key, buffer);
                                if (ckey != key) {
                                    LogUtils.e(TAG, "upd 消息校验失败停止解析");
                                    return;
                                }
                                //处理发送过来的字节消息
                                if (buffer[0] == 1) {  //主机心跳包状态回传
                                    // Dispatch on the first payload byte: 1 heartbeat, 4 infrared,
                                    // 8 binding request. Type 2 from class 31 is learned content
                                    // and must be tested before the general type-2 status branch;
                                    // type 3 is handled only for class 31. Any other combination
                                    // is ignored.
                                    updateUpdDeviceByHeart(clas, pri, buffer, address.getAddress().getHostAddress(), address.getPort(), udpMsgListener);
                                } else if (buffer[0] == 2 && clas == 31) {  //控制接受学习信号
                                    receiveLearingByControl(clas, pri, buffer, address.getAddress().getHostAddress(), address.getPort(), udpMsgListener);
                                } else if (buffer[0] == 2) { //状态反馈
                                    updateUpdDeviceByControl(clas, pri, buffer, address.getAddress().getHostAddress(), address.getPort(), udpMsgListener);
                                } else if (buffer[0] == 3 && clas == 31) { //返馈学习状态
                                    learnStatus(clas, pri, buffer, address.getAddress().getHostAddress(), address.getPort(), udpMsgListener);
                                } else if (buffer[0] == 4) {
                                    updateUdpInfraredByControl(clas, pri, buffer, address.getAddress().getHostAddress(), address.getPort(), udpMsgListener);
                                } else if (buffer[0] == 8) {
                                    updateUpdDeviceBy8(clas, buffer, address.getAddress().getHostAddress(), address.getPort(), udpMsgListener);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //状态回传 控制UDP 反馈数据
    public static void updateUpdDeviceByControl(int clas, byte pri, byte[] buffer, String ip, int port, UdpMsgListener udpMsgListener) {
        // Handles type-2 status feedback. Every handled class sets macStr; any other class leaves
        // it null, so the heartbeat refresh after the switch is skipped.
        try {
            byte[] bmac;
            String macStr = null;
            switch (clas) {
                case 11://双回路无线模块
                case 22://三回路无线模块
                    //替换成硬件的 MAC地址
                    bmac = new byte[8];
                    // For classes 11, 22 and 71 the 8-byte MAC sits at payload bytes 1 to 8, and
                    // byte 9 equal to 1 means on; any other value means off.
                    System.arraycopy(buffer, 1, bmac, 0, 8);
                    macStr = StringUtil.bytesToHexString(bmac);
                    //更新数据状态 根据最后一位 位 1 开 位 0 关
                    ManagerFactory.getChannelManager().updateStatu(macStr, true, buffer[9] == 1);
                    //主机发起请求 发送3个回路的数据
                    if (udpMsgListener != null) {
                        // The listener is told only after the channel state has been written.
                        udpMsgListener.deviceHostHeartMsg();
                    }
                    break;
                case 71://插座定时开关
                    bmac = new byte[8];
                    System.arraycopy(buffer, 1, bmac, 0, 8);
                    macStr = StringUtil.bytesToHexString(bmac);
                    ManagerFactory.getChannelManager().updateStatu(macStr, true, buffer[9] == 1);
                    if (udpMsgListener != null) {
                        udpMsgListener.deviceHostHeartMsg();
                    }
                    break;
                case 81: //无线三回路
                    bmac = new byte[8];
                    System.arraycopy(buffer, 1, bmac, 0, 8);
                    macStr = StringUtil.bytesToHexString(bmac);
                    if (!StringUtil.isEmpty(macStr)) {
                        // Channels 0, 1 and 2 are looked up by the uppercase MAC, and any channel
                        // without a record is skipped.
                        ChannelBean channelBean0 = ManagerFactory.getChannelManager().getChannelBeanByMacNum(macStr.toUpperCase(), 0);
                        ChannelBean channelBean1 = ManagerFactory.getChannelManager().getChannelBeanByMacNum(macStr.toUpperCase(), 1);
                        ChannelBean channelBean2 = ManagerFactory.getChannelManager().getChannelBeanByMacNum(macStr.toUpperCase(), 2);
                        // The payload needs at least 12 bytes so that bytes 9 to 11 exist; each
                        // byte is stored as a signed value. The listener is called only when this
                        // block runs.
                        if (buffer.length > 11) {
                            if (channelBean0 != null) {
                                channelBean0.setChannelState((int) buffer[9]);
                                ManagerFactory.getChannelManager().update(channelBean0);
                            }
                            if (channelBean1 != null) {
                                channelBean1.setChannelState((int) buffer[10]);
                                ManagerFactory.getChannelManager().update(channelBean1);
                            }
                            if (channelBean2 != null) {
                                channelBean2.setChannelState((int) buffer[11]);
                                ManagerFactory.getChannelManager().update(channelBean2);
                            }
                            if (udpMsgListener != null) {
                                udpMsgListener.deviceHostHeartMsg();
                            }
                        }

                    }
                    break;

                case 111: //网络类消息回传
                    bmac = new byte[8];
                    System.arraycopy(buffer, 1, bmac, 0, 8);
                    // User data runs from offset 16 to the end of the payload; a 30-byte payload
                    // yields 14 bytes.
                    byte[] userData = new byte[buffer.length - 16];
                    System.arraycopy(buffer, 16, userData, 0, userData.length);
                    macStr = StringUtil.bytesToHexString(bmac);
                    // pri is a signed byte, so 0xC8 becomes -56 and the listener receives "-56,"
                    // followed by the hex of the user data.
                    int prinum = pri;
                    if (udpMsgListener != null) {
                        udpMsgListener.deviceOpenHeartMsg(macStr, prinum + "," + StringUtil.bytesToHexString(userData));
                    }
                    break;

            }
            // Shared static map of the last heartbeat per uppercase MAC, created lazily on first
            // use and written from these worker threads.
            if (MainActivity.UdpMap == null) {
                MainActivity.UdpMap = new HashMap<>();
            }
            if (!StringUtil.isEmpty(macStr)) {
                // The heartbeat record always uses the uppercase MAC, so entries from lower- or
                // mixed-case hex strings share one key.
                UdpHeartBean udpHeartBean = new UdpHeartBean();
                udpHeartBean.setMac(macStr.toUpperCase());
                udpHeartBean.setIp(ip);
                udpHeartBean.setPort(port);
                udpHeartBean.setTime(System.currentTimeMillis());
                if (MainActivity.UdpMap.containsKey(macStr.toUpperCase())) {
                    MainActivity.UdpMap.remove(macStr.toUpperCase());
                }
                MainActivity.UdpMap.put(macStr.toUpperCase(), udpHeartBean);
                // The record is saved with addOrUpdate, then updateStatu(macStr, true) is called
                // for the MAC, whatever its class.
                ManagerFactory.getUdpHeartManager().addOrUpdate(udpHeartBean);
                //采取通用方案 针对所有设备进行在线更新 避免有些心跳的状态不能接受
                ManagerFactory.getChannelManager().updateStatu(macStr, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //主机UPD心跳信息 更新
    public static void updateUpdDeviceByHeart(int clas, byte pri, byte[] buffer, String ip, int port, UdpMsgListener udpMsgListener) {
        //1：插座主机；11：双回路开关无线模块  插座扩展10：三孔插座 101：插座开关
        // 20：无线温度传感器 31:红外主机  51:继电器 81：三回路无线开关  91：PM25传感器
        try {
            // Handles type-1 heartbeats; the blocks before the switch and the switch itself can
            // both run for the same class.
            byte[] bmac;
            String macStr = null;
            //只要是100 的 直接进行过滤 0未激活 1激活
            if (clas == 101 || clas == 111) {
                bmac = new byte[8];
                System.arraycopy(buffer, 1, bmac, 0, 8);
                macStr = StringUtil.bytesToHexString(bmac);
                UdpDeviceBean udpDeviceBean = new UdpDeviceBean();
                udpDeviceBean.setDeviceClass(clas);
                udpDeviceBean.setMac(macStr.toUpperCase());
                // The last byte of the 8-byte MAC is stored on its own in the device record.
                udpDeviceBean.setLastMac(bmac[7]);
                udpDeviceBean.setLastReceiveTime(System.currentTimeMillis());
                udpDeviceBean.setPri(pri & 0xFF);
                udpDeviceBean.setIp(ip);
                udpDeviceBean.setPanid(0);
                udpDeviceBean.setPort(port);
                ManagerFactory.getUdpDeviceManager().addOrUpdate(udpDeviceBean);
            }
            // Class 31 has no case in the switch; setting macStr here lets its heartbeat still
            // reach the bookkeeping at the end.
            if (clas == 31) {
                bmac = new byte[8];
                System.arraycopy(buffer, 1, bmac, 0, 8);
                macStr = StringUtil.bytesToHexString(bmac);
            }
            switch (clas) {
                case 1:    //插座主机更新了两个通道
                    // Class 1 uses a 6-byte MAC at bytes 1 to 6, stored in the device record
                    // exactly as bytesToHexString returns it, without uppercasing.
                    bmac = new byte[6];
                    System.arraycopy(buffer, 1, bmac, 0, 6);
                    macStr = StringUtil.bytesToHexString(bmac);
                    if (buffer.length >= 8) {
                        // The panid is low byte first from bytes 7 and 8; buffer[7] = 0x34 and
                        // buffer[8] = 0x12 give 0x1234 = 4660.
                        int panid = ((buffer[8] << 8) & 0xff00) | (buffer[7] & 0xff); //二进制一个类型
                        UdpDeviceBean udpDeviceBean = new UdpDeviceBean();
                        udpDeviceBean.setDeviceClass(clas);
                        udpDeviceBean.setMac(macStr);
                        udpDeviceBean.setLastMac(bmac[5]);
                        udpDeviceBean.setLastReceiveTime(System.currentTimeMillis());
                        udpDeviceBean.setPri(pri & 0xFF);
                        udpDeviceBean.setIp(ip);
                        udpDeviceBean.setPanid(panid);
                        udpDeviceBean.setPort(port);
                        ManagerFactory.getUdpDeviceManager().addOrUpdate(udpDeviceBean);
                        if (udpMsgListener != null) {
                            udpMsgListener.deviceHostHeartMsg();
                        }
                        //三孔插座 一旦主机链接 主机在线
                        ManagerFactory.getChannelManager().updateStatu(macStr, true);
                    } else {
                        // Returning here skips the heartbeat refresh at the end of the method.
                        return;
                    }
                    break;
                case 11://双回路无线模块
                case 22://三回路无线模块
                    //替换成硬件的 MAC地址
                    bmac = new byte[8];
                    System.arraycopy(buffer, 1, bmac, 0, 8);
                    macStr = StringUtil.bytesToHexString(bmac);
                    //更新数据状态 根据最后一位 位 1 开 位 0 关
                    ManagerFactory.getChannelManager().updateStatu(macStr, true, buffer[9] == 1);
                    break;
                case 81: //无线三回路
                    bmac = new byte[8];
                    System.arraycopy(buffer, 1, bmac, 0, 8);
                    macStr = StringUtil.bytesToHexString(bmac);
                    if (!StringUtil.isEmpty(macStr)) {
                        ChannelBean channelBean0 = ManagerFactory.getChannelManager().getChannelBeanByMacNum(macStr.toUpperCase(), 0);
                        ChannelBean channelBean1 = ManagerFactory.getChannelManager().getChannelBeanByMacNum(macStr.toUpperCase(), 1);
                        ChannelBean channelBean2 = ManagerFactory.getChannelManager().getChannelBeanByMacNum(macStr.toUpperCase(), 2);
                        // The same three-channel update as the control path, but without a
                        // listener call.
                        if (buffer.length > 11) {
                            if (channelBean0 != null) {
                                channelBean0.setChannelState((int) buffer[9]);
                                ManagerFactory.getChannelManager().update(channelBean0);
                            }
                            if (channelBean1 != null) {
                                channelBean1.setChannelState((int) buffer[10]);
                                ManagerFactory.getChannelManager().update(channelBean1);
                            }
                            if (channelBean2 != null) {
                                channelBean2.setChannelState((int) buffer[11]);
                                ManagerFactory.getChannelManager().update(channelBean2);
                            }
                        }
                    }
                    break;
                case 101: //开关回传信息
                    bmac = new byte[8];
                    System.arraycopy(buffer, 1, bmac, 0, 8);
                    // User data again runs from offset 16 to the end, and the sequence is reported
                    // as a signed number.
                    byte[] userData = new byte[buffer.length - 16];
                    System.arraycopy(buffer, 16, userData, 0, userData.length);
                    macStr = StringUtil.bytesToHexString(bmac);
                    int prinum = pri;
                    if (udpMsgListener != null) {
                        udpMsgListener.deviceOpenHeartMsg(macStr, prinum + "," + StringUtil.bytesToHexString(userData));
                    }
                    // After the listener report, the channel is marked online and on.
                    ManagerFactory.getChannelManager().updateStatu(macStr, true, true);
                    break;
                case 111: //网络类消息回传
                    bmac = new byte[8];
                    System.arraycopy(buffer, 1, bmac, 0, 8);
                    byte[] userData1 = new byte[buffer.length - 16];
                    System.arraycopy(buffer, 16, userData1, 0, userData1.length);
                    macStr = StringUtil.bytesToHexString(bmac);
                    int prinum1 = pri;
                    if (udpMsgListener != null) {
                        udpMsgListener.deviceOpenHeartMsg(macStr, prinum1 + "," + StringUtil.bytesToHexString(userData1));
                    }
                    ManagerFactory.getChannelManager().updateStatu(macStr, true, true);
                    break;
            }
            //更新心跳UDP
            if (!StringUtil.isEmpty(macStr)) {
                UdpHeartBean udpHeartBean = new UdpHeartBean();
                udpHeartBean.setMac(macStr.toUpperCase());
                udpHeartBean.setIp(ip);
                udpHeartBean.setPort(port);
                udpHeartBean.setTime(System.currentTimeMillis());
                if (MainActivity.UdpMap == null) {
                    MainActivity.UdpMap = new HashMap<>();
                }
                if (MainActivity.UdpMap.containsKey(macStr.toUpperCase())) {
                    MainActivity.UdpMap.remove(macStr.toUpperCase());
                }
                MainActivity.UdpMap.put(macStr.toUpperCase(), udpHeartBean);
                UdpHeartBean heartBean = ManagerFactory.getUdpHeartManager().getHeartBean(udpHeartBean.getMac());
                if (heartBean != null) {
                    heartBean.setTime(System.currentTimeMillis());
                    heartBean.setIp(ip);
                    heartBean.setPort(port);
                    ManagerFactory.getUdpHeartManager().update(heartBean);
                } else {
                    ManagerFactory.getUdpHeartManager().add(udpHeartBean);
                }
                //采取通用方案 针对所有设备进行在线更新 避免有些心跳的状态不能接受
                ManagerFactory.getChannelManager().updateStatu(macStr, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //收到需要绑定设备信息回传
    public static void updateUpdDeviceBy8(int clas, byte[] buffer, String ip, int port, UdpMsgListener udpMsgListener) {
        // Handles type-8 binding requests. The panid comes from the first device record whose IP
        // matches the sender; with no such record, the message is only logged.
        try {
            final NeedBindingBean needBindingBean = new NeedBindingBean();
            needBindingBean.setIp(ip);
            needBindingBean.setDiviceClass(clas);
            //通过IP 确定 主机类型  及 panid
            Map<String, Object> map = new HashMap<>();
            map.put("ip", needBindingBean.getIp());
            LogUtils.d(TAG, "接收到需要绑定设备回传信息 ip = " + needBindingBean.getIp());
            List<UdpDeviceBean> udpDeviceBeanList = ManagerFactory.getUdpDeviceManager().getListByParams(map);
            if (udpDeviceBeanList != null && udpDeviceBeanList.size() > 0) {
                int panid = udpDeviceBeanList.get(0).getPanid();
                byte[] bmac;
                byte[] bpassword;
                //1：插座主机；11：双回路开关无线模块  插座扩展10：三孔插座 101：插座开关
                // 20：无线温度传感器 31:红外主机  51:继电器 81：三回路无线开关  91：PM25传感器
                switch (clas) {
                    // Layout for 101/111: MAC at bytes 1 to 8, uid at 9 to 12, pid at 13 to 14 and
                    // password at 16 to 21; byte 15 is skipped.
                    case 101://开关类数据模型
                    case 111://网络类开关模型
                        bmac = new byte[8];
                        bpassword = new byte[6];
                        System.arraycopy(buffer, 1, bmac, 0, 8);
                        System.arraycopy(buffer, 16, bpassword, 0, 6);
                        final byte[] uid = new byte[4]; //uid 是一个 4位的
                        byte[] pid = new byte[2];
                        System.arraycopy(buffer, 9, uid, 0, 4);
                        System.arraycopy(buffer, 13, pid, 0, 2);
                        //拷贝后的高低位 需要做一个翻转处理
                        byte[] uidN = new byte[4];
                        byte[] pidN = new byte[2];
                        // uid and pid are received low byte first and reversed before
                        // StringUtil.byteToInt; uid bytes 01 02 03 04 become 04 03 02 01.
                        for (int i = 0; i < 4; i++) {
                            uidN[i] = uid[3 - i];
                        }
                        for (int i = 0; i < 2; i++) {
                            pidN[i] = pid[1 - i];
                        }
                        // The uid number is written in base 36 in upper case (1295 becomes "ZZ")
                        // and the pid in base 10.
                        needBindingBean.setUid(Long.toString(StringUtil.byteToInt(uidN), 36).toUpperCase());
                        needBindingBean.setPid(Long.toString(StringUtil.byteToInt(pidN), 10));
                        //判断此PID是否已经存在
                        final String key = needBindingBean.getUid() + "_" + needBindingBean.getPid();
                        LogUtils.e(TAG, "key = " + key);
                        // The name is requested only for keys not yet in deviceOpenMap. The
                        // request is asynchronous, so the binding record below is saved without
                        // waiting for it.
                        if (!NeedAddDeviceAdapter.deviceOpenMap.containsKey(key)) {
                            // 需要等待网络更新完成 才会等待显示
                            CoreRequestParams params = new CoreRequestParams();
                            params.put("uid", needBindingBean.getUid());
                            params.put("pid", needBindingBean.getPid());
                            String url = RuicherConfig.openDeviceNameURL;
                            CoreBaseListener listener = new CoreBaseListener() {
                                @Override
                                public void onComplete(String context) {
                                    try {
                                        Gson gson = new Gson();
                                        JsonObject jo = gson.fromJson(context, JsonObject.class);
                                        // A code of 0 stores the returned name under the key; any
                                        // other code shows the server's msg field as a toast.
                                        if (jo.get("code").getAsInt() == 0) {
                                            String name = jo.get("data").getAsJsonObject().get("name").getAsString();
                                            NeedAddDeviceAdapter.deviceOpenMap.put(key, name);
                                        } else {
                                            LsToast.show(jo.get("msg").getAsString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(String err) {
                                    // A failed request only shows the error, so the key stays
                                    // absent and a later binding message asks again.
                                    LsToast.show(err);
                                }
                            };
                            CoreHttpUtil.get(params, url, listener);
                        }
                        break;
                    case 121:
                        // Class 121 uses a 6-byte MAC at bytes 1 to 6 and the password right after
                        // it, at bytes 7 to 12.
                        bmac = new byte[6];
                        bpassword = new byte[6];
                        System.arraycopy(buffer, 1, bmac, 0, 6);
                        System.arraycopy(buffer, 7, bpassword, 0, 6);
                        break;
                    default:
                        // Any other class has an 8-byte MAC at bytes 1 to 8 and the password at
                        // bytes 9 to 14.
                        bmac = new byte[8];
                        bpassword = new byte[6];
                        System.arraycopy(buffer, 1, bmac, 0, 8);
                        System.arraycopy(buffer, 9, bpassword, 0, 6);
                        break;
                }
                try {
                    // The six password bytes are decoded as GB2312 text. If that charset is
                    // unavailable, the record is not saved, but the listener below is still
                    // notified.
                    String s = new String(bpassword, "GB2312");
                    LogUtils.e(TAG, "bpassword = " + bpassword);
                    needBindingBean.setPassword(s);
                    needBindingBean.setMac(StringUtil.bytesToHexString(bmac).toUpperCase());
                    // Every binding record carries the panid of the host found by IP.
                    needBindingBean.setPanId(panid);
                    needBindingBean.setUpdateTime(System.currentTimeMillis());
                    ManagerFactory.getNeedBindingBeanBaseManager().addOrUpdate(needBindingBean);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                //接受到需要绑定的数据之后 立即发送心跳包
                if (udpMsgListener != null) {
                    // The listener is notified whenever a host record matched, whatever the class.
                    udpMsgListener.needBindingMsg();
                }
                LogUtils.e(TAG, "接收到需要绑定设备回传信息 mac = " + StringUtil.bytesToHexString(bmac));
            } else {
                LogUtils.e(TAG, "错误，没有对应主机，接收到需要绑定设备回传信息 ip =  " + needBindingBean.getIp());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //红外解码
    public static void updateUdpInfraredByControl(int clas, byte pri, byte[] buffer, String ip, int port, UdpMsgListener udpMsgListener) {
        // Only class 31 is handled; for any other class the method does nothing.
        switch (clas) {
            case 31:
                try {
                    byte[] binfraredId = new byte[8];
                    // The 8-byte control id at bytes 9 to 16 is reversed before
                    // StringUtil.bytes2Long, in the same way as uid and pid in the binding
                    // handler.
                    System.arraycopy(buffer, 9, binfraredId, 0, 8);
                    byte[] binfraredId2 = new byte[8];
                    for (int i = 0; i < binfraredId.length; i++) {
                        binfraredId2[i] = binfraredId[binfraredId.length - i - 1];
                    }
                    long infraredId = StringUtil.bytes2Long(binfraredId2);
                    // Only status 1 carries a state block; any other status leaves the stored
                    // state unchanged.
                    byte status = buffer[17];
                    byte[] opData = new byte[7];
                    if (status == 1) {
                        // The seven state bytes sit at 18 to 24, so the payload must be at least
                        // 25 bytes; a shorter one throws and the catch only prints it.
                        System.arraycopy(buffer, 18, opData, 0, 7);
                        com.pelsatra.lotu.util.StringUtil.outPutBytes(opData);
                        //更新存储
                        boolean isUpdate = true;
                        // The state is upserted by control id: an existing record is updated,
                        // otherwise a new one with that id is added.
                        ArcStateBean arcStateBean = ManagerFactory.getArcStateManager().getObjectById(infraredId);
                        if (arcStateBean == null) {
                            arcStateBean = new ArcStateBean();
                            arcStateBean.setControlId(infraredId);
                            isUpdate = false;
                        }
                        // The state bytes map in order to temperature, wind capacity, manual wind,
                        // auto wind, switch, button and model.
                        arcStateBean.setTemperature(opData[0]);
                        arcStateBean.setWindCapacity(opData[1]);
                        arcStateBean.setManualWind(opData[2]);
                        arcStateBean.setAutoWind(opData[3]);
                        arcStateBean.setSwitchData(opData[4]);
                        arcStateBean.setButton(opData[5]);
                        arcStateBean.setModel(opData[6]);
                        if (isUpdate) {
                            ManagerFactory.getArcStateManager().update(arcStateBean);
                        } else {
                            ManagerFactory.getArcStateManager().add(arcStateBean);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    //接收到控制学习数据
    public static void receiveLearingByControl(int clas, byte pri, byte[] buffer, String ip, int port, UdpMsgListener udpMsgListener) {
        //学习数据发送回去
        if (udpMsgListener != null) {
            // Nothing happens without a listener. The 230 content bytes start at offset 9, so the
            // payload must be at least 239 bytes; a shorter one throws, is printed, and the
            // listener is not called.
            try {
                final byte[] context = new byte[230];
                System.arraycopy(buffer, 9, context, 0, context.length);
                byte[] bmac = new byte[8];
                System.arraycopy(buffer, 1, bmac, 0, 8);
                String macStr = StringUtil.bytesToHexString(bmac);
                // The MAC at bytes 1 to 8 tells the listener which device sent the learned
                // content.
                udpMsgListener.LearningContext(macStr, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //反馈学习状态
    public static void learnStatus(int clas, byte pri, byte[] buffer, String ip, int port, UdpMsgListener udpMsgListener) {
        //学习数据发送回去
        if (udpMsgListener != null) {
            try {
                byte[] bmac = new byte[8];
                System.arraycopy(buffer, 1, bmac, 0, 8);
                String macStr = StringUtil.bytesToHexString(bmac);
                // Byte 9 equal to 1 reports success and 2 reports failure; any other value
                // produces no call.
                if (buffer[9] == 1) {
                    udpMsgListener.receiveLearningStatus(macStr, true);
                } else if (buffer[9] == 2) {
                    udpMsgListener.receiveLearningStatus(macStr, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
