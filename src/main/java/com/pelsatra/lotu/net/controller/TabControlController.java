/*
 * Bridges the switch and plan screens to the device server over TCP, and fetches device packages
 * over HTTP. Outgoing requests are built as protobuf messages, framed by ProtoUtil.getProtoPackage
 * with their descriptor's full name and passed to RcTcpUtil.sendMsg. Incoming frames go through
 * the inherited readData, whose DecodeMsg callback gets a payload with its type name and branches
 * on it. Decoded messages update the channel and plan tables reached through ManagerFactory, then
 * report to a DecodeListener. Add, delete and pass each have a request builder and a response
 * decoder; responses find local plans by MAC and channel, or by infrared id, plus plan name.
 */
package com.pelsatra.lotu.net.controller;

import Common.PBMessage.ArcState;
import Common.PBMessage.DeletePlanRequestCS;
import Common.PBMessage.Device;
import Common.PBMessage.Infrared;
import Common.PBMessage.ModifyPlanRequestCS;
import Common.PBMessage.PassPlanRequestCS;
import Common.PBMessage.Plan;
import Common.PBMessage.RefreshPlayerInfoS;

import Operator.PBOperator.ChannelOperationRequestCS;
import Operator.PBOperator.InfraredRefreshInfS;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.net.CoreHttpUtil;
import com.ixrelix.core.net.CoreRequestParams;
import com.ixrelix.core.utils.FileUtils;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.AppVersionBean;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.PlanBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.http.RJ;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.DownloadUtil;
import com.pelsatra.lotu.util.ProtoUtil;
import com.pelsatra.lotu.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields of its own; the state it reads and writes lives in
 * OperateController.operateList, UserManager.userInfo and the managers returned by ManagerFactory.
 */
public class TabControlController extends BaseController {


