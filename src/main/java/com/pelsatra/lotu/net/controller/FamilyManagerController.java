/*
 * Sends and parses the messages that add a relative to a group, remove one, and list a group's
 * members. Each request method builds its message, wraps the bytes with ProtoUtil.getProtoPackage
 * under the message's full descriptor name, and sends them with RcTcpUtil.sendMsg without waiting
 * for a reply. Each response method passes the received buffer to readData with a DecodeMsg
 * callback that checks protoName, parses the buffer and hands a result to the listener. The add
 * and delete replies are recognised by the same type names as their requests, while the member
 * list arrives as GetGroupPlayerResponseS.
 */
package com.pelsatra.lotu.net.controller;

import Common.PBMessage;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixrelix.core.utils.LogUtils;
import com.pelsatra.lotu.database.model.ShareBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;

public class FamilyManagerController extends BaseController {

    /**
     * 添加亲友到群
     * @param shareAcctId 亲友的acctId
     * @param groupId 群id
     */
    public static void addFamilyMember(long shareAcctId, long groupId) {
        // shareAcctId is narrowed to int for the message, so values outside the int range lose
        // their high bits; for example, 4294967297L becomes 1. groupId is sent unchanged as a
        // long.
        PBMessage.ShardGroupRequestCS ss = PBMessage.ShardGroupRequestCS.newBuilder()
                .setShardAcctid((int)shareAcctId).setGroupId(groupId).build();
        String protoName = PBMessage.ShardGroupRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, ss.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * 添加亲友的响应
     */
    public static void addFamilyMemberResponse(byte[] buffer, final DecodeListener decodeListener)
            throws InvalidProtocolBufferException {
        readData(buffer, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] buffer, int size, String protoName) throws InvalidProtocolBufferException {
                // The reply carries the request type back. Its group id and account id become a
                // ShareBean for the listener, and with a null listener the parsed reply is
                // dropped.
                if(protoName.equals(PBMessage.ShardGroupRequestCS.getDescriptor().getFullName())) {
                    PBMessage.ShardGroupRequestCS ss = PBMessage.ShardGroupRequestCS.newBuilder()
                            .mergeFrom(buffer).build();
                    ShareBean shareBean = new ShareBean();
                    shareBean.setGroupId(ss.getGroupId());
                    shareBean.setShareAcctId(ss.getShardAcctid());
                    if(decodeListener != null) {
                        decodeListener.onSuccess(shareBean);
                    }
                } else {
                    LogUtils.e("FamilyManagerController", "protoName = " + protoName);
                }
            }
        });
    }

    /**
     * 从群中删除亲友
     * @param shareAcctId 亲友的acctId
     * @param groupId 群id
     */
    public static void deleteFamilyMember(long shareAcctId, long groupId) {
        // The same int narrowing of shareAcctId as in addFamilyMember applies here.
        PBMessage.DeleteShareGroupRequestCS ds = PBMessage.DeleteShareGroupRequestCS.newBuilder()
                .setShardAcctid((int)shareAcctId).setGroupId(groupId).build();
        String protoName = PBMessage.DeleteShareGroupRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, ds.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * 删除亲友的响应
     */
    public static void deleteFamilyMemberResponse(byte[] buffer, final DecodeListener decodeListener)
            throws InvalidProtocolBufferException {
        readData(buffer, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] buffer, int size, String protoName) throws InvalidProtocolBufferException {
                if(protoName.equals(PBMessage.DeleteShareGroupRequestCS.getDescriptor().getFullName())) {
                    PBMessage.DeleteShareGroupRequestCS ds = PBMessage.DeleteShareGroupRequestCS.newBuilder()
                            .mergeFrom(buffer).build();
                    ds.getGroupId();
                    // Only the account id is given to the listener.
                    int shareAcctId = ds.getShardAcctid();

                    if(decodeListener != null) {
                        decodeListener.onSuccess(shareAcctId);
                    }
                } else {
                    LogUtils.e("FamilyManagerController", "protoName = " + protoName);
                }
            }
        });
    }

    /**
     * 获取成员信息
     * @param groupId 群id
     */
    public static void getFamilyMember(long groupId) {
        PBMessage.GetGroupPlayerRequestC gc = PBMessage.GetGroupPlayerRequestC.newBuilder()
                .setGroupId(groupId).build();
        String protoName = PBMessage.GetGroupPlayerRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, gc.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * 获取成员信息响应
     */
    public static void getFamilyMemberResponse(byte[] buffer, final DecodeListener decodeListener)
            throws InvalidProtocolBufferException {
        readData(buffer, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] buffer, int size, String protoName) throws InvalidProtocolBufferException {
                if(protoName.equals(PBMessage.GetGroupPlayerResponseS.getDescriptor().getFullName())) {
                    PBMessage.GetGroupPlayerResponseS gs = PBMessage.GetGroupPlayerResponseS.newBuilder()
                            .mergeFrom(buffer).build();
                    if(decodeListener != null) {
                        // A reply with at least one player goes to onSuccess, and an empty list
                        // goes to onError, both with the whole parsed message. Callers therefore
                        // tell the two cases apart by which method fires, not by the payload.
                        if((gs.getPlayerListList() != null && gs.getPlayerListList().size() > 0)) {
                            decodeListener.onSuccess(gs);
                        } else {
                            decodeListener.onError(gs);
                        }
                    }
                } else {
                    // Other type names are only logged, and the listener is not called.
                    LogUtils.e("FamilyManagerController", "protoName = " + protoName);
                }
            }
        });
    }

}
