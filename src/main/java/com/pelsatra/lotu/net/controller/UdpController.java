/*
 * Builds binary UDP command frames for switches and infrared air-conditioner modules, sends them
 * with RcUdpUtil.sendMsg, and passes incoming datagrams to RcUdpUtil.deCodeMsg. The per-device
 * commands share one frame layout: a leading command byte, then the device MAC decoded from hex,
 * then the command-specific bytes. The MAC's last byte is passed to sendMsg separately as the type
 * argument. Destinations come from the caller's IP, the stored device list, or the device's latest
 * heartbeat record, on RuicherConfig.UDP_SEND_PORT unless a stored port is positive. All methods
 * are static and the class keeps no mutable state.
 */
package com.pelsatra.lotu.net.controller;

import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.UdpDeviceBean;
import com.pelsatra.lotu.database.model.UdpHeartBean;
import com.pelsatra.lotu.encryption.CodeResult;
import com.pelsatra.lotu.net.udp.RcUdpUtil;
import com.pelsatra.lotu.net.udp.UdpMsgListener;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.Utils;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * 描述：Udp消息处理
 */
public class UdpController {

    public static final String TAG = "UdpController";

    //处理接收到的UDP消息
    public static void updateUdpDevice(Object data, InetSocketAddress sender, UdpMsgListener udpMsgListener) {
        // Decoding and dispatch are done entirely by RcUdpUtil.deCodeMsg, which reports results
        // through the given listener.
        RcUdpUtil.deCodeMsg(data, sender, udpMsgListener);
    }

    //发送08至设备
    public static void send8ToDevice() {
        // Passing null params loads every stored UDP device; a null or empty result means nothing
        // is sent.
        List<UdpDeviceBean> udpDeviceBeanList = ManagerFactory.getUdpDeviceManager().getListByParams(null);
        if (udpDeviceBeanList == null || udpDeviceBeanList.size() < 1) {
            return;
        }
        for (UdpDeviceBean udpDeviceBean : udpDeviceBeanList) {
            byte operator = 0;
            byte deviceType = 1;
            int port = RuicherConfig.UDP_SEND_PORT;
            // The stored port is used only when it is positive; zero or negative falls back to the
            // configured send port.
            if (udpDeviceBean.getPort() > 0) {
                port = udpDeviceBean.getPort();
            }
            // Each stored device gets one datagram whose payload is the single byte 0x08, sent
            // with an empty MAC string.
            RcUdpUtil.sendMsg("", operator, deviceType, new byte[]{0x08}, new InetSocketAddress(udpDeviceBean.getIp(), port));
        }
    }

    //单控
    public static void sendSingleSwitch(String mac, String ip, int singleValue) {
        InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, RuicherConfig.UDP_SEND_PORT);
        byte operator = 0;
        byte[] bbuffer = null;
        byte[] bbufferMac = Utils.hexString2Bytes(mac);
        byte[] bbufferOrder = new byte[1];
        byte[] bbufferData = null;
        // The MAC's last byte doubles as the device type handed to sendMsg.
        byte type = bbufferMac[bbufferMac.length - 1];
        bbufferOrder[0] = (byte) singleValue;
        // The frame is [0x01][MAC][value], so a 6-byte MAC gives 8 bytes; the cast keeps only the
        // low 8 bits of singleValue, so 256 is sent as 0.
        bbuffer = new byte[bbufferMac.length + bbufferOrder.length + 1];
        bbuffer[0] = 0x01;
        System.arraycopy(bbufferMac, 0, bbuffer, 1, bbufferMac.length);
        System.arraycopy(bbufferOrder, 0, bbuffer, 1 + bbufferMac.length, bbufferOrder.length);
        bbufferData = bbuffer;