    /**
     * 接收设备刷新
     */
    public static void refreshDeviceStatus(final byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        // The DecodeMsg callback receives a payload and its type name, and each branch compares
        // that name with one descriptor's full name. A type matching none of the five branches
        // falls through, and no listener call is made for it.
        readData(data, new DecodeMsg() {

            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(InfraredRefreshInfS.getDescriptor()
                        .getFullName())) {
                    // Infrared state push: the channel row is updated with the code 31 and the
                    // MAC, channel number, value and priority. Priority stays 0 unless the
                    // optional field is present. The listener, if given, receives the boolean that
                    // updateValue returns.
                    InfraredRefreshInfS.Builder b = InfraredRefreshInfS.newBuilder().mergeFrom(data);
                    InfraredRefreshInfS responseS = b.build();

                    String mac = responseS.getMac();
                    int value = responseS.getData();
                    int channelNum = responseS.getChannel();
                    int pri = 0;
                    if (responseS.hasPri()) pri = responseS.getPri();
                    boolean isUpdate = ManagerFactory.getChannelManager().updateValue(31, mac, channelNum, value, pri);
                    if (listener != null) listener.onSuccess(isUpdate);
                } else if (protoName.equals(ChannelOperationRequestCS.getDescriptor()
                        .getFullName())) {
                    ChannelOperationRequestCS.Builder b = ChannelOperationRequestCS.newBuilder().mergeFrom(data);
                    ChannelOperationRequestCS responseS = b.build();

                    String mac = responseS.getDeviceMac();
                    int value = responseS.getState();
                    int channelNum = responseS.getDeviceChannel();
                    int pri = 0;
                    if (responseS.hasPri()) pri = responseS.getPri();
                    // Removes this MAC's entry from OperateController.operateList before storing
                    // the new state. The containsKey check makes a MAC with no entry a no-op.
                    if (OperateController.operateList.containsKey(mac)) {
                        OperateController.operateList.remove(mac);
                    }
                    // Same update as the infrared branch, but with the code 22 and the fields read
                    // from ChannelOperationRequestCS; the listener gets updateValue's result.
                    boolean isUpdate = ManagerFactory.getChannelManager().updateValue(22, mac, channelNum, value, pri);
                    if (listener != null) listener.onSuccess(isUpdate);
                } else if (protoName.equals(Device.getDescriptor()
                        .getFullName())) {
                    Device.Builder b = Device.newBuilder().mergeFrom(data);
                    Device responseS = b.build();

                    String mac = responseS.getDeviceMac();
                    // Only a state of exactly 1 becomes true, so 0, 2 or any other value is stored
                    // as false. The listener receives true in this branch whatever updateStatu
                    // does.
                    boolean z = (responseS.getState() == 1);

                    ManagerFactory.getChannelManager().updateStatu(mac, z);
                    if (listener != null) listener.onSuccess(true);
                } else if (protoName.equals(RefreshPlayerInfoS.getDescriptor()
                        .getFullName())) {

                    RefreshPlayerInfoS.Builder b = RefreshPlayerInfoS.newBuilder().mergeFrom(data);
                    RefreshPlayerInfoS responseS = b.build();

                    // A player info refresh is handed whole to LoginController.loginPlayResponse,
                    // which is also given the listener for this case.
                    LoginController.loginPlayResponse(responseS, listener);

                } else if (protoName.equals(Infrared.getDescriptor().getFullName())) {
                    // Full infrared snapshot: brings the locally stored plans for this control id
                    // into line with the plan list carried in the message.
                    Infrared.Builder b = Infrared.newBuilder().mergeFrom(data);
                    Infrared responseS = b.build();
                    // 获取定时器
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("infraredId", responseS.getControlId());
                    // Only plans already stored for this infrared id are visited. A plan in the
                    // message with no local row is not added here, and this branch never calls the
                    // listener.
                    List<PlanBean> planBeanList = ManagerFactory.getPlanManager().getListByParams(map);
                    for (PlanBean planBean : planBeanList) {
                        // 判断是否被删除
                        boolean hasPlan = false;
                        Plan p = null;
                        // Matching uses the plan name alone, and the first match wins. Two server
                        // plans sharing a name both map to the first one.
                        for (Plan plan : responseS.getPlanListList()) {
                            // 这个定时器还存在
                            if (plan.getPlanName().equals(planBean.getPlanName())) {
                                hasPlan = true;
                                p = plan;
                                break;
                            }
                        }
                        // A local plan whose name is absent from the message is deleted. The
                        // continue skips the copy step, which would otherwise dereference the null
                        // p.
                        if (!hasPlan) {
                            // 这个定时器已经删除，需要删掉它
                            ManagerFactory.getPlanManager().del(planBean);
                            continue;
                        }
                        // The matched server plan overwrites the local bean field by field.
                        // Optional fields (MAC, channel, infrared id, state string, arc state) are
                        // copied only when present, so an absent field keeps the stored value.
                        planBean.setDeviceAccount(p.getDeviceAccount());
                        planBean.setPlanAccount(p.getPlanAccount());
                        planBean.setPlanAcctid(p.getPlanAcctid());
                        planBean.setPlanName(p.getPlanName());
                        planBean.setType(p.getType());
                        if (p.hasDeviceMac()) planBean.setDeviceMac(p.getDeviceMac());
                        if (p.hasDeviceChannel()) planBean.setDeviceChannel(p.getDeviceChannel());
                        if (p.hasInfraredId()) planBean.setInfraredId(p.getInfraredId());
                        planBean.setPlanType(p.getPlanType());
                        planBean.setMonday(p.getMonday());
                        planBean.setTuesday(p.getTuesday());
                        planBean.setWednesday(p.getWednesday());
                        planBean.setThursday(p.getThursday());
                        planBean.setFriday(p.getFriday());
                        planBean.setSaturday(p.getSaturday());
                        planBean.setSunday(p.getSunday());
                        planBean.setStartHour(p.getStartHour());
                        planBean.setStartMin(p.getStartMin());
                        planBean.setLastTime(p.getLastTime());
                        planBean.setPlanPass(p.getPlanPass());
                        if (p.hasStateString()) planBean.setStateString(p.getStateString());
                        // Arc state is stored flat on the bean as mode, wind capacity and
                        // temperature rather than as a nested object.
                        if (p.hasArcState() && p.getArcState() != null) {
                            planBean.setMode(p.getArcState().getModel());
                            planBean.setWindCapacity(p.getArcState().getWindCapacity());
                            planBean.setTemperature(p.getArcState().getTemperature());
                        }

                        // Saves the refreshed bean, which was loaded by the query above, so its
                        // stored identity carries through to the save.
                        ManagerFactory.getPlanManager().addOrUpdate(planBean);
                    }
                }
            }
        });

    }

    /***************************
     * 数据操作
     ****************************/

    /**
     * 设置开关状态
     *
     * @param mac
     * @param channelNum
     */
    public static void channelOperationRequestCS(String mac, int channelNum, int state) {
        // Passes the MAC, channel number and state unchanged to OperateController.operateSwitch.
        OperateController.operateSwitch(mac, channelNum, state);
    }

    /**
     * 设置三路开关状态
     *
     * @param mac
     * @param channelNum
     */
    public static void channelOperationThreeWayRequestCS(String mac, int channelNum, int state) {
        // Same pass-through for three-way switches, using OperateController.operateThreeWaySwitch.
        OperateController.operateThreeWaySwitch(mac, channelNum, state);
    }

    /**************************
     * 定时器
     **************************/

    /**
     * 发送TCP指令：设置定时器
     */
    public static void addPlanRequest(PlanBean planBean, ChannelBean channelBean, InfraredBean infraredBean) {
        // Builds a ModifyPlanRequestCS from the local plan and sends it without waiting for a
        // reply; addPlanResponse decodes the same message type. A null channelBean marks an
        // infrared plan, and then infraredBean must be non-null.
        ModifyPlanRequestCS.Builder b = ModifyPlanRequestCS.newBuilder();
        if (channelBean == null) {
            b.setInfraredId(infraredBean.getControlId());
            // For an infrared plan, the device account is the channel manager's account id for the
            // MAC of the stored infrared record with this control id, turned into a string by
            // concatenation. That record must exist for the lookup chain to work.
            b.setDeviceAccout("" + ManagerFactory.getChannelManager().getAccid(ManagerFactory.getInfraredManager().getObjectById(infraredBean.getControlId()).getMac()));
        } else {
            b.setDeviceAccout("" + ManagerFactory.getChannelManager().getAccid(channelBean.getDeviceMac()));
        }
        // With no logged-in user, the plan account falls back to an empty string and the account
        // id to 0.
        b.setPlanAccount(UserManager.userInfo != null ? UserManager.userInfo.getAccount() : "");
        b.setPlanAcctid(UserManager.userInfo != null ? UserManager.userInfo.getAcctid() : 0);
        b.setPlanName(planBean.getPlanName());

        // Type starts from the plan's own value and is forced to 1 for the four listed device
        // classes. Any other class, or an infrared plan, keeps planBean.getType(). For example, a
        // class 22 channel whose plan has type 2 is sent as type 1.
        int type = planBean.getType();
        if (channelBean != null) {
            switch (channelBean.getDeviceclas()) {
                case 111:// 定风向空调
                    type = 1;
                    b.setStateString(planBean.getStateString());
                    break;
                case 22:// 三路
                    type = 1;
                    break;
                case 81:// 三路延时
                    type = 1;
                    break;
                case 11:// 插座
                    type = 1;
                    break;
            }
        }

        b.setType(type);
        // The target is either the infrared control id or the MAC plus channel number, depending
        // on whether a channel was given. The infrared id is set only on the null-channel path, so
        // the two are never sent together.
        if (channelBean == null) {
            b.setInfraredId(infraredBean.getControlId());
        } else {
            b.setDeviceMac(channelBean.getDeviceMac());
            b.setDeviceChannel(channelBean.getChannelNumber());
        }

        b.setPlanType(planBean.getPlanType());
        b.setMonday(planBean.isMonday());
        b.setTuesday(planBean.isTuesday());
        b.setWednesday(planBean.isWednesday());
        b.setThursday(planBean.isThursday());
        b.setFriday(planBean.isFriday());
        b.setSaturday(planBean.isSaturday());
        b.setSunday(planBean.isSunday());
        b.setStartHour(planBean.getStartHour());
        b.setStartMin(planBean.getStartMin());

        b.setLastTime(planBean.getLastTime());
        b.setStateString(planBean.getStateString());

        // Air-conditioner settings are attached only when the plan has an ArcStateBean.
        // Temperature, model and wind capacity come from that bean, while manual wind, auto wind,
        // switch data and button are sent as the fixed values 2, 1, 1 and 1.
        ArcStateBean arcStateBean = planBean.getArcState();
        if (arcStateBean != null) {
            ArcState.Builder arcState = ArcState.newBuilder();
            arcState.setTemperature(arcStateBean.getTemperature());
            arcState.setModel(arcStateBean.getModel());
            arcState.setWindCapacity(arcStateBean.getWindCapacity());

            arcState.setManualWind(2);
            arcState.setAutoWind(1);
            arcState.setSwitchData(1);
            arcState.setButton(1);
            b.setArcState(arcState);
        }

        ModifyPlanRequestCS requestC = b.build();
        String protoName = ModifyPlanRequestCS.getDescriptor().getFullName();
        // The payload is framed with the descriptor's full name, the same string the decode
        // callbacks compare against, then handed to RcTcpUtil.sendMsg.
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * 接收增加定时器
     */
    public static void addPlanResponse(final byte[] data, final DecodeListener listener) {
        // Decodes a ModifyPlanRequestCS into a new PlanBean and saves it. Other message types are
        // ignored with no listener call, and listener must be non-null.
        readData(data, new DecodeMsg() {

            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(ModifyPlanRequestCS
                        .getDescriptor().getFullName())) {
                    // Only InvalidProtocolBufferException is caught here, and it is reported
                    // through listener.onError with the exception's message. A runtime failure in
                    // the database calls is not caught in this block.
                    try {
                        ModifyPlanRequestCS.Builder b = ModifyPlanRequestCS.newBuilder().mergeFrom(data);
                        ModifyPlanRequestCS responseS = b.build();

                        PlanBean planBean = new PlanBean();
                        // When the message names a MAC, the local channel row for that MAC and
                        // channel number supplies the plan's cid. If no channel matches, cid is
                        // left unset.
                        if (responseS.hasDeviceMac()) {
                                String mac=responseS.getDeviceMac();
                                int channelNum=responseS.getDeviceChannel();
                                ChannelBean channelBean=ManagerFactory.getChannelManager().getChannelBeanByMacNum(mac,channelNum);
                            if (channelBean != null) planBean.setCid(channelBean.getId());

                        }
                        planBean.setDeviceAccount(responseS.getDeviceAccout());
                        planBean.setPlanAccount(responseS.getPlanAccount());
                        planBean.setPlanAcctid(responseS.getPlanAcctid());
                        planBean.setPlanName(responseS.getPlanName());
                        planBean.setType(responseS.getType());
                        if (responseS.hasDeviceMac())
                            planBean.setDeviceMac(responseS.getDeviceMac());
                        if (responseS.hasDeviceChannel())
                            planBean.setDeviceChannel(responseS.getDeviceChannel());
                        if (responseS.hasInfraredId())
                            planBean.setInfraredId(responseS.getInfraredId());
                        planBean.setPlanType(responseS.getPlanType());
                        planBean.setMonday(responseS.getMonday());
                        planBean.setTuesday(responseS.getTuesday());
                        planBean.setWednesday(responseS.getWednesday());
                        planBean.setThursday(responseS.getThursday());
                        planBean.setFriday(responseS.getFriday());
                        planBean.setSaturday(responseS.getSaturday());
                        planBean.setSunday(responseS.getSunday());
                        planBean.setStartHour(responseS.getStartHour());
                        planBean.setStartMin(responseS.getStartMin());
                        planBean.setLastTime(responseS.getLastTime());
                        if (responseS.hasArcState() && responseS.getArcState() != null) {
                            planBean.setMode(responseS.getArcState().getModel());
                            planBean.setWindCapacity(responseS.getArcState().getWindCapacity());
                            planBean.setTemperature(responseS.getArcState().getTemperature());
                        }
                        // Looks for an existing plan with the same MAC, channel, infrared id and
                        // name. Copying its id onto the new bean ties the save to that row;
                        // without a match, the bean has no id set.
                        PlanBean pb = ManagerFactory.getPlanManager().getPlanBean(planBean.getDeviceMac(), planBean.getDeviceChannel(), planBean.getInfraredId(), planBean.getPlanName());
                        if (pb != null) {
                            planBean.setId(pb.getId());
                        }
                        // The state string is copied only when the message carries one.
                        if (responseS.hasStateString()) {
                            planBean.setStateString(responseS.getStateString());
                        }
                        // 保存到数据库
                        ManagerFactory.getPlanManager().addOrUpdate(planBean);
                        // 回调
                        listener.onSuccess(planBean);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        listener.onError(e.getLocalizedMessage());
                    }

                }
            }
        });

    }

    /**
     * 发送TCP指令：删除定时器
     */
    public static void delPlanRequest(PlanBean planBean) {
        // A type 1 plan is addressed by MAC and channel, with the account id looked up from that
        // MAC. Any other type is addressed by infrared id, whose stored infrared record must exist
        // to resolve the account. For example, type 1 with MAC m sends m, its channel and the
        // account id of m.
        DeletePlanRequestCS.Builder b = DeletePlanRequestCS.newBuilder();
        b.setType(planBean.getType());
        if (planBean.getType() == 1) {
            b.setDeviceMac(planBean.getDeviceMac());
            b.setDeviceChannel(planBean.getDeviceChannel());
            b.setDeviceAccout("" + ManagerFactory.getChannelManager().getAccid(planBean.getDeviceMac()));
        } else {
            b.setInfraredId(planBean.getInfraredId());
            b.setDeviceAccout("" + ManagerFactory.getChannelManager().getAccid(ManagerFactory.getInfraredManager().getObjectById(planBean.getInfraredId()).getMac()));
        }
        b.setPlanName(planBean.getPlanName());
        DeletePlanRequestCS requestC = b.build();
        String protoName = DeletePlanRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * 接收删除定时器
     */
    public static void delPlanResponse(final byte[] data, final DecodeListener listener) {
        // Decodes a delete message and removes the local plan. An infrared id in the message
        // selects the delete by id and name; otherwise MAC, channel and name are used. Every
        // matching message ends in onSuccess(null), whatever delPlan did, so listener must be
        // non-null.
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(DeletePlanRequestCS
                        .getDescriptor().getFullName())) {
                    DeletePlanRequestCS.Builder b = DeletePlanRequestCS.newBuilder().mergeFrom(data);
                    DeletePlanRequestCS responseS = b.build();

                    if (responseS.hasInfraredId()) {
                        ManagerFactory.getPlanManager().delPlan(responseS.getInfraredId(), responseS.getPlanName());
                    } else {
                        ManagerFactory.getPlanManager().delPlan(responseS.getDeviceMac(), responseS.getDeviceChannel(), responseS.getPlanName());
                    }
                    // 回调
                    listener.onSuccess(null);
                }
            }
        });

    }


    /**
     * 发送TCP指令：禁用定时器
     */
    public static void passPlanRequest(PlanBean planBean, boolean pass) {
        PassPlanRequestCS.Builder b = PassPlanRequestCS.newBuilder();
        // Unlike addPlanRequest, the device account comes from the stored plan rather than a fresh
        // lookup. An empty MAC selects the infrared id as the target, and the channel number is
        // sent in both cases.
        b.setDeviceAccout(planBean.getDeviceAccount());
        b.setType(planBean.getType());
        if (StringUtil.isEmpty(planBean.getDeviceMac()))
            b.setInfraredId(planBean.getInfraredId());
        else
            b.setDeviceMac(planBean.getDeviceMac());
        b.setDeviceChannel(planBean.getDeviceChannel());
        b.setPlanName(planBean.getPlanName());
        // A pass of true is sent as 0 and false as 1, so passPlanRequest(plan, true) produces
        // planPass 0.
        b.setPlanPass(pass ? 0 : 1);
        PassPlanRequestCS requestC = b.build();
        String protoName = PassPlanRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * 接收禁用定时器
     */
    public static void passPlanResponse(final byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PassPlanRequestCS
                        .getDescriptor().getFullName())) {
                    PassPlanRequestCS.Builder b = PassPlanRequestCS.newBuilder().mergeFrom(data);
                    PassPlanRequestCS responseS = b.build();

                    // The id-based or MAC-and-channel-based passPlan is chosen by whether the
                    // message has an infrared id. A positive result reports success, while 0 or
                    // less sends the error text to the listener.
                    int c;
                    if (responseS.hasInfraredId()) {
                        c = ManagerFactory.getPlanManager().passPlan(responseS.getInfraredId(), responseS.getPlanName(), responseS.getPlanPass());
                    } else
                        c = ManagerFactory.getPlanManager().passPlan(responseS.getDeviceMac(), responseS.getDeviceChannel(), responseS.getPlanName(), responseS.getPlanPass());
                    // 回调
                    if (c > 0) listener.onSuccess(null);
                    else listener.onError("修改失败");


                } else if (protoName.equals(Infrared.getDescriptor().getFullName())) {
                    // An Infrared snapshot arriving through this decoder is reported as success
                    // without touching the database.
                    listener.onSuccess(null);
                }
            }
        });

    }

    public static void requestOpenDeviceWebView(Map<String, String> openDeviceMap) {

        // Each map key is a MAC, and its value must be "uid,pid". Entries with fewer than two
        // comma-separated parts are skipped. Each valid entry makes its own GET with uid and pid,
        // and the callback reads the MAC through the final copy made for that entry.
        for (String key : openDeviceMap.keySet()) {
            String[] value = openDeviceMap.get(key).split(",");
            if (value != null && value.length > 1) {
                CoreRequestParams params = new CoreRequestParams();
                params.put("uid", value[0]);
                params.put("pid", value[1]);
                final String mac = key;
                CoreHttpUtil.get(
                        params,
                        RuicherConfig.openDeviceZipURL,
                        new CoreBaseListener() {
                            @Override
                            public void onComplete(String context) {
                                try {
                                    LogUtils.e("网络访问", "context = " + context);
                                    Gson gson = new Gson();
                                    // The body is parsed as RJ. When it is ok, its data is
                                    // re-serialized and read as a JSON array of version records.
                                    // Any exception, including one from a missing field, is caught
                                    // below and only printed, which skips the records after it.
                                    RJ rs = gson.fromJson(context, RJ.class);
                                    if (rs.isOk()) {
                                        JsonArray ja = gson.fromJson(gson.toJson(rs.getData()), JsonArray.class);

                                        for (JsonElement je : ja) {
                                            JsonObject jo = je.getAsJsonObject();
                                            // Maps the server's field names onto the bean (vnum to
                                            // num, appid to pid, vname to name, vdsc to dsc) and
                                            // tags the bean with the MAC from the request.
                                            AppVersionBean appVersionBean = new AppVersionBean();
                                            appVersionBean.setId(jo.get("id")
                                                    .getAsLong());
                                            appVersionBean.setNum(jo.get("vnum")
                                                    .getAsInt());
                                            appVersionBean.setUid(jo.get("uid")
                                                    .getAsLong());
                                            appVersionBean.setPid(jo.get("appid")
                                                    .getAsLong());
                                            appVersionBean.setCid(jo.get("cid")
                                                    .getAsLong());
                                            appVersionBean.setName(jo
                                                    .get("vname").getAsString());
                                            appVersionBean.setDsc(jo.get("vdsc")
                                                    .getAsString());
                                            appVersionBean
                                                    .setCreateTime(jo
                                                            .get("create_time")
                                                            .getAsLong());
                                            appVersionBean
                                                    .setUpdateTime(jo
                                                            .get("update_time")
                                                            .getAsLong());
                                            appVersionBean
                                                    .setDownloadurl(jo
                                                            .get("downloadurl")
                                                            .getAsString());
                                            appVersionBean.setMac(mac);
                                            AppVersionBean curAppVersion = ManagerFactory
                                                    .getAppVersionManager()
                                                    .getObjectById(
                                                            appVersionBean
                                                                    .getId());

                                            // The zip name combines id and version number, so id 7
                                            // with vnum 3 gives open7_3.zip. The directory name
                                            // uses the id alone (open7) and is the same across
                                            // versions.
                                            final String url = RuicherConfig.openHost
                                                    + appVersionBean
                                                    .getDownloadurl();
                                            final String name = "open"
                                                    + appVersionBean.getId() + "_"
                                                    + appVersionBean.getNum()
                                                    + ".zip";
                                            String dir = "open"
                                                    + appVersionBean.getId();
                                            // A download is needed in three cases: no local row
                                            // has this id (the row is inserted), the server's
                                            // number is higher (the row is updated), or the zip
                                            // for the current number is missing on disk. An equal
                                            // or lower number with the file present causes no
                                            // download.
                                            boolean isDownloadZip;
                                            if (curAppVersion == null) {
                                                ManagerFactory
                                                        .getAppVersionManager()
                                                        .add(appVersionBean);
                                                isDownloadZip = true;
                                                LogUtils.e(
                                                        "",
                                                        "当前版本信息不存在"
                                                                + appVersionBean
                                                                .getId());
                                            } else if (curAppVersion.getNum() < appVersionBean
                                                    .getNum()) {
                                                ManagerFactory
                                                        .getAppVersionManager()
                                                        .update(appVersionBean);
                                                isDownloadZip = true;
                                            } else {
                                                isDownloadZip = !FileUtils
                                                        .isFileExist(RuicherConfig.FILE_OPEN_ZIP
                                                                + File.separator
                                                                + name);
                                            }

                                            if (isDownloadZip) {
                                                // The id's directory is deleted before the download
                                                // starts, so its old content is gone even if the
                                                // download later fails.
                                                FileUtils
                                                        .deleteDirectory(RuicherConfig.FILE_OPEN_ZIP
                                                                + File.separator
                                                                + dir);
                                                // Each record's download runs on its own new thread,
                                                // outside the HTTP callback. down2sd writes into
                                                // FILE_OPEN_ZIP under the computed name.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DownloadUtil l = new DownloadUtil(
                                                                url);
                                                        int status = l.down2sd(
                                                                RuicherConfig.FILE_OPEN_ZIP,
                                                                name, null);
                                                        Log.e("log",
                                                                "下载完毕："
                                                                        + Integer.toString(status));
                                                        // Any status other than 1 deletes the file. When the
                                                        // stored version already matches, the next run finds
                                                        // the file missing and downloads it again.
                                                        if (status != 1) {
                                                            FileUtils
                                                                    .deleteFile(RuicherConfig.FILE_OPEN_ZIP
                                                                            + File.separator
                                                                            + name);
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }
                                    } else {
                                        // A response that is not ok shows the server's message as
                                        // a toast; request errors reach onError and are shown the
                                        // same way.
                                        LsToast.show(rs.getMsg());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String err) {
                                LsToast.show(err);
                            }

                        }

                );
            }
        }
    }


}
