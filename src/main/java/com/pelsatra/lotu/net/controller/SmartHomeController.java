/*
 * Builds protobuf requests that add or update, switch and delete smart home parameter entries,
 * sends them over TCP, and applies the matching server messages to the local SmartHomeManager
 * store. Each request method pairs with a response method. The request wraps the message with
 * ProtoUtil.getProtoPackage under the message's full descriptor name. The response passes the raw
 * bytes to readData, whose DecodeMsg callback parses only when typeName equals that same name.
 * Local rows are found by parameterId and homeId, and start and exec lists are stored in them as
 * GsonKit JSON strings. Outcomes reach the caller only through DecodeListener.onSuccess("") or
 * onError.
 */
package com.pelsatra.lotu.net.controller;

import Common.PBMessage;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixrelix.core.utils.GsonKit;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.ExecParameterBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.database.model.StartParameterBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields and only static methods, so the only shared state is the SmartHomeManager
 * store, the current group from the group manager and UserManager.user.
 */
public class SmartHomeController extends BaseController {
    /**
     * 添加修改智能家居
     *
     * @param homeID
     * @param paramId
     * @param paramName
     * @param startParameter
     * @param execParameter
     */

    public static void addOrUpdateSmartHomeRequest(long homeID, long paramId, String paramName, List<StartParameterBean> startParameter, List<ExecParameterBean> execParameter) {

        // Any exception thrown while building or sending ends in this catch, which shows a toast
        // prefixed with "添加失败" and returns. A null startParameter or execParameter list also lands
        // here, as a NullPointerException at its loop.
        try {
            PBMessage.ModifySmartHomeParameterCS.Builder builder = PBMessage.ModifySmartHomeParameterCS.newBuilder();
            for (StartParameterBean startParameterBean : startParameter) {
                PBMessage.StartParameter.Builder itemParam = PBMessage.StartParameter.newBuilder();
                // A start entry names its source either by device MAC plus channel number, or by
                // paramId when the MAC is empty and paramId is above 0. If neither holds, only the
                // start type and start string are set.
                if (!StringUtil.isEmpty(startParameterBean.getDeviceMac())) {
                    itemParam.setDeviceMac(startParameterBean.getDeviceMac());
                    itemParam.setChannelNumber(startParameterBean.getChannelNumber());
                } else if (startParameterBean.getParamId() > 0) {
                    itemParam.setParamId(startParameterBean.getParamId());
                }
                itemParam.setStartType(startParameterBean.getStartType());
                // Protobuf string setters reject null, so a null or empty start string is sent as
                // an explicit empty string.
                if (!com.pelsatra.lotu.util.StringUtil.isEmpty(startParameterBean.getStartString())) {
                    itemParam.setStartString(startParameterBean.getStartString());
                } else {
                    itemParam.setStartString("");
                }
                PBMessage.StartParameter itemBean = itemParam.build();
                builder.addStartParam(itemBean);
            }

            for (ExecParameterBean execParameterBean : execParameter) {
                PBMessage.ExecParameter.Builder itemParam = PBMessage.ExecParameter.newBuilder();
                // Exec targets are chosen in order: MAC plus channel, then infraredId if above 0,
                // then paramId if above 0. For example, an empty MAC with infraredId 5 and paramId
                // 9 sends only infraredId 5.
                if (!StringUtil.isEmpty(execParameterBean.getDeviceMac())) {
                    itemParam.setDeviceMac(execParameterBean.getDeviceMac());
                    itemParam.setChannelNumber(execParameterBean.getChannelNumber());
                } else if (execParameterBean.getInfraredId() > 0) {
                    itemParam.setInfraredId(execParameterBean.getInfraredId());
                } else if (execParameterBean.getParamId() > 0) {
                    itemParam.setParamId(execParameterBean.getParamId());
                }
                itemParam.setExecType(execParameterBean.getExecType());
                // Unlike the start string, execString is passed as is. A null value makes the
                // setter throw, and the outer catch turns that into the failure toast.
                itemParam.setExecString(execParameterBean.getExecString());
                PBMessage.ExecParameter itemBean = itemParam.build();
                builder.addExecParam(itemBean);
            }
            builder.setHomeId(homeID);
            // The reply handler keys the local row on the paramId it reads back from the reply,
            // not on this argument.
            builder.setParamId(paramId);
            builder.setParamName(paramName);
            PBMessage.ModifySmartHomeParameterCS requestC = builder.build();
            // The full descriptor name tags the payload. addOrUpdateSmartHomeResponse matches this
            // same name before parsing.
            String protoName = PBMessage.ModifySmartHomeParameterCS.getDescriptor().getFullName();
            byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
            RcTcpUtil.sendMsg(data);
        } catch (Exception e) {
            e.printStackTrace();
            LsToast.show("添加失败[" + e.getLocalizedMessage() + "]");
        }
    }


