package com.pelsatra.lotu.net.controller;

import Common.PBMessage;

import com.google.protobuf.InvalidProtocolBufferException;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;
import com.pelsatra.lotu.util.StringUtil;

/**
 * 账号管理：修改密码、更换绑定手机、修改个人信息
 */
public class AccountManagerController extends BaseController {

    /** SendRetCodeS codes of the user info change. */
    public final static int modifyInfoSuccess = 31;
    public final static int modifyInfoFail = 32;
    /** SendRetCodeS codes of the bound phone change. */
    public final static int bindPhoneSuccess = 33;
    public final static int bindPhoneFail = 34;
    public final static int bindPhoneUsed = 45;

    /**
     * 修改密码
     *
     * @param acctid      账号ID
     * @param oldPassword 旧密码（MD5），没有旧密码时为 ""
     * @param newPassword 新密码（MD5）
     */
    public static void modifyAccountPwd(int acctid, String oldPassword, String newPassword) {
        PBMessage.ModifyPasswordRequestC requestC = PBMessage.ModifyPasswordRequestC.newBuilder()
                .setAcctid(acctid)
                .setOldPassword(oldPassword == null ? "" : oldPassword)
                .setNewPassword(newPassword).build();
        String protoName = PBMessage.ModifyPasswordRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * The server answers with ModifyPasswordResponseS: it carries the new password when the change
     * was made and an empty one when it was refused (e.g. a wrong old password).
     */
    public static void modifyAccountPwdResponse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.ModifyPasswordResponseS.getDescriptor().getFullName())) {
                    PBMessage.ModifyPasswordResponseS responseS = PBMessage.ModifyPasswordResponseS.newBuilder().mergeFrom(data).build();
                    if (listener != null) {
                        if (!StringUtil.isEmpty(responseS.getNewPassword())) {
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
     * 更换绑定手机
     *
     * @param acctid  账号ID
     * @param phone   新手机号
     * @param zone    国家区号
     * @param smsCode 短信验证码
     */
    public static void modifyAccountBindPhone(int acctid, String phone, String zone, String smsCode) {
        PBMessage.ModifyBindPhoneRequestC requestC = PBMessage.ModifyBindPhoneRequestC.newBuilder()
                .setAcctid(acctid)
                .setAccountName(phone)
                .setZone(zone)
                .setSmsCode(smsCode).build();
        String protoName = PBMessage.ModifyBindPhoneRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * The reply is a SendRetCodeS; only the codes of this request (33, 34, 45) reach the listener,
     * as the message itself.
     */
    public static void modifyAccountBindPhoneResponse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.SendRetCodeS.getDescriptor().getFullName())) {
                    PBMessage.SendRetCodeS responseS = PBMessage.SendRetCodeS.newBuilder().mergeFrom(data).build();
                    int code = responseS.getCode();
                    if (listener != null && (code == bindPhoneSuccess || code == bindPhoneFail || code == bindPhoneUsed)) {
                        listener.onSuccess(responseS);
                    }
                }
            }
        });
    }

    /**
     * 修改个人信息
     *
     * @param acctid   账号ID
     * @param icon     头像文件名或地址
     * @param nickName 昵称
     * @param sex      性别 1男 2女
     * @param birthday 生日
     * @param city     城市编码
     */
    public static void modifyAccountInfo(int acctid, String icon, String nickName, int sex, String birthday, String city) {
        PBMessage.ModifyPlayerInfoRequestC.Builder b = PBMessage.ModifyPlayerInfoRequestC.newBuilder();
        b.setAcctid(acctid);
        // Fields the user has not filled in are left out.
        if (!StringUtil.isEmpty(icon))
            b.setIcon(icon);
        if (!StringUtil.isEmpty(nickName))
            b.setNickName(nickName);
        b.setSex(sex);
        if (!StringUtil.isEmpty(birthday))
            b.setBirthday(birthday);
        if (!StringUtil.isEmpty(city))
            b.setCity(city);
        PBMessage.ModifyPlayerInfoRequestC requestC = b.build();
        String protoName = PBMessage.ModifyPlayerInfoRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * The reply is a SendRetCodeS; only the codes of this request (31, 32) reach the listener, as
     * the message itself.
     */
    public static void modifyAccountInfoResponse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.SendRetCodeS.getDescriptor().getFullName())) {
                    PBMessage.SendRetCodeS responseS = PBMessage.SendRetCodeS.newBuilder().mergeFrom(data).build();
                    int code = responseS.getCode();
                    if (listener != null && (code == modifyInfoSuccess || code == modifyInfoFail)) {
                        listener.onSuccess(responseS);
                    }
                }
            }
        });
    }
}