        RcUdpUtil.sendMsg(mac, type, operator, bbufferData, inetSocketAddress);
    }

    public static void sendCustom2Open(String mac, String ip, String customOrder) {
        InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, RuicherConfig.UDP_SEND_PORT);
        byte operator = 0;
        byte[] bbuffer = null;
        byte[] bbufferMac = Utils.hexString2Bytes(mac);
        byte type = bbufferMac[bbufferMac.length - 1];
        byte[] bbufferOrder = null;
        byte[] bbufferData = null;
        // If the hex order cannot be converted (hexString2Bytes returns null), a toast is shown
        // and nothing is sent; any exception from showing the toast is printed and ignored.
        if (Utils.hexString2Bytes(customOrder) == null) {
            try {
                LsToast.show("指令不合法，不是偶数个，不能正确转换为硬件可识别指令！！");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        bbufferOrder = Utils.hexString2Bytes(customOrder);

        // The frame is [0x01][MAC][order bytes], so a 6-byte MAC and a 3-byte order give 10 bytes.
        bbuffer = new byte[bbufferMac.length + bbufferOrder.length + 1];
        bbuffer[0] = 0x01;
        System.arraycopy(bbufferMac, 0, bbuffer, 1, bbufferMac.length);
        System.arraycopy(bbufferOrder, 0, bbuffer, 1 + bbufferMac.length, bbufferOrder.length);
        bbufferData = bbuffer;

        RcUdpUtil.sendMsg(mac, type, operator, bbufferData, inetSocketAddress);
    }

    //三路开关
    public static void sendThreeWaySwitch(String mac, String ip, int firstWay, int secondWay) {
        InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, RuicherConfig.UDP_SEND_PORT);
        byte operator = 0;
        byte[] bbuffer = null;
        byte[] bbufferMac = Utils.hexString2Bytes(mac);
        byte[] bbufferOrder = new byte[2];
        byte[] bbufferData = null;
        byte type = bbufferMac[bbufferMac.length - 1];
        bbufferOrder[0] = (byte) firstWay;
        bbufferOrder[1] = (byte) secondWay;
        // The frame is [0x01][MAC][firstWay][secondWay], 9 bytes for a 6-byte MAC; each way value
        // keeps only its low 8 bits.
        bbuffer = new byte[bbufferMac.length + bbufferOrder.length + 1];
        bbuffer[0] = 0x01;
        System.arraycopy(bbufferMac, 0, bbuffer, 1, bbufferMac.length);
        System.arraycopy(bbufferOrder, 0, bbuffer, 1 + bbufferMac.length, bbufferOrder.length);
        bbufferData = bbuffer;

        RcUdpUtil.sendMsg(mac, type, operator, bbufferData, inetSocketAddress);
    }

    //空调
    public static void sendAirCond(InfraredBean infraredBean, String ip, ArcStateBean arcStateBean, int power, int mode) {
        infraredBean.getBrand();
        int code = infraredBean.getCode();
        long infraredID = infraredBean.getControlId(); //红外模块control id
        // The control id bytes are placed in front of the command block later; idString is built
        // only for logging.
        byte[] idBuffer = StringUtil.longToBytes(infraredID, true);
        String idString = "[";
        for (byte b : idBuffer) {
            String orderHex = Integer.toHexString(b & 0xFF) + ",";
            idString += "0x" + orderHex.toUpperCase();
        }
        idString += "]";
        LogUtils.e(TAG, "infraredID：" + idString);
        // A fixed 120-byte scratch buffer; size is both the next write index and, at the end, the
        // block length.
        byte[] bbufferData = new byte[120];
        int size = 0;

        LogUtils.e(TAG, "码库索引：" + code);
        LogUtils.e(TAG, "InfraredID：" + infraredID);
        bbufferData[size++] = 0x30;
        bbufferData[size++] = 0x01;
        // Only the last two bytes of the array from longToBytes(code) are sent as the code index.
        byte[] bindex = StringUtil.longToBytes(code);
        bbufferData[size++] = bindex[6];
        bbufferData[size++] = bindex[7];

        // Only the last byte of the temperature's array is sent.
        byte[] btemperature = StringUtil.longToBytes(arcStateBean.getTemperature());
        bbufferData[size++] = btemperature[7];
        bbufferData[size++] = (byte) arcStateBean.getWindCapacity();
        bbufferData[size++] = (byte) arcStateBean.getManualWind();
        bbufferData[size++] = (byte) arcStateBean.getAutoWind();
        bbufferData[size++] = (byte) arcStateBean.getSwitchData();
        bbufferData[size++] = (byte) power;
        bbufferData[size++] = (byte) arcStateBean.getModel();
        // The count byte holds the full row length, while the loop below copies entries from index
        // 1 on, so a 5-value row writes 5 and then 4 values.
        bbufferData[size++] = (byte) CodeResult.getCodeResultByRow(code).length;

        int[] codeBuffer = CodeResult.getCodeResultByRow(code);

        if (codeBuffer.length > 1) {
            for (int i = 1; i < codeBuffer.length; i++) {
                bbufferData[size++] = (byte) codeBuffer[i];
            }
        }
        // The 0xFF end marker is written before the checksum loop, so the checksum covers it too.
        bbufferData[size++] = (byte) 0xFF;
        int checksum = 0;
        // Each byte is added as a signed Java byte, so 0xFF contributes -1 to the sum.
        for (int i = 0; i < size; i++) {
            int a = bbufferData[i];
            checksum += a;
        }
        // Keeps only the low 8 bits. A sum of 300 is 100101100 and trims to 00101100 (44). A
        // negative sum gives a 32-bit two's-complement string, which also reduces to its low byte.
        // Strings of 8 bits or fewer go to bit2byte unchanged.
        String checksumBits = Integer.toBinaryString(checksum);
        if (checksumBits.length() > 8) {
            checksumBits = checksumBits.substring(checksumBits.length() - 8, checksumBits.length());
        }
        bbufferData[size++] = StringUtil.bit2byte(checksumBits);


        // Trims the block to its used length: a 5-value row gives 12 header bytes, 4 code bytes,
        // the marker and the checksum, 18 in all.
        byte[] b2 = new byte[size];
        System.arraycopy(bbufferData, 0, b2, 0, size);

        String d = "[";
        for (byte b : b2) {
            String orderHex = Integer.toHexString(b & 0xFF) + ",";
            d += "0x" + orderHex.toUpperCase();
        }
        d += "]";

        System.out.println("opData消息：" + d);

        // The destination is the ip argument; the bean's MAC is used only for the frame and the
        // type byte.
        InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, RuicherConfig.UDP_SEND_PORT);
        byte operator = 0;
        byte[] bbuffer = null;
        byte[] bbufferMac = Utils.hexString2Bytes(infraredBean.getMac());
        // The order part is the control id bytes followed by the trimmed block, giving the frame
        // [0x01][MAC][id][block].
        byte[] bbufferOrder = new byte[idBuffer.length + b2.length];
        byte[] sendData = null;
        byte type = bbufferMac[bbufferMac.length - 1];
        System.arraycopy(idBuffer, 0, bbufferOrder, 0, idBuffer.length);
        System.arraycopy(b2, 0, bbufferOrder, idBuffer.length, size);
        bbuffer = new byte[bbufferMac.length + bbufferOrder.length + 1];
        bbuffer[0] = 0x01;
        System.arraycopy(bbufferMac, 0, bbuffer, 1, bbufferMac.length);
        System.arraycopy(bbufferOrder, 0, bbuffer, 1 + bbufferMac.length, bbufferOrder.length);
        sendData = bbuffer;

        RcUdpUtil.sendMsg(infraredBean.getMac(), type, operator, sendData, inetSocketAddress);
    }

    //进入学习
    public static void send2InfraredLearning(String mac, boolean isIn) {
        // The IP comes from the device's heartbeat record; if none is found, the device is
        // reported offline and nothing is sent.
        UdpHeartBean udpHeartBean = ManagerFactory.getUdpHeartManager().getUdpBeanMomentBefore(mac);
        if (udpHeartBean == null) {
            LsToast.show("该设备已离线");
            return;
        }
        String ip = udpHeartBean.getIp();
        InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, RuicherConfig.UDP_SEND_PORT);
        byte operator = 0;
        // The leading command byte is 2 to enter learning and 3 to leave it.
        byte deviceType = 2;
        if (!isIn) {
            deviceType = 3;
        }
        byte[] bbuffer = null;
        byte[] bbufferData = null;
        byte[] bbufferMac = Utils.hexString2Bytes(mac);
        byte devLen = (byte) 1;
        byte type = bbufferMac[bbufferMac.length - 1];
        // The frame is [cmd][MAC][0x01], 8 bytes for a 6-byte MAC; the trailing byte is set first,
        // and the MAC copy fills only the middle.
        bbuffer = new byte[bbufferMac.length + 1 + devLen];
        bbuffer[0] = deviceType;
        bbuffer[bbuffer.length - 1] = devLen;
        System.arraycopy(bbufferMac, 0, bbuffer, 1, bbufferMac.length);

        bbufferData = bbuffer;

        RcUdpUtil.sendMsg(mac, type, operator, bbufferData, inetSocketAddress);
    }

    /**
     * Delegates the same way as updateUdpDevice, so every decoded callback reaches the caller's
     * listener.
     */
    public static void intoLearingResponse(Object data, InetSocketAddress sender, UdpMsgListener udpMsgListener) {
        RcUdpUtil.deCodeMsg(data, sender, udpMsgListener);
    }

    //学习信号
    public static void learningResponse(Object data, InetSocketAddress sender, UdpMsgListener udpMsgListener) {
        // The wrapper forwards only LearningContext to the caller's listener; other UdpMsgListener
        // callbacks stop at the anonymous wrapper.
        RcUdpUtil.deCodeMsg(data, sender, new UdpMsgListener() {
            @Override
            public void LearningContext(String uid, byte[] data) {
                udpMsgListener.LearningContext(uid, data);
            }
        });
    }

    /**
     * Console check that prints each byte StringUtil.longToBytes produces for 0xff.
     */
    public static void main(String[] args) {
        long p = 0xff;
        byte[] b = StringUtil.longToBytes(p);
        for (byte e : b) {
            System.out.println(e);
        }
    }

}
