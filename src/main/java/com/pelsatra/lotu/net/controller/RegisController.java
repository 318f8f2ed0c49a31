/*
 * Builds and sends the protobuf requests for the registration and password-recovery flow, and
 * turns the matching server replies into listener callbacks. Each request method fills a PBNetwork
 * builder and takes the message's full descriptor name. It wraps that name and the serialized
 * bytes with ProtoUtil.getProtoPackage and passes the result to RcTcpUtil.sendMsg. Each response
 * method passes the raw bytes to the inherited readData with a DecodeMsg callback, which acts only
 * when the reported proto name equals the expected response type and then maps the numeric retCode
 * to onSuccess or onError. The class holds no state, so nothing here pairs a reply with the
 * request that caused it.
 */
package com.pelsatra.lotu.net.controller;

import Network.PBNetwork;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixrelix.core.utils.MD5Encript;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;
import com.pelsatra.lotu.util.StringUtil;

/**
 * 注册 相关的协议请求
 */

public class RegisController extends BaseController {


    /**
     * 注册验证帐号是否已注册请求
     *
     * @param accountName 帐号名称
     */
    public static void regisCheckHasAccountRequest(String accountName) {
        // Fixes the account type at 1; use the two-argument overload to send any other type.
        PBNetwork.HaveRegisteredRequestC.Builder builder = PBNetwork.HaveRegisteredRequestC.newBuilder();
        builder.setAccountName(accountName);
        builder.setAcctType(1);
        PBNetwork.HaveRegisteredRequestC bean = builder.build();
        // The message's fully qualified protobuf name travels with its bytes, and the response
        // handlers in this class match on the same kind of name to choose which message to parse.
        String protoName = PBNetwork.HaveRegisteredRequestC.getDescriptor().getFullName();
        byte[] bytes = ProtoUtil.getProtoPackage(protoName, bean.toByteArray());
        RcTcpUtil.sendMsg(bytes);
    }

    /**
     * 帐号注册检测帐号是否已注册
     *
     * @param accountName 注册帐号名
     * @param acctType    注册帐号类型
     */
    public static void regisCheckHasAccountRequest(String accountName, int acctType) {
        // Same as the one-argument overload, except the caller chooses acctType instead of the
        // fixed value 1.
        PBNetwork.HaveRegisteredRequestC.Builder builder = PBNetwork.HaveRegisteredRequestC.newBuilder();
        builder.setAccountName(accountName);
        builder.setAcctType(acctType);
        PBNetwork.HaveRegisteredRequestC bean = builder.build();
        String protoName = PBNetwork.HaveRegisteredRequestC.getDescriptor().getFullName();
        byte[] bytes = ProtoUtil.getProtoPackage(protoName, bean.toByteArray());
        RcTcpUtil.sendMsg(bytes);
    }

