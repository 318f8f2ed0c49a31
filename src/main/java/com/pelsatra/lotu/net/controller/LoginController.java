/*
 * Builds and sends the login-related protobuf requests over the TCP connection, and turns the
 * matching responses into database rows and listener callbacks. Each request is packed by
 * ProtoUtil.getProtoPackage together with the message's full descriptor name. Each response
 * handler passes a DecodeMsg callback to readData and branches on that same kind of name. The
 * chain runs loginRequest, then loginResponse, which stores the account as the static
 * UserManager.user and yields the account id and connect passport that loginPlayerRequest sends.
 * Its reply goes through loginPlayerResponse into loginPlayResponse, which wipes most local tables
 * and refills them from the server snapshot. logoutRequest needs UserManager.user to be set, and
 * updateManagerResponse stores version data apart from the login chain.
 */
package com.pelsatra.lotu.net.controller;

import Common.PBMessage;

import Network.PBNetwork;

import com.google.protobuf.InvalidProtocolBufferException;
import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.database.DatabaseHelper;
import com.ixrelix.core.utils.GsonKit;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsUtil;
import com.ixrelix.core.utils.MD5Encript;
import com.ixrelix.core.utils.PreferenceUtil;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ChatBean;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.database.model.ExecParameterBean;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.PMRecord10;
import com.pelsatra.lotu.database.model.PMRecord25;
import com.pelsatra.lotu.database.model.PlanBean;
import com.pelsatra.lotu.database.model.ShareBean;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.database.model.StartParameterBean;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.entitys.UpdateItemBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.LoginOtherManager;
import com.pelsatra.lotu.util.ProtoUtil;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.UpdateManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户登录
 * 
 */
public class LoginController extends BaseController {
    /**
     * Sent as the loginType field, and the two-argument loginRequest uses LOGIN_TYPE_USER. Both
     * constants are non-final statics, so reassigning one changes every later request that reads
     * it.
     */
    public static int LOGIN_TYPE_USER = 5;
    /**
     * Alternative loginType value. No method in this class passes it, so callers supply it through
     * the four-argument loginRequest.
     */
    public static int LOGIN_TYPE_AUTO = 9;

    /**
     * Holds no state; every method in this class is static and none of them uses an instance.
     */
    public LoginController() {

    }

    /**
     * 退出登录请求
     */
    public static void logoutRequest() {
        // The logout message is built, but it is only sent when a user is set. If UserManager.user
        // is null, for example before loginResponse has succeeded, nothing goes out and the call
        // returns silently.
        PBNetwork.LogoutRequestCS.Builder b = PBNetwork.LogoutRequestCS.newBuilder();
        if (UserManager.user != null) {
            b.setAcctid(UserManager.user.getAcctid());
            PBNetwork.LogoutRequestCS requestC = b.build();

            // The full descriptor name is packed with the payload so the receiver can tell which
            // message type the bytes hold; the response handlers below match on names of the same
            // form.
            String protoName = PBNetwork.LogoutRequestCS.getDescriptor().getFullName();
            byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
            RcTcpUtil.sendMsg(data);
        }

    }

