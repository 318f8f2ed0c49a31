/*
 * Sends keep-alive heartbeats and reconnect requests over the TCP link, and reports heartbeat
 * replies to a listener. A heartbeat is an empty HeartBeatCS, and its reply is recognised by the
 * same message name. A reconnect request carries the logged-in user's acctid and reconnect
 * passport.
 */
package com.pelsatra.lotu.net.controller;

import Network.PBNetwork;

import com.google.protobuf.InvalidProtocolBufferException;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;

public class HeartController extends BaseController {

    public static void sendHeartThreadRequest() {
        PBNetwork.HeartBeatCS.Builder b = PBNetwork.HeartBeatCS.newBuilder();
        PBNetwork.HeartBeatCS request = b.build();
        String protoName = PBNetwork.HeartBeatCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, request.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    public static void HeartResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                // Any HeartBeatCS frame calls onSuccess with an empty string, and other frames are
                // ignored. listener must be non-null because it is called without a check.
                if (protoName.equals(PBNetwork.HeartBeatCS.getDescriptor().getFullName())) listener.onSuccess("");
            }
        });
    }

    public static void sendRequestReConnectC() {
        try{
            // Without a logged-in user nothing is sent. Any exception while building or sending is
            // printed and swallowed.
            if (UserManager.user != null) {
                PBNetwork.RequestReConnectC.Builder b = PBNetwork.RequestReConnectC.newBuilder();
                b.setId(UserManager.user.getAcctid());
                b.setReConnectPassport(UserManager.user.getConnectPassport());
                PBNetwork.RequestReConnectC request = b.build();
                String protoName = PBNetwork.RequestReConnectC.getDescriptor().getFullName();
                byte[] data = ProtoUtil.getProtoPackage(protoName, request.toByteArray());
                RcTcpUtil.sendMsg(data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
