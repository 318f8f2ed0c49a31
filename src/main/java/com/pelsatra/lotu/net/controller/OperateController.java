/*
 * Sends device control commands (switch channels, raw pass-through strings and air-conditioner
 * states) and decodes the server's replies to the pass-through and air-conditioner commands. When
 * a device is judged reachable on the local network, a UDP command goes out through UdpController
 * and the TCP message is still sent, with its op type set to 2. Otherwise only the TCP message
 * goes, with op type 1. For the switches and the air conditioner, reachability comes from the
 * heartbeat record that getUdpBeanMomentBefore returns for the MAC. For pass-through it comes from
 * Wi-Fi state plus a stored UDP device entry. Replies are decoded through readData callbacks that
 * match on the protobuf full name.
 */
package com.pelsatra.lotu.net.controller;

import Operator.PBOperator.ChannelOperationRequestCS;
import Operator.PBOperator.OperationAirconditonRequestCS;
import Operator.PBOperator.OperatorOpenZigbeeCS;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.UdpDeviceBean;
import com.pelsatra.lotu.database.model.UdpHeartBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;
import com.pelsatra.lotu.util.WifiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 操作控制业务层
 */
public class OperateController extends BaseController {
    public static final String TAG = "OperateController";

    public static Map<String, ChannelOperationRequestCS.Builder> operateList = new HashMap<>();

    /**
     * 功能: 操作三路开关
     * @param mac        设备mac
     * @param channelNum 多路开关通道
     * @param state      处理状态
     */
    public static void operateThreeWaySwitch(String mac, int channelNum, int state) {
        // Any exception while building or sending is caught and only printed, so callers get no
        // failure signal.
        try {
            ChannelOperationRequestCS.Builder b = ChannelOperationRequestCS.newBuilder();
            b.setDeviceMac(mac);
            b.setDeviceChannel(channelNum);
            b.setState(state);
            // A non-null heartbeat record for this MAC means the device is taken to be on the LAN,
            // and its IP is used for the direct UDP command.
            UdpHeartBean udpHeartBean = ManagerFactory.getUdpHeartManager().getUdpBeanMomentBefore(mac);
            if (udpHeartBean != null) {
                //UDP指令操作
                b.setOpType(2);
                LogUtils.e(TAG, "UDP控制三路开关");
                UdpController.sendThreeWaySwitch(mac, udpHeartBean.getIp(), channelNum, state);
            } else {
                //TCP指令操作
                b.setOpType(1);
                LogUtils.e(TAG, "TCP控制三路开关");

            }
            // The TCP message is sent in both cases. Op type 2 marks that the same command also
            // went by UDP, and 1 marks that it did not.
            ChannelOperationRequestCS requestC = b.build();
            String protoName = ChannelOperationRequestCS.getDescriptor().getFullName();
            byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
            RcTcpUtil.sendMsg(data);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     *功能:操作单路开关
     * @param mac 设备mac
     * @param channelNum 开关通道
     * @param state 处理状态
     */
    public static void operateSwitch(String mac, int channelNum, int state) {
        // This follows the same flow as operateThreeWaySwitch. The UDP call here passes only the
        // state, while the TCP message still carries channelNum.
        try {
            ChannelOperationRequestCS.Builder b = ChannelOperationRequestCS.newBuilder();
            b.setDeviceMac(mac);
            b.setDeviceChannel(channelNum);
            b.setState(state);
            UdpHeartBean udpHeartBean = ManagerFactory.getUdpHeartManager().getUdpBeanMomentBefore(mac);

            if (udpHeartBean != null) {
                //UDP指令操作
                b.setOpType(2);
                LogUtils.e(TAG, "UDP控制单路开关");
                UdpController.sendSingleSwitch(mac, udpHeartBean.getIp(), state);
            } else {
                //TCP指令操作
                b.setOpType(1);
                LogUtils.e(TAG, "TCP控制单路开关");
            }
            ChannelOperationRequestCS requestC = b.build();
            String protoName = ChannelOperationRequestCS.getDescriptor().getFullName();
            byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
            RcTcpUtil.sendMsg(data);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * 功能:透传数据
     * @param mac          设备mac
     * @param operateData 透传信息
     */
    public static void operateOpen(String mac, String operateData) {
        OperatorOpenZigbeeCS.Builder b = OperatorOpenZigbeeCS.newBuilder();
        b.setDeviceMac(mac);
        b.setProtoInf(operateData);
        // The channel is fixed at 0 for pass-through data.
        b.setChannel(0);
        ManagerFactory.getUdpHeartManager().getUdpBeanMomentBefore(mac);

        Map<String, Object> mapQuery2 = new HashMap<>();
        // The MAC is upper-cased for the lookup, so it must be non-null or toUpperCase throws.
        mapQuery2.put("mac", mac.toUpperCase());
        List<UdpDeviceBean> udpDeviceBeenQuery2 = ManagerFactory.getUdpDeviceManager().getListByParams(mapQuery2);

        // UDP is used only when Wi-Fi is connected and at least one stored device entry matches.
        // The first entry's IP is the one used.
        if (WifiUtils.isWifiConnected() && udpDeviceBeenQuery2 != null && udpDeviceBeenQuery2.size() > 0) { //同局域网下，UDP信息发送
            String ip = udpDeviceBeenQuery2.get(0).getIp();

            b.setOpType(2);
            LogUtils.e(TAG, "UDP控制开放设备");
            UdpController.sendCustom2Open(mac, ip, operateData);
        } else {                //TCP指令操作
            b.setOpType(1);
            LogUtils.e(TAG, "TCP控制开放设备");
        }
        OperatorOpenZigbeeCS requestC = b.build();
        String protoName = OperatorOpenZigbeeCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }


    /**
     * 功能:透传 回复
     * @param data     响应数据
     * @param listener 回调
     */
    public static void decodeOpenZigbee(final Object data, final DecodeListener listener) throws InvalidProtocolBufferException {
        // The data must be a byte array because it is cast before decoding. A non-matching proto
        // name is ignored without logging.
        readData((byte[]) data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(OperatorOpenZigbeeCS.getDescriptor().getFullName())) {
                    OperatorOpenZigbeeCS.Builder b = OperatorOpenZigbeeCS.newBuilder().mergeFrom(bs);
                    OperatorOpenZigbeeCS responseS = b.build();
                    String order = responseS.getProtoInf();
                    int pri = responseS.getPri();
                    String mac = responseS.getDeviceMac();
                    // The reply is passed on as a map with the keys mac, pri and order, holding
                    // the device MAC, the pri field and the pass-through string.
                    Map<String, Object> objectMap = new HashMap<>();
                    objectMap.put("mac", mac);
                    objectMap.put("pri", pri);
                    objectMap.put("order", order);
                    listener.onSuccess(objectMap);
                }

            }
        });
    }

    /**
     * 功能:操作空调
     * @param infraredBean 红外设备
     * @param opType       操作类型
     * @param opData       操作数据
     */
    public static void operateAircondRequest(InfraredBean infraredBean, int opType, int opData) {
        // A null bean, or a bean without an ArcStateBean, shows a toast and sends nothing.
        if (infraredBean != null && infraredBean.getArcStateBean() != null) {
            ArcStateBean arcStateBean = infraredBean.getArcStateBean();
            // The cached ArcStateBean is changed in place, with its button set to opType. For
            // opType 1 the switch data takes opData, for 2 the model, for 3 the wind capacity, and
            // for 6 or 7 the temperature. Other opTypes change only the button. For example,
            // opType 6 with opData 26 stores temperature 26 and button 6.
            arcStateBean.setButton(opType);//按钮类型
            switch (opType) {
                case 1:
                    arcStateBean.setSwitchData(opData);
                    break;
                case 2:
                    arcStateBean.setModel(opData);
                    //切换模式
                    break;
                case 3:
                    arcStateBean.setWindCapacity(opData);
                    //调整风量
                    break;
                case 6:
                    arcStateBean.setTemperature(opData);
                    break;
                case 7:
                    arcStateBean.setTemperature(opData);
                    break;
            }

            // The request copies the whole cached state, not just the changed field, so unchanged
            // values are resent as well.
            OperationAirconditonRequestCS.Builder b = OperationAirconditonRequestCS.newBuilder();
            b.setInfraredId(infraredBean.getControlId());
            b.setTemperature(arcStateBean.getTemperature());
            b.setWindCapacity(arcStateBean.getWindCapacity());
            b.setManualWind(arcStateBean.getManualWind());
            b.setAutoWind(arcStateBean.getAutoWind());
            b.setSwitchData(arcStateBean.getSwitchData());
            b.setButtonData(arcStateBean.getButton());
            b.setModel(arcStateBean.getModel());
            // The heartbeat lookup uses the infrared bean's MAC. The UDP sender gets that IP along
            // with the updated state, opType and opData.
            UdpHeartBean udpHeartBean = ManagerFactory.getUdpHeartManager().getUdpBeanMomentBefore(infraredBean.getMac());

            if (udpHeartBean != null) { //同局域网下，UDP信息发送
                //UDP指令操作
                b.setType(2);
                LogUtils.e(TAG, "UDP控制开放设备");
                UdpController.sendAirCond(infraredBean, udpHeartBean.getIp(), arcStateBean, opType, opData);

            } else {                //TCP指令操作
                b.setType(1);
                LogUtils.e(TAG, "TCP控制开放设备");
            }

            // The TCP message is sent either way, with type 2 or 1 as in the switch methods.
            OperationAirconditonRequestCS requestC = b.build();
            String protoName = OperationAirconditonRequestCS.getDescriptor().getFullName();
            byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());

            RcTcpUtil.sendMsg(data);
        } else {
            LsToast.show("空调参数为空");
        }
    }