    /**
     * 注册检测帐号是否已注册响应
     *
     * @param data 响应数据
     */
    public static void regisCheckHasAccountResponse(final byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] body, int length, String protoName) throws InvalidProtocolBufferException {
                // Data whose proto name differs from HaveRegisteredResponseS is ignored without
                // any callback.
                if (protoName.equals(PBNetwork.HaveRegisteredResponseS.getDescriptor().getFullName())) {
                    PBNetwork.HaveRegisteredResponseS.Builder bean = PBNetwork.HaveRegisteredResponseS.newBuilder().mergeFrom(body);
                    PBNetwork.HaveRegisteredResponseS info = bean.build();
                    // For registration an unregistered account is the good outcome, so 1 (already
                    // registered) reports an error and 2 (not registered) reports success, while 0
                    // is a failed query. Any other code matches no case, and the listener is never
                    // called.
                    switch (info.getRetCode()) {
                        case 0:
                            listener.onError("查询失败");
                            break;
                        case 1:
                            listener.onError("手机号已经注册过");
                            break;
                        case 2:
                            listener.onSuccess("没有注册过");
                            break;
                    }
                }
            }
        });
    }

    /**
     * 找回密码检测帐号是否已注册响应
     *
     * @param data 响应数据
     */
    public static void findCheckHasAccountResponse(final byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] body, int length, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBNetwork.HaveRegisteredResponseS.getDescriptor().getFullName())) {
                    PBNetwork.HaveRegisteredResponseS.Builder bean = PBNetwork.HaveRegisteredResponseS.newBuilder().mergeFrom(body);
                    PBNetwork.HaveRegisteredResponseS info = bean.build();
                    // Decodes the same response type as regisCheckHasAccountResponse, but with the
                    // meaning inverted for password recovery: the account must exist, so 1 reports
                    // success and 2 reports an error. Codes outside 0 to 2 invoke no callback.
                    switch (info.getRetCode()) {
                        case 0:
                            listener.onError("查询失败");
                            break;
                        case 1:
                            listener.onSuccess("手机号已经注册过");
                            break;
                        case 2:
                            listener.onError("没有注册过");
                            break;
                    }
                }
            }
        });
    }


    /**
     * 注册消息注册账号请求
     *
     * @param accountName 帐号名称
     * @param password    密码
     * @param user        个人信息体
     */
    public static void regisUserRequest(String accountName, String password, UserInfoBean user) {
        PBNetwork.RegisterRequestC.Builder builder = PBNetwork.RegisterRequestC.newBuilder();
        builder.setAccountName(accountName);
        // A null or empty password is sent as an empty string rather than hashed. Otherwise only
        // the MD5 digest from MD5Encript is put in the message, never the plain text.
        if (TextUtils.isEmpty(password)) {
            builder.setPassword("");
        } else {
            String md5Code = MD5Encript.getMD5(password);
            builder.setPassword(md5Code);
        }
        // user must be non-null, because its getters feed this field and the remaining fields
        // directly.
        builder.setRegisterType(user.getUserType());
        // The icon is set only when it is non-empty, so a user without one leaves that field unset
        // in the message.
        if (!StringUtil.isEmpty(user.getIcon()))
            builder.setIcon(user.getIcon());
        builder.setNickName(user.getNickname());
        builder.setSex(user.getSex());
        builder.setBrithday(user.getBrighday());
        builder.setCity(user.getCity());
        PBNetwork.RegisterRequestC bean = builder.build();
        String protoName = PBNetwork.RegisterRequestC.getDescriptor().getFullName();
        byte[] bytes = ProtoUtil.getProtoPackage(protoName, bean.toByteArray());
        RcTcpUtil.sendMsg(bytes);
    }

    /**
     * 注册账号注册账号响应
     *
     * @param data 响应数据
     */

    public static void regisUserResponse(final byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        // Reports the register result through the same DecodeListener contract as the check
        // methods, with a short message string on either path.
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] body, int length, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBNetwork.RegisterResponseS.getDescriptor().getFullName())) {
                    PBNetwork.RegisterResponseS.Builder bean = PBNetwork.RegisterResponseS.newBuilder().mergeFrom(body);
                    PBNetwork.RegisterResponseS info = bean.build();
                    // 0 is a general failure, 1 is success and 2 means the account already exists;
                    // other codes produce no callback.
                    switch (info.getRetCode()) {
                        case 0:
                            listener.onError("注册失败");
                            break;
                        case 1:
                            listener.onSuccess("注册成功");
                            break;
                        case 2:
                            listener.onError("帐号已注册");
                            break;
                    }
                }
            }
        });
    }


    /**
     * 检验短信验证码是否正确请求
     */
    public static void checkVerificationCodeRequest(String zone, String phone, String msgCheckCode) {
        PBNetwork.VerifySmsMessageRequestC.Builder builder = PBNetwork.VerifySmsMessageRequestC.newBuilder();
        // The phone number goes into the accountName field, and zone is sent as a separate field.
        builder.setAccountName(phone);
        builder.setZone(zone);
        builder.setSmsCode(msgCheckCode);
        // App type is fixed at 2 for every verification request.
        builder.setAppType(2);
        PBNetwork.VerifySmsMessageRequestC bean = builder.build();
        String protoName = PBNetwork.VerifySmsMessageRequestC.getDescriptor().getFullName();
        byte[] bytes = ProtoUtil.getProtoPackage(protoName, bean.toByteArray());
        RcTcpUtil.sendMsg(bytes);
    }

    /**
     * 检验短信验证码是否正确响应
     *
     * @param data 响应数据
     */

    public static void checkVerificationCodeResponse(final byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] body, int length, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBNetwork.VerifySmsMessageResponseS.getDescriptor().getFullName())) {
                    PBNetwork.VerifySmsMessageResponseS.Builder bean = PBNetwork.VerifySmsMessageResponseS.newBuilder().mergeFrom(body);
                    PBNetwork.VerifySmsMessageResponseS info = bean.build();
                    // These codes follow a different scheme from the other replies: 200 is
                    // success, and 520 and 468 are distinct errors. Every other value reaches
                    // onError as the unknown-error text with the code appended; for example, 404
                    // gives "未知验证错误：code = [404]".
                    if (info.getRetCode() == 200) {
                        listener.onSuccess("短信验证成功");
                    } else if (info.getRetCode() == 520) {
                        listener.onError("无效验证码");
                    }else if (info.getRetCode() == 468) {
                        listener.onError("需要校验的验证码错误");
                    }else
                        listener.onError("未知验证错误：code = [" + info.getRetCode() + "]");
                }
            }
        });
    }

    /**
     * 找回密码帐号名和密码请求
     *
     * @param accountName 帐号名称
     * @param password    密码
     */
    public static void findPasswordRequest(String accountName, String password) {
        PBNetwork.ForgetPasswordRequestC.Builder builder = PBNetwork.ForgetPasswordRequestC.newBuilder();
        builder.setAccountName(accountName);
        // The new password is sent only as its MD5 digest, computed the same way as in
        // regisUserRequest.
        String md5Code = MD5Encript.getMD5(password);
        builder.setPassword(md5Code);
        PBNetwork.ForgetPasswordRequestC bean = builder.build();
        String protoName = PBNetwork.ForgetPasswordRequestC.getDescriptor().getFullName();
        byte[] bytes = ProtoUtil.getProtoPackage(protoName, bean.toByteArray());
        RcTcpUtil.sendMsg(bytes);
    }

    /**
     * 找回密码帐号名和密码响应
     *
     * @param data 响应数据
     */

    public static void findPasswordResponse(final byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] body, int length, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBNetwork.ForgetPasswordResponseS.getDescriptor().getFullName())) {
                    PBNetwork.ForgetPasswordResponseS.Builder bean = PBNetwork.ForgetPasswordResponseS.newBuilder().mergeFrom(body);
                    PBNetwork.ForgetPasswordResponseS info = bean.build();
                    // 1 means the password was changed, while 0, 2, 3 (phone not verified) and 4
                    // (phone not registered) are errors. The default branch reports any other code
                    // along with its value, so every decoded reply of this type gets exactly one
                    // callback.
                    switch (info.getRetCode()) {
                        case 0:
                            listener.onError("查询失败");
                            break;
                        case 1:
                            listener.onSuccess("修改成功");
                            break;
                        case 2:
                            listener.onError("修改失败");
                            break;
                        case 3:
                            listener.onError("未验证手机");
                            break;
                        case 4:
                            listener.onError("未注册手机");
                            break;
                        default:
                            listener.onError("未知验证错误：code = [" + info.getRetCode() + "]");
                    }
                }
            }
        });
    }

}
