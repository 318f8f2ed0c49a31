/*
 * Builds and sends the two device-setup requests over the TCP link, and decodes their answers.
 * Each request method fills a protobuf builder and wraps its bytes with ProtoUtil.getProtoPackage
 * under the message's full descriptor name. It then hands the package to RcTcpUtil.sendMsg. Each
 * response method takes only a byte[] message and passes it to readData with a DecodeMsg callback.
 * The callback acts only when the payload's proto name matches the expected type, and then reports
 * onSuccess or onError.
 */
package com.pelsatra.lotu.net.controller;

import Common.PBMessage;

import com.google.protobuf.InvalidProtocolBufferException;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;
import com.pelsatra.lotu.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 添加设备：绑定局域网中发现的设备，绑定后修改各通道昵称
 */
public class AddDeviceController extends BaseController {

    /**
     * 绑定设备请求
     *
     * @param mac      设备mac
     * @param password 设备密码
     * @param panId    设备所在网络的panId
     * @param name     设备名称，可为空
     * @param groupId  设备放入的分组
     */
    public static void sendBindingRequest(String mac, String password, int panId, String name, long groupId) {
        PBMessage.BindDeviceRequestC.Builder b = PBMessage.BindDeviceRequestC.newBuilder();
        b.setDeviceMac(mac);
        // Protobuf builder setters throw on null, so a null password is left out and the field
        // stays unset.
        if (password != null)
            b.setPassword(password);
        b.setPanId(panId);
        // A null or empty name is left out, so the message carries no device name.
        if (!StringUtil.isEmpty(name))
            b.setDeviceName(name);
        b.setGroupId(groupId);
        PBMessage.BindDeviceRequestC requestC = b.build();
        // The full descriptor name goes into the package so the receiver can tell which message
        // type the bytes hold. The response decoders match on the same kind of name.
        String protoName = PBMessage.BindDeviceRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * 绑定设备响应：retCode 1 为绑定成功，其它为失败。The device itself arrives in the server's
     * Device push, which CommonController stores.
     */
    public static void sendBindingDeCode(Object msg, final DecodeListener listener) {
        // Anything other than raw bytes is ignored silently, with no callback.
        if (!(msg instanceof byte[]))
            return;
        readData((byte[]) msg, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                // Payloads of other types are skipped without calling the listener.
                if (protoName.equals(PBMessage.BindDeviceResponseS.getDescriptor().getFullName())) {
                    PBMessage.BindDeviceResponseS responseS = PBMessage.BindDeviceResponseS.newBuilder().mergeFrom(data).build();
                    // With a null listener the payload is still parsed, but nothing is reported.
                    if (listener != null) {
                        // Only retCode 1 counts as success. For example, retCode 0 or 2 both go to
                        // onError with the whole response, so the listener can still read the
                        // code.
                        if (responseS.getRetCode() == 1) {
                            listener.onSuccess(responseS);
                        } else {
                            listener.onError(responseS);
                        }
                    }
                }
            }
        });
    }

    /**
     * 修改通道昵称请求
     *
     * @param listChannel one map per channel, with the keys "mac" (String), "num" (Integer, the
     *                    channel number) and "name" (String)
     */
    public static void changeDeviceNameRequest(List<Map<String, Object>> listChannel) {
        PBMessage.ModifyMultiDeviceRequestCS.Builder b = PBMessage.ModifyMultiDeviceRequestCS.newBuilder();
        // One channel entry is added per map, in list order. An empty list sends a request with no
        // entries.
        for (Map<String, Object> map : listChannel) {
            PBMessage.ModifyDeviceChannelRequestCS.Builder c = PBMessage.ModifyDeviceChannelRequestCS.newBuilder();
            c.setDeviceMac((String) map.get("mac"));
            // The value under "num" must be an Integer; a Long or another type fails the cast with
            // ClassCastException.
            c.setDeviceChannel((Integer) map.get("num"));
            c.setChannelName((String) map.get("name"));
            b.addModifyList(c);
        }
        PBMessage.ModifyMultiDeviceRequestCS requestC = b.build();
        String protoName = PBMessage.ModifyMultiDeviceRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * The server echoes ModifyMultiDeviceRequestCS; CommonController renames the stored channels.
     * An echo without entries counts as refused.
     */
    public static void changeDeviceNameResponse(Object msg, final DecodeListener listener) {
        if (!(msg instanceof byte[]))
            return;
        readData((byte[]) msg, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                // The answer arrives as the same message type as the request, so the match is on
                // the request's descriptor name.
                if (protoName.equals(PBMessage.ModifyMultiDeviceRequestCS.getDescriptor().getFullName())) {
                    PBMessage.ModifyMultiDeviceRequestCS responseS = PBMessage.ModifyMultiDeviceRequestCS.newBuilder().mergeFrom(data).build();
                    if (listener != null) {
                        // For example, an echo listing two channels goes to onSuccess with the
                        // whole message.
                        if (responseS.getModifyListCount() > 0) {
                            listener.onSuccess(responseS);
                        } else {
                            listener.onError(responseS);
                        }
                    }
                }
            }
        });
    }
}