    /**
     * 功能:操作空调回复
     */
    public static void operateAircondResponse(Object data, final DecodeListener listener) {
        // The data must be a byte array because it is cast before decoding.
        readData((byte[]) data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(OperationAirconditonRequestCS.getDescriptor().getFullName())) {
                    OperationAirconditonRequestCS.Builder b = OperationAirconditonRequestCS.newBuilder().mergeFrom(bs);
                    OperationAirconditonRequestCS responseS = b.build();
                    long infraredId = responseS.getInfraredId();
                    // The stored state for the reply's infrared ID is loaded, or a new bean with
                    // that control ID is made when none exists. Every field is then overwritten
                    // from the reply and saved with addOrUpdate.
                    ArcStateBean arcStateBean = ManagerFactory.getArcStateManager().getObjectById(infraredId);
                    if (arcStateBean == null) {
                        arcStateBean = new ArcStateBean();
                        arcStateBean.setControlId(infraredId);
                    }
                    arcStateBean.setTemperature(responseS.getTemperature());
                    arcStateBean.setWindCapacity(responseS.getWindCapacity());
                    arcStateBean.setManualWind(responseS.getManualWind());
                    arcStateBean.setAutoWind(responseS.getAutoWind());
                    arcStateBean.setSwitchData(responseS.getSwitchData());
                    arcStateBean.setButton(responseS.getButtonData());
                    arcStateBean.setModel(responseS.getModel());
                    ManagerFactory.getArcStateManager().addOrUpdate(arcStateBean);
                    // The listener receives only an empty string, not the state, and it must be
                    // non-null because no check is made.
                    listener.onSuccess("");
                }

            }
        });
    }

}