    /**
     * Parses the reply and reuses the local row with the reply's parameterId, or creates a new
     * one. It fills the row from the reply, puts it in the current group, and then updates or
     * inserts it.
     */
    public static void addOrUpdateSmartHomeResponse(final Object data, final DecodeListener listener) {
        SmartHomeController.readData((byte[]) data, new DecodeMsg() {

            @Override
            public void decodeProtoData(byte[] pbData, int size, String typeName) throws InvalidProtocolBufferException {
                // The reply is decoded as the same message type as the request. size is not
                // checked, and replies of any other type are ignored without calling the listener.
                if (typeName.equals(PBMessage.ModifySmartHomeParameterCS.getDescriptor().getFullName())) {
                    try {
                        PBMessage.ModifySmartHomeParameterCS.Builder builder = PBMessage.ModifySmartHomeParameterCS.newBuilder().mergeFrom(pbData);
                        PBMessage.ModifySmartHomeParameterCS responseS = builder.build();
                        Map<String, Object> findParams = new HashMap<>();
                        findParams.put("parameterId", responseS.getParamId());
                        // Rows are looked up by parameterId alone, not homeId, and the first match
                        // is taken.
                        List<SmartHomeBean> smartHomeBeenList = ManagerFactory.getSmartHomeManager().getListByParams(findParams);
                        SmartHomeBean smartHomeBean = null;
                        if (smartHomeBeenList != null && smartHomeBeenList.size() > 0) {
                            smartHomeBean = smartHomeBeenList.get(0);
                        } else {
                            smartHomeBean = new SmartHomeBean();
                            // Only newly created rows get the logged-in user's acctid. A row found
                            // by the lookup keeps the acctid it already had.
                            smartHomeBean.setParamAcctid(UserManager.user.getAcctid());
                        }

                        smartHomeBean.setHomeId(responseS.getHomeId());
                        smartHomeBean.setParameterId(responseS.getParamId());

                        List<StartParameterBean> startParameters = new ArrayList<StartParameterBean>();
                        for (PBMessage.StartParameter item : responseS.getStartParamList()) {
                            StartParameterBean startParameterBean = new StartParameterBean();
                            // The has-checks leave the bean's own defaults in place for fields
                            // absent from the reply, so a MAC-based entry carries no paramId and
                            // the reverse.
                            if (item.hasDeviceMac()) {
                                startParameterBean.setDeviceMac(item.getDeviceMac());
                            }
                            if (item.hasChannelNumber()) {
                                startParameterBean.setChannelNumber(item.getChannelNumber());
                            }
                            if (item.hasParamId()) {
                                startParameterBean.setParamId(item.getParamId());
                            }

                            startParameterBean.setStartType(item.getStartType());
                            startParameterBean.setStartString(item.getStartString());
                            startParameters.add(startParameterBean);
                        }

                        List<ExecParameterBean> execParameters = new ArrayList<ExecParameterBean>();
                        for (PBMessage.ExecParameter item : responseS.getExecParamList()) {
                            ExecParameterBean execParameterBean = new ExecParameterBean();
                            if (item.hasDeviceMac()) {
                                execParameterBean.setDeviceMac(item.getDeviceMac());
                            }
                            if (item.hasChannelNumber()) {
                                execParameterBean.setChannelNumber(item.getChannelNumber());
                            }
                            if (item.hasInfraredId()) {
                                execParameterBean.setInfraredId(item.getInfraredId());
                            }
                            if (item.hasParamId()) {
                                execParameterBean.setParamId(item.getParamId());
                            }
                            execParameterBean.setExecType(item.getExecType());
                            execParameterBean.setExecString(item.getExecString());
                            execParameters.add(execParameterBean);
                        }

                        // Both lists are stored as JSON text. Any code reading these columns must
                        // parse them back into StartParameterBean and ExecParameterBean lists.
                        smartHomeBean.setStartParameter(GsonKit.toJson(startParameters));
                        smartHomeBean.setExecParameter(GsonKit.toJson(execParameters));
                        smartHomeBean.setParameterName(responseS.getParamName());

                        //获取当前所在的组
                        GroupBean groupBean = ManagerFactory.getGroupManager().getCurGroup();
                        // The group id comes from the group currently selected on this device, not
                        // from the reply.
                        smartHomeBean.setGroupId(groupBean.getGroupId());

                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("parameterId", smartHomeBean.getParameterId());
                        // When a row with this parameterId exists, its id is copied onto the bean,
                        // so update overwrites that row instead of adding a second row.
                        List<SmartHomeBean> oldSmartHomeList = ManagerFactory.getSmartHomeManager().getListByParams(paramsMap);
                        if (oldSmartHomeList != null && oldSmartHomeList.size() > 0) {
                            smartHomeBean.setId(oldSmartHomeList.get(0).getId());
                            ManagerFactory.getSmartHomeManager().update(smartHomeBean);
                        } else {
                            ManagerFactory.getSmartHomeManager().addOrUpdate(smartHomeBean);
                        }
                        // Success carries an empty string. Callers must read the store to see the
                        // result.
                        listener.onSuccess("");
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        listener.onError(e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    /**
     * 其他人添加了智能家居，用户接收数据
     *
     * @param data
     * @param listener
     */
    public static void otherAddSmartHome(final Object data, final DecodeListener listener) {
        SmartHomeController.readData((byte[]) data, new DecodeMsg() {

            @Override
            public void decodeProtoData(byte[] pbData, int size, String typeName)
                    throws InvalidProtocolBufferException {
                // A pushed SmartHome message replaces every local row of its homeId with one row
                // per parameter in the message. Messages of any other type are ignored.
                if (typeName.equals(PBMessage.SmartHome.getDescriptor().getFullName())) {
                    try {
                        PBMessage.SmartHome.Builder builder = PBMessage.SmartHome.newBuilder().mergeFrom(pbData);
                        PBMessage.SmartHome responseS = builder.build();
                        long homeId = responseS.getHomeId();
                        // The group id stays 0 when the home had no rows locally before this
                        // message.
                        long groupId = 0l;

                        Map<String, Object> findParams = new HashMap<>();
                        findParams.put("homeId", homeId);
                        List<SmartHomeBean> oldSmartHomeBeanList = ManagerFactory.getSmartHomeManager().getListByParams(findParams);
                        // The old rows are deleted first, but the list read above is still in
                        // memory. That lets the loop below take the group id from it afterwards.
                        for (SmartHomeBean oldSmartHome : oldSmartHomeBeanList) {
                            ManagerFactory.getSmartHomeManager().del(oldSmartHome);
                        }

                        if (oldSmartHomeBeanList != null && oldSmartHomeBeanList.size() > 0) {
                            // All new rows reuse the first old row's group. For example, if the
                            // old rows were in group 3, every recreated row gets group 3; if there
                            // were no old rows, they get group 0.
                            groupId = oldSmartHomeBeanList.get(0).getGroupId();
                        }

                        for (PBMessage.SmartHomeParameter item : responseS.getParameterList()) {
                            SmartHomeBean smartHomeBean = new SmartHomeBean();
                            smartHomeBean.setHomeId(homeId);
                            smartHomeBean.setGroupId(groupId);
                            smartHomeBean.setParameterId(item.getParameterId());
                            smartHomeBean.setParameterName(item.getParameterName());
                            // Unlike the add/update reply, the owner account and isClose state
                            // come from the message itself rather than from the local user.
                            smartHomeBean.setParamAcctid(item.getParamAcctid());
                            smartHomeBean.setIsClose(item.getIsClose());

                            List<StartParameterBean> startParameters = new ArrayList<StartParameterBean>();
                            for (PBMessage.StartParameter sitem : item.getStartParameterList()) {
                                StartParameterBean startParameterBean = new StartParameterBean();
                                if (sitem.hasDeviceMac()) {
                                    startParameterBean.setDeviceMac(sitem.getDeviceMac());
                                }
                                if (sitem.hasChannelNumber()) {
                                    startParameterBean.setChannelNumber(sitem.getChannelNumber());
                                }
                                if (sitem.hasParamId()) {
                                    startParameterBean.setParamId(sitem.getParamId());
                                }

                                startParameterBean.setStartType(sitem.getStartType());
                                startParameterBean.setStartString(sitem.getStartString());
                                startParameters.add(startParameterBean);
                            }

                            List<ExecParameterBean> execParameters = new ArrayList<ExecParameterBean>();
                            for (PBMessage.ExecParameter sitem : item.getExecParameterList()) {
                                ExecParameterBean execParameterBean = new ExecParameterBean();
                                if (sitem.hasDeviceMac()) {
                                    execParameterBean.setDeviceMac(sitem.getDeviceMac());
                                }
                                if (sitem.hasChannelNumber()) {
                                    execParameterBean.setChannelNumber(sitem.getChannelNumber());
                                }
                                if (sitem.hasInfraredId()) {
                                    execParameterBean.setInfraredId(sitem.getInfraredId());
                                }
                                if (sitem.hasParamId()) {
                                    execParameterBean.setParamId(sitem.getParamId());
                                }
                                execParameterBean.setExecType(sitem.getExecType());
                                execParameterBean.setExecString(sitem.getExecString());
                                execParameters.add(execParameterBean);
                            }

                            // These lists are stored as JSON text, in the same form that
                            // addOrUpdateSmartHomeResponse writes.
                            smartHomeBean.setStartParameter(GsonKit.toJson(startParameters));
                            smartHomeBean.setExecParameter(GsonKit.toJson(execParameters));

                            Map<String, Object> paramsMap = new HashMap<>();
                            paramsMap.put("parameterId", smartHomeBean.getParameterId());
                            // This home's rows were deleted above. A match here can only be a row
                            // with the same parameterId under another homeId, or one written
                            // earlier in this loop. That row is overwritten rather than
                            // duplicated.
                            List<SmartHomeBean> oldSmartHomeList = ManagerFactory.getSmartHomeManager().getListByParams(paramsMap);
                            if (oldSmartHomeList != null && oldSmartHomeList.size() > 0) {
                                smartHomeBean.setId(oldSmartHomeList.get(0).getId());
                                ManagerFactory.getSmartHomeManager().update(smartHomeBean);
                            } else {
                                ManagerFactory.getSmartHomeManager().addOrUpdate(smartHomeBean);
                            }
                        }

                        // onSuccess is called once after all parameters are written, including
                        // when the message holds no parameters and the home's rows were only
                        // deleted.
                        listener.onSuccess("");
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        listener.onError(e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    /**
     * 开启 关闭智能家居
     *
     * @param homeId
     * @param paramId
     * @param isOpen
     */
    public static void switchSmartHomeRequest(long homeId, long paramId, boolean isOpen) {
        PBMessage.OperationSmartHomeCS.Builder builder = PBMessage.OperationSmartHomeCS.newBuilder();
        builder.setHomeId(homeId);
        builder.setParamId(paramId);

        // isOpen true is sent as 2 and false as 1. The reply handler stores the returned state
        // unchanged in isClose, so local rows hold these same codes.
        builder.setState(isOpen ? 2 : 1);
        PBMessage.OperationSmartHomeCS requestC = builder.build();
        String protoName = PBMessage.OperationSmartHomeCS.getDescriptor().getFullName();
        // Unlike addOrUpdateSmartHomeRequest, this method has no catch, so any exception from
        // packaging or sending reaches the caller.
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * Applies a switch reply: the returned state is written to the first local row matching both
     * homeId and parameterId.
     */
    public static void switchSmartHomeResponse(final Object data, final DecodeListener listener) {
        SmartHomeController.readData((byte[]) data, new DecodeMsg() {

            @Override
            public void decodeProtoData(byte[] pbData, int size, String typeName)
                    throws InvalidProtocolBufferException {
                // Parse errors are not caught here. They leave decodeProtoData as
                // InvalidProtocolBufferException, and the listener is not called.
                if (typeName.equals(PBMessage.OperationSmartHomeCS.getDescriptor().getFullName())) {
                    PBMessage.OperationSmartHomeCS.Builder builder = PBMessage.OperationSmartHomeCS.newBuilder().mergeFrom(pbData);
                    PBMessage.OperationSmartHomeCS responseS = builder.build();
                    Map<String, Object> findParams = new HashMap<>();
                    findParams.put("homeId", responseS.getHomeId());
                    findParams.put("parameterId", responseS.getParamId());
                    List<SmartHomeBean> smartHomeBeanList = ManagerFactory.getSmartHomeManager().getListByParams(findParams);
                    // When no row matches, nothing is stored and onError receives the "没有对应的智能家庭"
                    // message.
                    if (smartHomeBeanList != null && smartHomeBeanList.size() > 0) {
                        smartHomeBeanList.get(0).setIsClose(responseS.getState());
                        ManagerFactory.getSmartHomeManager().update(smartHomeBeanList.get(0));
                        listener.onSuccess("");
                    } else {
                        listener.onError("没有对应的智能家庭");
                    }

                }
            }
        });
    }

    /**
     * 删除智能家居
     *
     * @param homeId
     * @param paramId
     */
    public static void delSmartHomeRequest(long homeId, long paramId) {
        PBMessage.DeleteSmartHomeParameterCS.Builder builder = PBMessage.DeleteSmartHomeParameterCS.newBuilder();
        builder.setHomeId(homeId);
        builder.setParamId(paramId);

        // Like the switch request, this method sends without a catch, and the outcome arrives only
        // through delSmartHomeResponse.
        PBMessage.DeleteSmartHomeParameterCS requestC = builder.build();
        String protoName = PBMessage.DeleteSmartHomeParameterCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, requestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * Applies a delete reply by removing the local row that matches both the returned homeId and
     * parameterId.
     */
    public static void delSmartHomeResponse(final Object data, final DecodeListener listener) {
        SmartHomeController.readData((byte[]) data, new DecodeMsg() {

            @Override
            public void decodeProtoData(byte[] pbData, int size, String typeName)
                    throws InvalidProtocolBufferException {
                // As in the switch reply, parse errors propagate out of decodeProtoData rather
                // than reaching onError.
                if (typeName.equals(PBMessage.DeleteSmartHomeParameterCS.getDescriptor().getFullName())) {
                    PBMessage.DeleteSmartHomeParameterCS.Builder builder = PBMessage.DeleteSmartHomeParameterCS.newBuilder().mergeFrom(pbData);
                    PBMessage.DeleteSmartHomeParameterCS responseS = builder.build();
                    Map<String, Object> findParams = new HashMap<>();
                    findParams.put("homeId", responseS.getHomeId());
                    findParams.put("parameterId", responseS.getParamId());
                    List<SmartHomeBean> smartHomeBeanList = ManagerFactory.getSmartHomeManager().getListByParams(findParams);
                    // Only the first matching row is deleted. If several rows share this homeId
                    // and parameterId, the others remain.
                    if (smartHomeBeanList != null && smartHomeBeanList.size() > 0) {
                        SmartHomeBean smartHomeBean = smartHomeBeanList.get(0);
                        ManagerFactory.getSmartHomeManager().del(smartHomeBean);
                        listener.onSuccess("");
                    } else {
                        listener.onError("没有对应的智能家庭");
                    }
                }
            }
        });
    }
}
