/*
 * Builds protobuf requests that change a device channel or an infrared entry (icon, notice flag,
 * nickname, group) or ask for its history records. Each request is packed by
 * ProtoUtil.getProtoPackage under the message's full descriptor name and sent through RcTcpUtil.
 * Each request method has a matching response method that passes the raw bytes to the inherited
 * readData. readData's DecodeMsg callback matches the protocol name, parses the message, writes
 * the change into the local channel or infrared store through ManagerFactory, and then reports to
 * the listener. A target is picked either by device MAC plus channel number or by infrared id, and
 * a reply whose name matches no expected message makes the callback do nothing.
 */
package com.pelsatra.lotu.net.controller;

import Common.PBMessage;

import Operator.PBOperator;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;
import com.pelsatra.lotu.util.StringUtil;

import java.util.List;

/**
 * 描述：对设备，通道，分类，开关的修改，设置等操作
 */
public class SetController extends BaseController {
    /**
     * 描述：修改设备图标
     */
    public static void changeIconRequest(String deviceMac, int channelNum, long infraredId, int iconSn) {
        // The target is chosen by whether deviceMac is empty: an empty MAC sends only the infrared
        // id, otherwise MAC and channel are sent and infraredId is left unset. For example, ("",
        // 0, 42, 3) sends infraredId 42 with iconSn 3.
        PBMessage.ModifyDeviceIconRequestCS.Builder b = PBMessage.ModifyDeviceIconRequestCS.newBuilder();
        if (StringUtil.isEmpty(deviceMac)) {
            b.setInfraredId(infraredId);
        } else {
            b.setDeviceMac(deviceMac);
            b.setChannel(channelNum);
        }
        b.setIconSn(iconSn);
        PBMessage.ModifyDeviceIconRequestCS requestC = b.build();
        // Response handlers identify a message by this full descriptor name, so the request and
        // the reply must use the same message type.
        String protoName = PBMessage.ModifyDeviceIconRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    public static void changeIconResponse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                // The reply is parsed as the same ModifyDeviceIconRequestCS type the request sent,
                // carrying the target and the new icon number.
                if (protoName.equals(PBMessage.ModifyDeviceIconRequestCS.getDescriptor().getFullName())) {
                    PBMessage.ModifyDeviceIconRequestCS.Builder b = PBMessage.ModifyDeviceIconRequestCS.newBuilder().mergeFrom(bs);
                    PBMessage.ModifyDeviceIconRequestCS responseS = b.build();
                    ChannelBean channelBean = null;
                    InfraredBean infraredBean = null;
                    // The MAC is checked first, so a reply that carries both a MAC and an infrared
                    // id updates only the channel record.
                    if (responseS.hasDeviceMac()) {
                        channelBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(responseS.getDeviceMac(), responseS.getChannel());
                    } else if (responseS.hasInfraredId()) {
                        infraredBean = ManagerFactory.getInfraredManager().getObjectById(responseS.getInfraredId());
                    }
                    // A target with no local record is skipped without an error, and success is
                    // still reported below.
                    if (channelBean != null) {
                        channelBean.setIconSn(responseS.getIconSn());
                        ManagerFactory.getChannelManager().update(channelBean);
                    }
                    if (infraredBean != null) {
                        infraredBean.setIconSn(responseS.getIconSn());
                        ManagerFactory.getInfraredManager().update(infraredBean);
                    }
                    // Success is reported with an empty string whether or not a local record was
                    // found and updated.
                    listener.onSuccess("");
                }
            }
        });
    }

    /**
     * 描述：设置设备通知标志
     */
    public static void setNoticeFlagRequest(int type, String mac, int channelNum, long infraredId, boolean isNotice) {
        PBMessage.SetNoticeFlagRequestCS.Builder b = PBMessage.SetNoticeFlagRequestCS.newBuilder();
        b.setType(type);
        // A type of 1 selects the MAC and channel target; every other type value sends the
        // infrared id instead.
        if (type == 1) {
            b.setMac(mac);
            b.setChannel(channelNum);
        } else {
            b.setInfraredId(infraredId);
        }
        // The boolean is sent as an int, 1 for notify and 0 for silent.
        b.setNotice(isNotice ? 1 : 0);
        PBMessage.SetNoticeFlagRequestCS requestC = b.build();
        String protoName = PBMessage.SetNoticeFlagRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    public static void setNoticeFlagResponse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.SetNoticeFlagRequestCS.getDescriptor().getFullName())) {
                    PBMessage.SetNoticeFlagRequestCS.Builder b = PBMessage.SetNoticeFlagRequestCS.newBuilder().mergeFrom(bs);
                    PBMessage.SetNoticeFlagRequestCS responseS = b.build();
                    ChannelBean channelBean = null;
                    // Only the MAC path updates local data; a reply that targets an infrared id
                    // changes nothing locally but still reports success.
                    if (responseS.hasMac()) {
                        channelBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(responseS.getMac(), responseS.getChannel());
                    }
                    if (channelBean != null) {
                        channelBean.setNoticeInfo(responseS.getNotice());
                        ManagerFactory.getChannelManager().update(channelBean);
                    }
                    listener.onSuccess("");
                }
            }
        });
    }

    /**
     * 描述：查询设备历史状态
     */
    public static void deviceChannelRecordRequest(int type, String mac, int channelNum, long infraredId) {
        PBMessage.DeviceChannelRecordC.Builder b = PBMessage.DeviceChannelRecordC.newBuilder();
        b.setType(type);
        // Uses the same type scheme as the notice flag: 1 means MAC plus channel, any other value
        // means infrared id.
        if (type == 1) {
            b.setDeviceMac(mac);
            b.setDeviceChannel(channelNum);
        } else {
            b.setInfraredId(infraredId);
        }
        // The time field is always sent as 0.
        b.setTime(0);
        PBMessage.DeviceChannelRecordC requestC = b.build();
        String protoName = PBMessage.DeviceChannelRecordC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    public static void deviceChannelRecordResponse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                // Unlike the other handlers, this one waits for a distinct reply type,
                // DeviceChannelRecordS, rather than the request type.
                if (protoName.equals(PBMessage.DeviceChannelRecordS.getDescriptor().getFullName())) {
                    PBMessage.DeviceChannelRecordS.Builder b = PBMessage.DeviceChannelRecordS.newBuilder().mergeFrom(bs);
                    PBMessage.DeviceChannelRecordS responseS = b.build();
                    List<PBMessage.Record> recordList = responseS.getRecordListList();
                    // The record list goes to the listener unchanged and may be empty; nothing is
                    // stored locally.
                    listener.onSuccess(recordList);
                }
            }
        });
    }

    /**
     * 描述：修改设备昵称
     *
     */
    public static void modifyDeviceChannelRequest(String mac, int channelNum, long infraredId, String name) {
        // Both branches produce a GeneratedMessage, so the packaging and sending steps after the
        // branch are shared.
        GeneratedMessage message;
        String protoName;
        // An empty MAC renames an infrared entry through the PBOperator message; otherwise the
        // channel's nickname is set through PBMessage.
        if (StringUtil.isEmpty(mac)) {
            PBOperator.ModifyInfraredRequestCS.Builder b = PBOperator.ModifyInfraredRequestCS.newBuilder();
            b.setInfraredId(infraredId);
            b.setName(name);
            message = b.build();
            protoName = PBOperator.ModifyInfraredRequestCS.getDescriptor().getFullName();
        } else {
            PBMessage.ModifyDeviceChannelRequestCS.Builder b = PBMessage.ModifyDeviceChannelRequestCS.newBuilder();
            b.setDeviceMac(mac);
            b.setDeviceChannel(channelNum);
            b.setChannelName(name);
            message = b.build();
            protoName = PBMessage.ModifyDeviceChannelRequestCS.getDescriptor().getFullName();
        }
        byte[] data = ProtoUtil.getProtoPackage(protoName, message.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    public static void modifyDeviceChannelResponse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                // The handler accepts either rename type, mirroring the two branches of the
                // request, and ignores any other name.
                if (protoName.equals(PBMessage.ModifyDeviceChannelRequestCS.getDescriptor().getFullName())) {
                    PBMessage.ModifyDeviceChannelRequestCS.Builder b = PBMessage.ModifyDeviceChannelRequestCS.newBuilder().mergeFrom(bs);
                    PBMessage.ModifyDeviceChannelRequestCS responseS = b.build();
                    // A channel reply without a MAC cannot be matched to a local record, so it is
                    // reported as an error.
                    if (responseS.hasDeviceMac()) {
                        String mac = responseS.getDeviceMac();
                        int channelNum = responseS.getDeviceChannel();
                        ChannelBean channelBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(mac, channelNum);
                        if (channelBean != null) {
                            channelBean.setChannelNickName(responseS.getChannelName());
                            ManagerFactory.getChannelManager().update(channelBean);
                        }
                        // Success is reported even when no local channel matched the MAC and
                        // channel.
                        listener.onSuccess("");
                    } else {
                        listener.onError("服务端没有返回设备mac地址");
                    }
                } else if (protoName.equals(PBOperator.ModifyInfraredRequestCS.getDescriptor().getFullName())) {
                    PBOperator.ModifyInfraredRequestCS.Builder b = PBOperator.ModifyInfraredRequestCS.newBuilder().mergeFrom(bs);
                    PBOperator.ModifyInfraredRequestCS responseS = b.build();
                    // The infrared reply is not checked for presence of the id; the stored name is
                    // updated only if a record with that id exists.
                    long infraredId = responseS.getInfraredId();
                    InfraredBean infraredBean = ManagerFactory.getInfraredManager().getObjectById(infraredId);
                    if (infraredBean != null) {
                        infraredBean.setName(responseS.getName());
                        ManagerFactory.getInfraredManager().update(infraredBean);
                    }
                    listener.onSuccess("");
                }
            }
        });
    }

    /**
     * 描述：修改通道分类
     *
     */
    public static void modifyDeviceGroupRequest(long newGroupId, long oldGroupId, List<String> mac, List<Integer> channelNum, List<Long> infraredId) {
        PBMessage.ModifyDeviceGroupRequestCS.Builder b = PBMessage.ModifyDeviceGroupRequestCS.newBuilder();
        b.setNewGroupId(newGroupId);
        b.setOldGroupId(oldGroupId);
        // A non-empty MAC list selects the channel path, and channelNum must then line up with it
        // index by index, because the reply pairs them by position. The infrared list is used only
        // when mac is null or empty, and it must be non-null in that case.
        if (mac != null && mac.size() >= 1) {
            for (int i = 0; i < mac.size(); i++) {
                b.addDeviceMac(mac.get(i));
            }
            // Channel numbers are added in a separate loop, so lists of different lengths are sent
            // as given.
            for (int i = 0; i < channelNum.size(); i++) {
                b.addDeviceChannel(channelNum.get(i));
            }
        } else {
            for (int i = 0; i < infraredId.size(); i++) {
                b.addInfraredId(infraredId.get(i));
            }
        }
        GeneratedMessage message = b.build();
        String protoName = PBMessage.ModifyDeviceGroupRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, message.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    public static void modifyDeviceGroupResponse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.ModifyDeviceGroupRequestCS.getDescriptor().getFullName())) {
                    PBMessage.ModifyDeviceGroupRequestCS.Builder b = PBMessage.ModifyDeviceGroupRequestCS.newBuilder().mergeFrom(bs);
                    PBMessage.ModifyDeviceGroupRequestCS responseS = b.build();
                    long newGroupId = responseS.getNewGroupId();
                    // The MAC count decides the branch; a reply that carries both MACs and
                    // infrared ids only updates channels.
                    if (responseS.getDeviceMacCount() > 0) {
                        List<String> listMac = responseS.getDeviceMacList();
                        List<Integer> listChannel = responseS.getDeviceChannelList();
                        // When the two lists differ in length, no channel is updated, yet success
                        // is still reported. For example, two MACs with one channel number change
                        // nothing.
                        if (listMac.size() == listChannel.size()) {
                            for (int i = 0; i < listMac.size(); i++) {
                                String mac = listMac.get(i);
                                int channelNum = listChannel.get(i);
                                ChannelBean channelBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(mac, channelNum);
                                if (channelBean != null) {
                                    // Each matched channel is moved to newGroupId; the old group
                                    // id in the reply is not used here.
                                    channelBean.setGroupId(newGroupId);
                                    ManagerFactory.getChannelManager().update(channelBean);
                                }
                            }
                        }
                        listener.onSuccess("");
                    } else if (responseS.getInfraredIdCount() > 0) {
                        List<Long> listInfid = responseS.getInfraredIdList();
                        for (int i = 0; i < listInfid.size(); i++) {
                            long infraedId = listInfid.get(i);
                            InfraredBean infraredBean = ManagerFactory.getInfraredManager().getObjectById(infraedId);
                            if (infraredBean != null) {
                                infraredBean.setGroupId(newGroupId);
                                ManagerFactory.getInfraredManager().update(infraredBean);
                            }
                        }
                        listener.onSuccess("");
                    } else {
                        // A reply with neither MACs nor infrared ids reports an error, which
                        // reuses the missing-MAC message.
                        listener.onError("服务端没有返回设备mac地址");
                    }
                }
            }
        });
    }

}