    /**
     * 登录请求
     */
    public static void loginRequest(String userName, String passWord, int loginType, boolean isMd5Pwd) {
        // Fills a LoginRequestC and sends it at once without waiting; the server's reply is read
        // separately, through loginResponse.
        PBNetwork.LoginRequestC.Builder b = PBNetwork.LoginRequestC.newBuilder();
        b.setAccountName(userName);
        // Pass true when the string is already hashed, and it is sent unchanged. With false, the
        // plain text is hashed with MD5Encript first, so an already hashed string passed with
        // false would be hashed twice.
        if (isMd5Pwd)
            b.setPassword(passWord);
        else
            b.setPassword(MD5Encript.getMD5(passWord));
        // The same fixed shard id is sent on every login request.
        b.setShardId(1000);
        // Shifts bind tighter than & and & tighter than |, so this is (5 << 24) | (appVersion &
        // 0xFFFFFF). The top byte carries 5, the same number loginPlayerRequest sends as client
        // type, and the low 24 bits carry the app version. Example: app version 12 gives
        // 0x0500000C = 83886080 + 12 = 83886092. An app version above 0xFFFFFF would lose its high
        // bits.
        int v = 5 << 24 | LsUtil.getAppVersion() & 0x00FFFFFF;
        b.setVersion(v);
        b.setLoginType(loginType);

        PBNetwork.LoginRequestC loginRequestC = b.build();

        String protoName = PBNetwork.LoginRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, loginRequestC.toByteArray());
        // Sent without waiting for a result; delivery is left to RcTcpUtil.
        RcTcpUtil.sendMsg(data);
    }

    /**
     * 登录请求
     */
    public static void loginRequest(String userName, String passWord) {
        // Overload for a plain-text password typed by the user: it uses LOGIN_TYPE_USER and hashes
        // the password before sending.
        loginRequest(userName, passWord, LOGIN_TYPE_USER, false);
    }

    /**
     * 登录请求响应
     */
    public static void loginResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        // readData hands the payload bytes, their size and the message name to the callback. The
        // callback branches on that name, so one reply can report success, report a server error
        // code, trigger a heartbeat, or only be logged.
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                // Login succeeded. The account id and connect passport read here are the inputs
                // loginPlayerRequest takes.
                if (protoName.equals(PBNetwork.LoginResponseS.getDescriptor().getFullName())) {// 登陆成功
                    PBNetwork.LoginResponseS.Builder builder = PBNetwork.LoginResponseS.newBuilder().mergeFrom(bs);
                    PBNetwork.LoginResponseS responseS = builder.build();

                    int acctid = responseS.getAcctid();
                    String acctName = responseS.getAcctName();
                    String password = responseS.getPassword();
                    long connectPassport = responseS.getConnectPassport();
                    // The gateway IP arrives as one int holding four bytes, most significant
                    // first.
                    int gatewayIp = responseS.getGatewayIp();
                    int gatewayPort = responseS.getGatewayPort();

                    // IP的计算
                    int[] ip = new int[4];
                    gatewayIp = gatewayIp & 0xffffffff;
                    ip[0] = (gatewayIp >> 24) & 0xff;
                    ip[1] = (gatewayIp >> 16) & 0xff;
                    ip[2] = (gatewayIp >> 8) & 0xff;
                    ip[3] = gatewayIp & 0xff;

                    // A fresh UserBean is built from the reply and persisted through the user
                    // manager. It is then published as UserManager.user, and the listener receives
                    // this same object.
                    UserBean userBean = new UserBean();
                    userBean.setAcctid(acctid);
                    userBean.setAcctName(acctName);
                    userBean.setPassword(password);
                    userBean.setConnectPassport(connectPassport);
                    userBean.setGatewayIp(ip[0] + "." + ip[1] + "." + ip[2] + "." + ip[3]);
                    userBean.setGatewayPort(gatewayPort);

                    ManagerFactory.getUserManager().addOrUpdate(userBean);
                    // This static assignment is the shared state logoutRequest checks before
                    // sending. It happens before the listener is notified, so the callback already
                    // sees it set.
                    UserManager.user = userBean;

                    LogUtils.d("LoginController", "protoName = " + protoName);
                    // Logs the raw int form of the gateway IP, not the dotted string stored on the
                    // bean.
                    LogUtils.d("LoginController", "acctid = " + acctid
                            + " acctName = " + acctName
                            + " gatewayIp = " + gatewayIp);

                    System.out.println("读取长度:" + size + "  IP:"
                            + ip[0] + "." + ip[1] + "." + ip[2] + "." + ip[3] + ":" + gatewayPort);

                    // A null listener is allowed; the login is still stored and published either
                    // way.
                    if (listener != null)
                        listener.onSuccess(userBean);
                } else if (protoName.equals(PBMessage.SendRetCodeS.getDescriptor().getFullName())) {
                    // The server answered with a result code instead of a login response. The code
                    // is passed to onError as received, with no interpretation here.
                    PBMessage.SendRetCodeS.Builder builder = PBMessage.SendRetCodeS.newBuilder().mergeFrom(bs);
                    PBMessage.SendRetCodeS sendRetCodeS = builder.build();
                    if (listener != null)
                        listener.onError(sendRetCodeS.getCode());
                } else if (protoName.equals(PBNetwork.HeartBeatCS.getDescriptor().getFullName())) {
                    // A heartbeat message on this path calls
                    // HeartController.sendHeartThreadRequest, and no listener callback fires for
                    // it.
                    HeartController.sendHeartThreadRequest();
                } else {
                    // Any other message name is only logged. The listener is not called, so a
                    // caller waiting for a callback gets none.
                    LogUtils.d("LoginController", "protoName = " + protoName);
                }

            }
        });
    }

    /**
     * @param acctid
     * @param connectPassport
     * @param channelId
     *            是百度推送申请到的ID
     */
    public static void loginPlayerRequest(int acctid, long connectPassport, String channelId) {
        // acctid and connectPassport are the values loginResponse stored on the UserBean.
        PBNetwork.LoginPlayerRequestC.Builder b = PBNetwork.LoginPlayerRequestC.newBuilder();
        b.setAcctid(acctid);// 获得账号ID
        b.setConnectPassport(connectPassport);
        b.setClientType(5);// 客户端请求的类型，5表示是Android应用
        // An empty or null channelId falls back to the id saved under the BAIDU_CHANNELID
        // preference key. If that is also missing, an empty string is sent, because generated
        // protobuf setters throw NullPointerException on null.
        if (!StringUtil.isEmpty(channelId))
            b.setChannelId(channelId);// 设置百度推送的channelId
        else {// 如果是为空，就从保存的拿
            String cid = PreferenceUtil.getString("BAIDU_CHANNELID");
            if (cid == null)
                cid = "";
            b.setChannelId(cid);// 设置百度推送的channelId
        }
        PBNetwork.LoginPlayerRequestC requestC = b.build();

        String protoName = PBNetwork.LoginPlayerRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * Decodes the reply to loginPlayerRequest. Only a LoginPlayerRequestS payload is handled; any
     * other message name is ignored, with no log line and no callback.
     */
    public static void loginPlayerResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {

                // The payload is parsed, and the whole database rebuild runs synchronously on the
                // calling thread before this callback returns.
                if (protoName.equals(PBMessage.LoginPlayerRequestS.getDescriptor().getFullName())) {
                    PBMessage.LoginPlayerRequestS.Builder b = PBMessage.LoginPlayerRequestS.newBuilder().mergeFrom(bs);
                    PBMessage.LoginPlayerRequestS responseS = b.build();
                    loginPlayResponse(responseS, listener);
                }
            }
        });
    }

    /**
     * Replaces the locally cached account data with the snapshot in the reply. Tables are wiped
     * first. Rows are then written in this order: profile, friends (needed for group names),
     * groups with their smart-home rules, infrared controls with air-conditioner states and plans,
     * and devices with channels, PM records and channel plans. The listener gets the UserInfoBean
     * only after all of these writes.
     */
    public static void loginPlayResponse(PBMessage.LoginPlayerRequestS responseS, DecodeListener listener) {
        // Collects every class in RuicherConfig.listTable that is not also in listTableNotClear.
        // Example: listTable [A, B, C] with listTableNotClear [B] deletes A and C. If listTable is
        // null, nothing is deleted.
        List<Class<?>> listTable = new ArrayList<Class<?>>();
        boolean isClear = true;
        if (RuicherConfig.listTable != null) {
            for (Class<?> clazz : RuicherConfig.listTable) {
                // Reset for each class; without this, one excluded class would keep every later
                // class from being cleared.
                isClear = true;
                for (Class<?> clazzClear : RuicherConfig.listTableNotClear) {
                    if (clazz.equals(clazzClear))
                        isClear = false;
                }
                if (isClear)
                    listTable.add(clazz);
            }
        }
        // A failed delete is only printed. The writes below still run, on top of whatever rows
        // remain.
        try {
            DatabaseHelper.getHelper(RuicherApplication.appContext).deleteData(listTable);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // This profile bean is both saved and handed to onSuccess at the end.
        UserInfoBean userInfo = new UserInfoBean();
        userInfo.setAcctid(responseS.getAcctid());
        userInfo.setAccount(responseS.getAccount());
        userInfo.setBrighday(responseS.getBrithday());
        userInfo.setCity(responseS.getCity());
        userInfo.setIcon(responseS.getIcon());
        userInfo.setSex(responseS.getSex());
        userInfo.setNickname(responseS.getNickname());
        userInfo.setUserid(responseS.getUserid());
        // Bit test in a fixed priority: WEIXIN, then QQ, then SINA. A mask with several of these
        // bits keeps only the first match, e.g. WEIXIN and QQ both set stores TYPE_WEIXIN. A mask
        // with none of them is stored unchanged.
        if ((responseS.getUserType() & LoginOtherManager.TYPE_WEIXIN) > 0)
            userInfo.setUserType(LoginOtherManager.TYPE_WEIXIN);
        else if ((responseS.getUserType() & LoginOtherManager.TYPE_QQ) > 0)
            userInfo.setUserType(LoginOtherManager.TYPE_QQ);
        else if ((responseS.getUserType() & LoginOtherManager.TYPE_SINA) > 0)
            userInfo.setUserType(LoginOtherManager.TYPE_SINA);
        else
            userInfo.setUserType(responseS.getUserType());
        ManagerFactory.getUserManager().addOrUpdateUserInfo(userInfo);

        // 保存friend数据到数据库
        saveFriendsData(responseS.getFriendListList());
        // Friends were saved just above on purpose: the group loop below looks up each owner's
        // FriendBean by acctid to build the group name. Saving friends later would give every
        // group owned by someone else the fallback prefix.
        Map<String, Object> params = null;
        // 分组
        List<GroupBean> listGroupBean = new ArrayList<GroupBean>();
        // Groups are collected and saved in one batch after the loop, while the smart-home rows
        // inside each group are saved one at a time.
        for (PBMessage.Group gp : responseS.getGroupListList()) {// 遍历分组
            GroupBean groupBean = new GroupBean();
            groupBean.setGroupId(gp.getGroupId());// 分组ID
            // A group owned by another account gets a prefix: the owner's nickname from the friend
            // table, or a fixed fallback text when no friend row matches. Example: owner acctid 42
            // with friend nickname Ann and group name Home gives "Ann-Home". The user's own groups
            // keep the plain name.
            if (userInfo.getAcctid() != gp.getOwnerAcctid()) {// 如果不是自己的分组，就在前面加上好友名称
                params = new HashMap<String, Object>();
                params.put("acctid", gp.getOwnerAcctid());
                List<FriendBean> list_friend = ManagerFactory.getFriendManager().getListByParams(params);
                // If several friend rows share the acctid, only the first returned is used.
                if (list_friend != null && list_friend.size() > 0) {
                    groupBean.setGroupName(list_friend.get(0).getNickName() + "-" + gp.getGroupName());
                } else {
                    groupBean.setGroupName("睿橙好友" + "-" + gp.getGroupName());
                }
            } else {
                groupBean.setGroupName(gp.getGroupName());// 分组名字
            }
            groupBean.setOwnerAcctid(gp.getOwnerAcctid());// 分组的发布者ID
            List<PBMessage.SmartHome> SmartHomeList = gp.getSmartHomeList();// 智能家居
            // Writes one SmartHomeBean per parameter, not per home, each repeating the home id and
            // group id; a home with no parameters writes nothing.
            for (PBMessage.SmartHome smartHome : SmartHomeList) {
                long homeId = smartHome.getHomeId();
                long groupId = gp.getGroupId();
                List<PBMessage.SmartHomeParameter> smartHomeParameterList = smartHome.getParameterList();// 参数列表
                for (PBMessage.SmartHomeParameter parameter : smartHomeParameterList) {
                    SmartHomeBean smartHomeBean = new SmartHomeBean();
                    smartHomeBean.setHomeId(homeId);
                    smartHomeBean.setGroupId(groupId);
                    smartHomeBean.setParameterId(parameter.getParameterId());
                    smartHomeBean.setParameterName(parameter.getParameterName());
                    smartHomeBean.setParamAcctid(parameter.getParamAcctid());
                    smartHomeBean.setIsClose(parameter.getIsClose());
                    List<StartParameterBean> startParameterBeanList = new ArrayList<StartParameterBean>();
                    List<PBMessage.StartParameter> startParameterList = parameter.getStartParameterList();// 开始参数列表
                    // Optional fields are copied only when present, so absent ones keep the bean's
                    // default values. Start type and start string are always copied.
                    for (PBMessage.StartParameter startParameter : startParameterList) {
                        StartParameterBean startParameterBean = new StartParameterBean();
                        if (startParameter.hasDeviceMac()) {
                            startParameterBean.setDeviceMac(startParameter.getDeviceMac());// 设备Mac
                        }

                        if (startParameter.hasChannelNumber()) {
                            startParameterBean.setChannelNumber(startParameter.getChannelNumber());// 通道号
                        }

                        if (startParameter.hasParamId()) {
                            startParameterBean.setParamId(startParameter.getParamId());// 参数ID
                        }

                        startParameterBean.setStartType(startParameter.getStartType());// 开始类型
                        startParameterBean.setStartString(startParameter.getStartString());// 开始参数
                        startParameterBeanList.add(startParameterBean);
                    }

                    List<ExecParameterBean> execParameterBeanList = new ArrayList<ExecParameterBean>();
                    List<PBMessage.ExecParameter> execParameterList = parameter.getExecParameterList();// 执行参数列表
                    // Same pattern as the start list, with an extra optional infrared id.
                    for (PBMessage.ExecParameter execParameter : execParameterList) {
                        ExecParameterBean execParameterBean = new ExecParameterBean();
                        if (execParameter.hasDeviceMac()) {
                            execParameterBean.setDeviceMac(execParameter.getDeviceMac());// 设备Mac
                        }

                        if (execParameter.hasChannelNumber()) {
                            execParameterBean.setChannelNumber(execParameter.getChannelNumber());// 通道号
                        }

                        if (execParameter.hasInfraredId()) {
                            execParameterBean.setInfraredId(execParameter.getInfraredId());// 设备红外ID
                        }

                        if (execParameter.hasParamId()) {
                            execParameterBean.setParamId(execParameter.getParamId());// 参数ID
                        }

                        execParameterBean.setExecType(execParameter.getExecType());// 执行类型
                        execParameterBean.setExecString(execParameter.getExecString());// 执行参数

                        execParameterBeanList.add(execParameterBean);
                    }

                    // The start and exec lists are stored as JSON text inside the smart-home row,
                    // not as rows of their own.
                    smartHomeBean.setStartParameter(GsonKit.toJson(startParameterBeanList));// 开始参数
                    smartHomeBean.setExecParameter(GsonKit.toJson(execParameterBeanList));// 执行参数
                    ManagerFactory.getSmartHomeManager().addOrUpdate(smartHomeBean);
                }
            }

            listGroupBean.add(groupBean);
        }

        // Saves all groups of this snapshot in one call, after their smart-home rows.
        ManagerFactory.getGroupManager().addOrUpdate(listGroupBean);

        /**
         * 保存红外控制的设备数据
         */
        List<InfraredBean> listInfraredBean = new ArrayList<InfraredBean>();
        // Each infrared control yields an InfraredBean, which is batched. It also yields an
        // ArcStateBean keyed by its control id and a PlanBean for each of its plans, and both are
        // saved right away.
        List<PBMessage.Infrared> listInf = responseS.getInfraredListList();// 获取红外列表
        for (PBMessage.Infrared inf : listInf) {
            InfraredBean infraredBean = new InfraredBean();
            infraredBean.setMac(inf.getMac());
            infraredBean.setControlId(inf.getControlId());
            infraredBean.setName(inf.getName());
            infraredBean.setState(inf.getState());
            infraredBean.setType(inf.getType());
            infraredBean.setCode(inf.getCode());
            infraredBean.setOwner(inf.getOwner());
            infraredBean.setGroupId(inf.getGroupId());
            infraredBean.setBrand(inf.getBrand());
            infraredBean.setNoticeInfo(inf.getNoticeInfo());
            // For a protobuf message field, getArcState returns the default instance when the
            // field is unset. So an arc state row is written for every control, with default
            // values if the reply had none.
            PBMessage.ArcState arcState = inf.getArcState();
            ArcStateBean arcStateBean = new ArcStateBean();
            arcStateBean.setControlId(inf.getControlId());
            arcStateBean.setTemperature(arcState.getTemperature());
            arcStateBean.setWindCapacity(arcState.getWindCapacity());
            arcStateBean.setManualWind(arcState.getManualWind());
            arcStateBean.setAutoWind(arcState.getAutoWind());
            arcStateBean.setSwitchData(arcState.getSwitchData());
            arcStateBean.setButton(arcState.getButton());
            arcStateBean.setModel(arcState.getModel());

            ManagerFactory.getArcStateManager().addOrUpdate(arcStateBean);

            // Icon and TV-binding fields are optional; when absent, the bean keeps its defaults.
            if (inf.hasIconSn())
                infraredBean.setIconSn(inf.getIconSn());

            if (inf.hasIconName())
                infraredBean.setIconName(inf.getIconName());

            if (inf.hasBindTV())
                infraredBean.setBindTV(inf.getBindTV());
            listInfraredBean.add(infraredBean);
            List<PBMessage.Plan> listPlan = inf.getPlanListList();
            PlanBean bean = null;
            for (PBMessage.Plan p : listPlan) {
                bean = new PlanBean();
                // Plans attached to an infrared control carry cid 0; plans under a device channel
                // further down carry that channel's id instead.
                bean.setCid(0);
                bean.setDeviceAccount(p.getDeviceAccount());
                bean.setPlanAccount(p.getPlanAccount());
                bean.setPlanAcctid(p.getPlanAcctid());
                bean.setPlanName(p.getPlanName());
                bean.setType(p.getType());
                bean.setDeviceMac(p.getDeviceMac());
                bean.setDeviceChannel(p.getDeviceChannel());
                bean.setInfraredId(p.getInfraredId());
                bean.setPlanType(p.getPlanType());
                bean.setMonday(p.getMonday());
                bean.setTuesday(p.getTuesday());
                bean.setWednesday(p.getWednesday());
                bean.setThursday(p.getThursday());
                bean.setFriday(p.getFriday());
                bean.setSaturday(p.getSaturday());
                bean.setSunday(p.getSunday());
                bean.setStartHour(p.getStartHour());
                bean.setStartMin(p.getStartMin());
                bean.setLastTime(p.getLastTime());
                bean.setPlanPass(p.getPlanPass());
                // The state string and the air-conditioner mode, wind capacity and temperature are
                // copied only when the plan carries them.
                if (p.hasStateString())
                    bean.setStateString(p.getStateString());// 执行的红外状态
                if (p.hasArcState() && p.getArcState() != null) {
                    bean.setMode(p.getArcState().getModel());// 空调模式
                    bean.setWindCapacity(p.getArcState().getWindCapacity());// 空调风量
                    bean.setTemperature(p.getArcState().getTemperature());// 空调温度
                }
                ManagerFactory.getPlanManager().addOrUpdate(bean);
            }

        }

        // All infrared controls of the snapshot are saved together, after their arc states and
        // plans.
        ManagerFactory.getInfraredManager().addOrUpdate(listInfraredBean);
        /**
         * 保存设备数据
         */
        List<DeviceBean> listDeviceBean = new ArrayList<DeviceBean>();
        // Devices are batched, but each channel, PM record and channel plan is saved as soon as it
        // is built.
        List<PBMessage.Device> listDevice = responseS.getDeviceListList();
        for (PBMessage.Device de : listDevice) {
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setDeviceclas(de.getDeviceclas());
            deviceBean.setDeviceMac(de.getDeviceMac());
            deviceBean.setState(de.getState());
            deviceBean.setAcctid(de.getAcctid());

            // 设置通道
            List<ChannelBean> listChannelBean = new ArrayList<ChannelBean>();
            List<PBMessage.Channel> listChannel = de.getChannelListList();
            for (PBMessage.Channel ch : listChannel) {
                ChannelBean channelBean = new ChannelBean();
                // Each channel row also gets the device's mac, group id, class and state copied
                // onto it.
                channelBean.setDeviceMac(de.getDeviceMac());
                channelBean.setGroupId(de.getGroupId());
                channelBean.setDeviceclas(de.getDeviceclas());
                channelBean.setState(de.getState());

                channelBean.setChannelNumber(ch.getChannelNumber());
                channelBean.setChannelNickName(ch.getChannelNickName());
                channelBean.setChannelState(ch.getChannelState());
                channelBean.setNoticeInfo(ch.getNoticeInfo());
                channelBean.setTemperature(ch.getTemperature());
                channelBean.setHimudity(ch.getHimudity());
                channelBean.setIconSn(ch.getIconSn());
                channelBean.setIllumination(ch.getIllumination());
                channelBean.setIconName(ch.getIconName());
                channelBean.setLastZigbeeInfo(ch.getLastZigbeeInfo());

                // Stored PM records for this mac and channel are removed before the new ones are
                // added, so the reply's records replace what was stored instead of piling onto it.
                ManagerFactory.getPmRecordManager().clear(deviceBean.getDeviceMac(), channelBean.getChannelNumber());
                // The getPmValueList entries become PMRecord25 rows and the getPmTenValueList
                // entries become PMRecord10 rows, each tagged with the device mac and channel
                // number.
                for (PBMessage.PMRecord pm : ch.getPmValueListList()) {
                    PMRecord25 pmRecord25 = new PMRecord25();
                    pmRecord25.setDay(pm.getDay());
                    pmRecord25.setHour(pm.getHour());
                    pmRecord25.setPm(pm.getPmvalue());
                    pmRecord25.setMac(deviceBean.getDeviceMac());
                    pmRecord25.setChannelNum(channelBean.getChannelNumber());

                    ManagerFactory.getPmRecordManager().add(pmRecord25);
                }

                for (PBMessage.PMRecord pm : ch.getPmTenValueListList()) {
                    PMRecord10 pmRecord10 = new PMRecord10();
                    pmRecord10.setDay(pm.getDay());
                    pmRecord10.setHour(pm.getHour());
                    pmRecord10.setPm(pm.getPmvalue());
                    pmRecord10.setMac(deviceBean.getDeviceMac());
                    pmRecord10.setChannelNum(channelBean.getChannelNumber());
                    ManagerFactory.getPmRecordManager().add(pmRecord10);
                }

                listChannelBean.add(channelBean);

                // The channel is saved before its plans, and its id is read only afterwards, so
                // cid takes whatever id the save leaves on the bean.
                ManagerFactory.getChannelManager().addOrUpdate(channelBean);
                PlanBean bean = null;
                int cid = channelBean.getId();

                List<PBMessage.Plan> listP = ch.getPlanListList();
                for (PBMessage.Plan p : listP) {
                    bean = new PlanBean();
                    bean.setCid(cid);
                    bean.setDeviceAccount(p.getDeviceAccount());
                    bean.setPlanAccount(p.getPlanAccount());
                    bean.setPlanAcctid(p.getPlanAcctid());
                    bean.setPlanName(p.getPlanName());
                    bean.setType(p.getType());
                    bean.setDeviceMac(p.getDeviceMac());
                    bean.setDeviceChannel(p.getDeviceChannel());
                    bean.setInfraredId(p.getInfraredId());
                    bean.setPlanType(p.getPlanType());
                    bean.setMonday(p.getMonday());
                    bean.setTuesday(p.getTuesday());
                    bean.setWednesday(p.getWednesday());
                    bean.setThursday(p.getThursday());
                    bean.setFriday(p.getFriday());
                    bean.setSaturday(p.getSaturday());
                    bean.setSunday(p.getSunday());
                    bean.setStartHour(p.getStartHour());
                    bean.setStartMin(p.getStartMin());
                    bean.setLastTime(p.getLastTime());
                    bean.setPlanPass(p.getPlanPass());
                    if (p.hasStateString())
                        bean.setStateString(p.getStateString());// 执行的红外状态
                    p.getArcState();
                    if (p.hasArcState() && p.getArcState() != null) {
                        bean.setMode(p.getArcState().getModel());// 空调模式
                        bean.setWindCapacity(p.getArcState().getWindCapacity());// 空调风量
                        bean.setTemperature(p.getArcState().getTemperature());// 空调温度
                    }
                    ManagerFactory.getPlanManager().addOrUpdate(bean);
                }
            }
            // The channel list is attached to the device bean after each of its channels was saved
            // on its own.
            deviceBean.setChannelList(listChannelBean);// 通道

            deviceBean.setDevicePD(de.getDevicePD());
            deviceBean.setGroupId(de.getGroupId());
            deviceBean.setPri(de.getPri());
            deviceBean.setPanId(de.getPanId());
            deviceBean.setUserId(de.getUserId());
            deviceBean.setProductId(de.getProductId());

            listDeviceBean.add(deviceBean);
        }

        // Devices are saved last, so onSuccess fires only after every write above has been issued.
        ManagerFactory.getDeviceManager().addOrUpdate(listDeviceBean);

        // A null listener is allowed; the data is saved either way.
        if (listener != null)
            listener.onSuccess(userInfo);

        responseS.getFriendListList();
    }

    /**
     * Same rebuild as the LoginPlayerRequestS overload, for a RefreshPlayerInfoS reply, with these
     * differences. RuicherConfig.listTable is iterated without a null check, so it must be
     * non-null here. No plans are read from infrared controls. Each device's channels are saved as
     * one batch, and no channel plans are written.
     */
    public static void loginPlayResponse(PBMessage.RefreshPlayerInfoS responseS, DecodeListener listener) {
        List<Class<?>> listTable = new ArrayList<Class<?>>();
        boolean isClear = true;

        // Builds the list of tables to wipe: every class in listTable that is not also in
        // listTableNotClear, with the flag reset for each class.
        for (Class<?> clazz : RuicherConfig.listTable) {
            isClear = true;
            for (Class<?> clazzClear : RuicherConfig.listTableNotClear) {
                if (clazz.equals(clazzClear))
                    isClear = false;
            }
            if (isClear)
                listTable.add(clazz);
        }

        // A failed delete is only printed, and the rebuild goes on.
        try {
            DatabaseHelper.getHelper(RuicherApplication.appContext).deleteData(listTable);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        UserInfoBean userInfo = new UserInfoBean();
        userInfo.setAcctid(responseS.getAcctid());
        userInfo.setAccount(responseS.getAccount());
        userInfo.setBrighday(responseS.getBrithday());
        userInfo.setCity(responseS.getCity());
        userInfo.setIcon(responseS.getIcon());
        userInfo.setSex(responseS.getSex());
        userInfo.setNickname(responseS.getNickname());
        userInfo.setUserid(responseS.getUserid());
        // Same priority bit test as the other overload: WEIXIN, then QQ, then SINA, otherwise the
        // raw value.
        if ((responseS.getUserType() & LoginOtherManager.TYPE_WEIXIN) > 0)
            userInfo.setUserType(LoginOtherManager.TYPE_WEIXIN);
        else if ((responseS.getUserType() & LoginOtherManager.TYPE_QQ) > 0)
            userInfo.setUserType(LoginOtherManager.TYPE_QQ);
        else if ((responseS.getUserType() & LoginOtherManager.TYPE_SINA) > 0)
            userInfo.setUserType(LoginOtherManager.TYPE_SINA);
        else
            userInfo.setUserType(responseS.getUserType());
        ManagerFactory.getUserManager().addOrUpdateUserInfo(userInfo);

        // 保存friend数据到数据库
        saveFriendsData(responseS.getFriendListList());
        // Friends were saved just above because the group names below look up each owner in the
        // friend table.
        Map<String, Object> params = null;
        // 分组
        List<GroupBean> listGroupBean = new ArrayList<GroupBean>();
        for (PBMessage.Group gp : responseS.getGroupListList()) {// 遍历分组
            GroupBean groupBean = new GroupBean();
            groupBean.setGroupId(gp.getGroupId());// 分组ID
            // Groups owned by someone else get the owner's nickname, or the fixed fallback text,
            // as a prefix, as in the other overload.
            if (userInfo.getAcctid() != gp.getOwnerAcctid()) {// 如果不是自己的分组，就在前面加上好友名称
                params = new HashMap<String, Object>();
                params.put("acctid", gp.getOwnerAcctid());
                List<FriendBean> list_friend = ManagerFactory.getFriendManager().getListByParams(params);
                if (list_friend != null && list_friend.size() > 0) {
                    groupBean.setGroupName(list_friend.get(0).getNickName() + "-" + gp.getGroupName());
                } else {
                    groupBean.setGroupName("睿橙好友" + "-" + gp.getGroupName());
                }
            } else {
                groupBean.setGroupName(gp.getGroupName());// 分组名字
            }
            groupBean.setOwnerAcctid(gp.getOwnerAcctid());// 分组的发布者ID
            List<PBMessage.SmartHome> SmartHomeList = gp.getSmartHomeList();// 智能家居
            for (PBMessage.SmartHome smartHome : SmartHomeList) {
                long homeId = smartHome.getHomeId();
                long groupId = gp.getGroupId();
                List<PBMessage.SmartHomeParameter> smartHomeParameterList = smartHome.getParameterList();// 参数列表
                // One SmartHomeBean is written per parameter, with its start and exec lists stored
                // as JSON text.
                for (PBMessage.SmartHomeParameter parameter : smartHomeParameterList) {
                    SmartHomeBean smartHomeBean = new SmartHomeBean();
                    smartHomeBean.setHomeId(homeId);
                    smartHomeBean.setGroupId(groupId);
                    smartHomeBean.setParameterId(parameter.getParameterId());
                    smartHomeBean.setParameterName(parameter.getParameterName());
                    smartHomeBean.setParamAcctid(parameter.getParamAcctid());
                    smartHomeBean.setIsClose(parameter.getIsClose());
                    List<StartParameterBean> startParameterBeanList = new ArrayList<StartParameterBean>();
                    List<PBMessage.StartParameter> startParameterList = parameter.getStartParameterList();// 开始参数列表
                    for (PBMessage.StartParameter startParameter : startParameterList) {
                        StartParameterBean startParameterBean = new StartParameterBean();
                        if (startParameter.hasDeviceMac()) {
                            startParameterBean.setDeviceMac(startParameter.getDeviceMac());// 设备Mac
                        }

                        if (startParameter.hasChannelNumber()) {
                            startParameterBean.setChannelNumber(startParameter.getChannelNumber());// 通道号
                        }

                        if (startParameter.hasParamId()) {
                            startParameterBean.setParamId(startParameter.getParamId());// 参数ID
                        }

                        startParameterBean.setStartType(startParameter.getStartType());// 开始类型
                        startParameterBean.setStartString(startParameter.getStartString());// 开始参数
                        startParameterBeanList.add(startParameterBean);
                    }

                    List<ExecParameterBean> execParameterBeanList = new ArrayList<ExecParameterBean>();
                    List<PBMessage.ExecParameter> execParameterList = parameter.getExecParameterList();// 执行参数列表
                    for (PBMessage.ExecParameter execParameter : execParameterList) {
                        ExecParameterBean execParameterBean = new ExecParameterBean();
                        if (execParameter.hasDeviceMac()) {
                            execParameterBean.setDeviceMac(execParameter.getDeviceMac());// 设备Mac
                        }

                        if (execParameter.hasChannelNumber()) {
                            execParameterBean.setChannelNumber(execParameter.getChannelNumber());// 通道号
                        }

                        if (execParameter.hasInfraredId()) {
                            execParameterBean.setInfraredId(execParameter.getInfraredId());// 设备红外ID
                        }

                        if (execParameter.hasParamId()) {
                            execParameterBean.setParamId(execParameter.getParamId());// 参数ID
                        }

                        execParameterBean.setExecType(execParameter.getExecType());// 执行类型
                        execParameterBean.setExecString(execParameter.getExecString());// 执行参数

                        execParameterBeanList.add(execParameterBean);
                    }

                    smartHomeBean.setStartParameter(GsonKit.toJson(startParameterBeanList));// 开始参数
                    smartHomeBean.setExecParameter(GsonKit.toJson(execParameterBeanList));// 执行参数
                    ManagerFactory.getSmartHomeManager().addOrUpdate(smartHomeBean);
                }
            }

            listGroupBean.add(groupBean);
        }

        ManagerFactory.getGroupManager().addOrUpdate(listGroupBean);

        /**
         * 保存红外控制的设备数据
         */
        List<InfraredBean> listInfraredBean = new ArrayList<InfraredBean>();
        // Infrared controls and their arc states are saved, but unlike the other overload, no
        // plans are read from them.
        List<PBMessage.Infrared> listInf = responseS.getInfraredListList();// 获取红外列表
        for (PBMessage.Infrared inf : listInf) {
            InfraredBean infraredBean = new InfraredBean();
            infraredBean.setMac(inf.getMac());
            infraredBean.setControlId(inf.getControlId());
            infraredBean.setName(inf.getName());
            infraredBean.setState(inf.getState());
            infraredBean.setType(inf.getType());
            infraredBean.setCode(inf.getCode());
            infraredBean.setOwner(inf.getOwner());
            infraredBean.setGroupId(inf.getGroupId());
            infraredBean.setBrand(inf.getBrand());
            infraredBean.setNoticeInfo(inf.getNoticeInfo());
            PBMessage.ArcState arcState = inf.getArcState();
            ArcStateBean arcStateBean = new ArcStateBean();
            arcStateBean.setControlId(inf.getControlId());
            arcStateBean.setTemperature(arcState.getTemperature());
            arcStateBean.setWindCapacity(arcState.getWindCapacity());
            arcStateBean.setManualWind(arcState.getManualWind());
            arcStateBean.setAutoWind(arcState.getAutoWind());
            arcStateBean.setSwitchData(arcState.getSwitchData());
            arcStateBean.setButton(arcState.getButton());
            arcStateBean.setModel(arcState.getModel());

            ManagerFactory.getArcStateManager().addOrUpdate(arcStateBean);

            if (inf.hasIconSn())
                infraredBean.setIconSn(inf.getIconSn());

            if (inf.hasIconName())
                infraredBean.setIconName(inf.getIconName());

            if (inf.hasBindTV())
                infraredBean.setBindTV(inf.getBindTV());
            listInfraredBean.add(infraredBean);
        }

        ManagerFactory.getInfraredManager().addOrUpdate(listInfraredBean);
        /**
         * 保存设备数据
         */
        List<DeviceBean> listDeviceBean = new ArrayList<DeviceBean>();
        List<PBMessage.Device> listDevice = responseS.getDeviceListList();
        for (PBMessage.Device de : listDevice) {
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setDeviceclas(de.getDeviceclas());
            deviceBean.setDeviceMac(de.getDeviceMac());
            deviceBean.setState(de.getState());
            deviceBean.setAcctid(de.getAcctid());

            // 设置通道
            List<ChannelBean> listChannelBean = new ArrayList<ChannelBean>();
            List<PBMessage.Channel> listChannel = de.getChannelListList();
            for (PBMessage.Channel ch : listChannel) {
                ChannelBean channelBean = new ChannelBean();
                channelBean.setDeviceMac(de.getDeviceMac());
                channelBean.setGroupId(de.getGroupId());
                channelBean.setDeviceclas(de.getDeviceclas());
                channelBean.setState(de.getState());

                channelBean.setChannelNumber(ch.getChannelNumber());
                channelBean.setChannelNickName(ch.getChannelNickName());
                channelBean.setChannelState(ch.getChannelState());
                channelBean.setNoticeInfo(ch.getNoticeInfo());
                channelBean.setTemperature(ch.getTemperature());
                channelBean.setHimudity(ch.getHimudity());
                channelBean.setIconSn(ch.getIconSn());
                channelBean.setIllumination(ch.getIllumination());
                channelBean.setIconName(ch.getIconName());
                channelBean.setLastZigbeeInfo(ch.getLastZigbeeInfo());

                // Stored PM records for this mac and channel are cleared before the reply's
                // records are added.
                ManagerFactory.getPmRecordManager().clear(deviceBean.getDeviceMac(), channelBean.getChannelNumber());
                for (PBMessage.PMRecord pm : ch.getPmValueListList()) {
                    PMRecord25 pmRecord25 = new PMRecord25();
                    pmRecord25.setDay(pm.getDay());
                    pmRecord25.setHour(pm.getHour());
                    pmRecord25.setPm(pm.getPmvalue());
                    pmRecord25.setMac(deviceBean.getDeviceMac());
                    pmRecord25.setChannelNum(channelBean.getChannelNumber());

                    ManagerFactory.getPmRecordManager().add(pmRecord25);
                }

                for (PBMessage.PMRecord pm : ch.getPmTenValueListList()) {
                    PMRecord10 pmRecord10 = new PMRecord10();
                    pmRecord10.setDay(pm.getDay());
                    pmRecord10.setHour(pm.getHour());
                    pmRecord10.setPm(pm.getPmvalue());
                    pmRecord10.setMac(deviceBean.getDeviceMac());
                    pmRecord10.setChannelNum(channelBean.getChannelNumber());
                    ManagerFactory.getPmRecordManager().add(pmRecord10);
                }

                listChannelBean.add(channelBean);
            }
            // A device's channels are saved in one call; no channel ids are read and no plans are
            // written here.
            ManagerFactory.getChannelManager().addOrUpdate(listChannelBean);
            deviceBean.setChannelList(listChannelBean);// 通道

            deviceBean.setDevicePD(de.getDevicePD());
            deviceBean.setGroupId(de.getGroupId());
            deviceBean.setPri(de.getPri());
            deviceBean.setPanId(de.getPanId());
            deviceBean.setUserId(de.getUserId());
            deviceBean.setProductId(de.getProductId());

            listDeviceBean.add(deviceBean);
        }

        // Devices are saved last; the listener, if any, is told only afterwards.
        ManagerFactory.getDeviceManager().addOrUpdate(listDeviceBean);

        if (listener != null)
            listener.onSuccess(userInfo);
    }


    /**
     * 保存好友数据到数据库
     * 
     * @param list
     */
    private static void saveFriendsData(List<PBMessage.Friend> list) {
        // Each DAO is fetched once, and every write uses ORMLite createOrUpdate, so a row whose id
        // already exists is updated instead of duplicated.
        try {
            Dao<FriendBean, Object> fd = ManagerFactory.getFriendManager().getDao();
            Dao<ShareBean, Object> sd = ManagerFactory.getShareManager().getDao();
            Dao<ChatBean, Object> cd = ManagerFactory.getChatManager().getDao();
            FriendBean fb;
            ShareBean sb;
            ChatBean cb;
            // For each friend, the offline chats and the shares in both directions are written
            // before the friend row itself.
            for (PBMessage.Friend friend : list) {// 循环好友
                fb = new FriendBean(friend);
                for (String content : friend.getOfflineChatListList()) {// 循环离线聊天记录
                    // Each offline chat gets the current local time as its timestamp, not a time
                    // from the reply.
                    cb = new ChatBean(friend.getAcctid(), content, System.currentTimeMillis(), false);
                    cd.createOrUpdate(cb);
                }
                for (PBMessage.Share share : friend.getShareToFriendList()) {// 循环自己给好友分享的
                    sb = new ShareBean(share);
                    sd.createOrUpdate(sb);
                }
                for (PBMessage.Share share : friend.getFriendShareToMeList()) {// 循环好友给自己分享的
                    sb = new ShareBean(share);
                    sd.createOrUpdate(sb);
                }
                fd.createOrUpdate(fb);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本更新请求响应
     * 
     * @param data
     * @param listener
     * @throws InvalidProtocolBufferException
     */
    public static void updateManagerResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {

        // Only a VersionResponseS payload is handled; other message names are ignored, with no
        // callback.
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] bs, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBNetwork.VersionResponseS.getDescriptor().getFullName())) {
                    PBNetwork.VersionResponseS vs = PBNetwork.VersionResponseS.newBuilder().mergeFrom(bs).build();
                    // Numeric version fields are stored as strings via + "", so readers must parse
                    // them back; info is stored as given.
                    SharedPreferencesUtil.saveData(RuicherApplication.appContext, "lastVersion", vs.getLastestVersion() + "");
                    SharedPreferencesUtil.saveData(RuicherApplication.appContext, "minVersion", vs.getMinVersion() + "");
                    SharedPreferencesUtil.saveData(RuicherApplication.appContext, "info", vs.getInfo());
                    SharedPreferencesUtil.saveData(RuicherApplication.appContext, "serverVersion", vs.getServerVersion() + "");
                    // The same values are also passed to UpdateManager.saveUpdateItemBean as an
                    // UpdateItemBean, while the listener receives the raw VersionResponseS.
                    UpdateManager updateManager = new UpdateManager();
                    UpdateItemBean itemBean = new UpdateItemBean();
                    itemBean.setInfo(vs.getInfo());
                    itemBean.setLastestVersion(vs.getLastestVersion());
                    itemBean.setMinVersion(vs.getMinVersion());
                    itemBean.setServerVersion(vs.getServerVersion());
                    updateManager.saveUpdateItemBean(itemBean, RuicherApplication.appContext);
                    if (listener != null)
                        listener.onSuccess(vs);
                }

            }
        });
    }
}
