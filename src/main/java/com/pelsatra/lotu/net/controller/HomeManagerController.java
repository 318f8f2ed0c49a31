/*
 * Sends group-management requests (add a group, rename it, delete it, move devices between groups)
 * to the server as protobuf messages, and handles the matching server replies. Each request method
 * builds a message, wraps it with ProtoUtil.getProtoPackage under the message's full descriptor
 * name and sends the bytes with RcTcpUtil.sendMsg. Nothing is returned and no reply is awaited.
 * Each response method passes the received bytes to readData with a DecodeMsg callback that acts
 * only when the proto name matches the same request type. The rename and delete handlers also
 * update the current-group values kept in PreferenceUtil. The add, rename and delete handlers then
 * update the local group table through ManagerFactory and report to the DecodeListener.
 */
package com.pelsatra.lotu.net.controller;

import Common.PBMessage;
import Common.PBMessage.AddGroupRequestCS;
import Common.PBMessage.DeleteGroupRequestCS;
import Common.PBMessage.ModifyDeviceGroupRequestCS;
import Common.PBMessage.ModifyGroupRequestCS;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.PreferenceUtil;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeManagerController extends BaseController {

    /**
     * 功能:添加分组
     * @param groupName 分组名称
     */
    public static void addGroup(String groupName) {
        // Only the name is set here. The group ID is read from the reply in addGroupResponse.
        PBMessage.AddGroupRequestCS.Builder b = PBMessage.AddGroupRequestCS.newBuilder();
        b.setGroupName(groupName);
        AddGroupRequestCS requestC = b.build();
        String protoName = PBMessage.AddGroupRequestCS.getDescriptor().getFullName();
        // The payload is tagged with the message's full protobuf name, and the response handlers
        // below compare against these same names.
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }


    /**
     * 功能:修改分组名称
     * @param groupId   分组ID
     * @param groupName 分组名称
     */
    public static void modifyGroup(long groupId, String groupName) {
        // The rename request carries the target ID and the new name. The result is applied locally
        // only in modifyGroupResponse.
        ModifyGroupRequestCS requestC = PBMessage.ModifyGroupRequestCS.newBuilder().setGroupId(groupId).setNewGroupName(groupName).build();
        String protoName = PBMessage.ModifyGroupRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * 功能:修改 其中一项设备分组
     * @param newGroupId 新分组ID
     */
    public static void modifyDeviceGroup(long newGroupId, long oldGroupId, String deviceMac, long infraredId) {
        ModifyDeviceGroupRequestCS.Builder b = ModifyDeviceGroupRequestCS.newBuilder();
        b.setNewGroupId(newGroupId);
        b.setOldGroupId(oldGroupId);
        // A null or empty MAC is left out, and likewise an infrared ID of 0 is treated as absent.
        // Passing neither yields a request that names only the two groups.
        if (deviceMac != null && !deviceMac.equals("")) {
            b.addDeviceMac(deviceMac);
        }
        if (infraredId != 0l) {
            b.addInfraredId(infraredId);
        }
        ModifyDeviceGroupRequestCS ms = b.build();
        String protoName = ModifyDeviceGroupRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, ms.toByteArray());
        RcTcpUtil.sendMsg(data);
    }


    /**
     * 功能:修改 多项设备分组
     * @param newGroupId 新分组ID
     */
    public static void modifyDeviceGroup(long newGroupId, long oldGroupId, List<String> deviceMac, List<Long> infraredId) {
        ModifyDeviceGroupRequestCS.Builder b = ModifyDeviceGroupRequestCS.newBuilder();
        b.setNewGroupId(newGroupId);
        b.setOldGroupId(oldGroupId);
        // Null lists are skipped, and so is each null or empty entry inside them. For example,
        // MACs ["A1", "", null] add only "A1".
        if (deviceMac != null && deviceMac.size() > 0) {
            int m = deviceMac.size();
            for (int i = 0; i < m; i++) {
                String mac = deviceMac.get(i);
                if (mac != null && !mac.equals("")) {
                    b.addDeviceMac(mac);
                }
            }
        }
        if (infraredId != null && infraredId.size() > 0) {
            int m = infraredId.size();
            for (int i = 0; i < m; i++) {
                // The list must not hold null elements, because unboxing a null Long here throws
                // NullPointerException. Zero IDs are skipped as in the single-item overload.
                long infrared = infraredId.get(i);
                if (infrared != 0l) {
                    b.addInfraredId(infrared);
                }
            }
        }
        ModifyDeviceGroupRequestCS ms = b.build();
        String protoName = ModifyDeviceGroupRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, ms.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * 功能:删除分组
     * @param groupId 分组ID
     */
    public static void deleteGroup(long groupId) {
        // The delete request carries only the group ID.
        DeleteGroupRequestCS.Builder b = DeleteGroupRequestCS.newBuilder();
        b.setGroupId(groupId);
        DeleteGroupRequestCS requestC = b.build();
        String protoName = DeleteGroupRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }



    /**
     * 解析响应发送过来的增加分组
     */
    public static void addGroupResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        // A message whose name is not AddGroupRequestCS is only logged, and the listener is then
        // not called at all.
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(AddGroupRequestCS.getDescriptor().getFullName())) {
                    AddGroupRequestCS.Builder b = AddGroupRequestCS.newBuilder().mergeFrom(bs);
                    AddGroupRequestCS requestC = b.build();
                    String groupName = requestC.getGroupName();
                    // The reply reuses the request type, and the group ID is read from it and
                    // stored with the name.
                    long groupId = requestC.getGroupId();
                    GroupBean groupBean = new GroupBean();
                    groupBean.setGroupId(groupId);
                    groupBean.setGroupName(groupName);

                    // The owner is the logged-in account when UserManager.user is set with a
                    // non-zero acctid. Otherwise the first stored user's account is used, so in
                    // that case at least one user row must exist.
                    if(UserManager.user != null && UserManager.user.getAcctid() != 0){
                        groupBean.setOwnerAcctid(UserManager.user.getAcctid());
                    }else {
                        groupBean.setOwnerAcctid(ManagerFactory.getUserManager().getFirst().getAcctid());
                    }
                    // An addOrUpdate result of -1 is reported as onError. Any other value reports
                    // onSuccess, and both receive the new GroupBean.
                    int num = ManagerFactory.getGroupManager().addOrUpdate(groupBean);
                    if (listener != null) {
                        if (num != -1) {
                            listener.onSuccess(groupBean);
                        } else {
                            listener.onError(groupBean);
                        }
                    }


                } else {
                    LogUtils.e("HomeManangerController", "protoName = " + protoName);
                }

            }
        });
    }




    /**
     * 功能 解析 修改分组名称
     */
    public static void modifyGroupResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(ModifyGroupRequestCS.getDescriptor().getFullName())) {
                    PBMessage.ModifyGroupRequestCS requestC = PBMessage.ModifyGroupRequestCS.newBuilder().mergeFrom(bs).build();
                    String groupName = requestC.getNewGroupName();
                    long groupId = requestC.getGroupId();
                    // When the renamed group's ID equals the one stored under "groupId", the ID is
                    // written to "curGroupId" and the new name to "groupName".
                    long groupId1 = PreferenceUtil.getLong("groupId");
                    if(groupId1 == groupId){
                        PreferenceUtil.putLong("curGroupId",groupId);
                        PreferenceUtil.putString("groupName",groupName);
                    }
                    // The bean carries only the ID, the name and the owner. As in
                    // addGroupResponse, a -1 from addOrUpdate means failure.
                    GroupBean groupBean = new GroupBean();
                    groupBean.setGroupId(groupId);
                    groupBean.setGroupName(groupName);
                    if(UserManager.user != null && UserManager.user.getAcctid() != 0){
                        groupBean.setOwnerAcctid(UserManager.user.getAcctid());
                    }else {
                        groupBean.setOwnerAcctid(ManagerFactory.getUserManager().getFirst().getAcctid());
                    }
                    int num = ManagerFactory.getGroupManager().addOrUpdate(groupBean);
                    if (listener != null) {
                        if (num != -1) {
                            listener.onSuccess(groupBean);
                        } else {
                            listener.onError(groupBean);
                        }
                    }
                } else {
                    LogUtils.e("HomeManangerController", "protoName = " + protoName);
                }
            }
        });
    }




    /**
     * 功能 解析 删除分组
     */
    public static void deleteGroupResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(DeleteGroupRequestCS.getDescriptor().getFullName())) {
                    DeleteGroupRequestCS.Builder b = DeleteGroupRequestCS.newBuilder().mergeFrom(bs);
                    DeleteGroupRequestCS requestC = b.build();

                    // This is the deleted group's ID, and a value of -1 is treated below as a
                    // refused delete.
                    long resultGroud = requestC.getGroupId();
                    // If the deleted group is the one stored under "groupId", the current-group
                    // preferences are first reset to ID 0, the default name and owner 0. The local
                    // table is then searched for a group with the default name owned by the
                    // current account.
                    long groupId1 = PreferenceUtil.getLong("groupId");
                    if(groupId1 == resultGroud){
                        PreferenceUtil.putLong("curGroupId",0l);
                        PreferenceUtil.putString("groupName","我的房屋");
                        PreferenceUtil.putInt("ownerAcctid",0);

                        Map<String,Object> map  = new HashMap<>();
                        map.put("groupName","我的房屋");
                        int ownerAcctid = (UserManager.user != null && UserManager.user.getAcctid() != 0) ? UserManager.user.getAcctid() : ManagerFactory.getUserManager().getFirst().getAcctid();
                        map.put("ownerAcctid",ownerAcctid);
                        List<GroupBean> list = ManagerFactory.getGroupManager().getListByParams(map);
                        // If such a group exists, its ID becomes curGroupId and the owner is
                        // stored. Otherwise curGroupId stays 0 and the group name is set to an
                        // empty string.
                        if(list != null && list.size() > 0){
                            PreferenceUtil.putInt("ownerAcctid",ownerAcctid);
                            PreferenceUtil.putLong("curGroupId",list.get(0).getGroupId());
                        }else {
                            PreferenceUtil.putLong("curGroupId",0l);
                            PreferenceUtil.putString("groupName","");
                        }
                    }

                    // A -1 ID skips the local delete and passes the decoded message to onError.
                    if (resultGroud == -1l) {
                        if (listener != null) {
                            listener.onError(requestC);
                        }

                    } else {
                        // Only the ID and the owner are set on the bean used for the local delete.
                        GroupBean groupBean = new GroupBean();
                        groupBean.setGroupId(requestC.getGroupId());
                        if(UserManager.user != null && UserManager.user.getAcctid() != 0){
                            groupBean.setOwnerAcctid(UserManager.user.getAcctid());
                        }else {
                            groupBean.setOwnerAcctid(ManagerFactory.getUserManager().getFirst().getAcctid());
                        }
                        // The listener gets onSuccess only when the local delete did not return
                        // -1. A failed local delete calls onError.
                        int num = ManagerFactory.getGroupManager().del(groupBean);
                        if (listener != null) {
                            if (num != -1) {
                                listener.onSuccess(requestC);
                            } else {
                                listener.onError(requestC);
                            }

                        }
                    }
                } else {
                    LogUtils.e("HomeManangerController", "protoName = " + protoName);
                }
            }
        });
    }



    /**
     * 功能 解析 修改设备分组
     */
    public static void modifyDeviceGroupResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                // The decoded message goes to onSuccess unchanged, and no local data changes. The
                // listener is called without a null check, so it must be non-null.
                if (protoName.equals(ModifyDeviceGroupRequestCS.getDescriptor().getFullName())) {
                    ModifyDeviceGroupRequestCS.Builder b = ModifyDeviceGroupRequestCS.newBuilder().mergeFrom(bs);
                    ModifyDeviceGroupRequestCS requestC = b.build();
                    listener.onSuccess(requestC);
                } else {
                    LogUtils.e("HomeManangerController", "protoName = " + protoName);
                }
            }
        });
    }



}
