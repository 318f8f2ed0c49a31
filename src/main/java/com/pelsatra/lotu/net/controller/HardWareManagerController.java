/*
 * Sends requests to delete an infrared remote panel or to unbind a device, and applies the
 * server's echoed replies to the local ORMLite tables. Each reply reuses the request's own message
 * type. The receiver compares the decoded proto name, deletes the matching local rows and then
 * calls the listener. Any other proto name is logged with LogUtils.e. Database errors are printed
 * and do not stop the listener from being called, so onSuccess follows the server's echo whether
 * or not the local cleanup worked.
 */
package com.pelsatra.lotu.net.controller;

import Common.PBMessage;

import Operator.PBOperator;

import com.google.protobuf.InvalidProtocolBufferException;
import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.utils.LogUtils;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;

import java.sql.SQLException;
import java.util.List;

public class HardWareManagerController extends BaseController {

    public static void deleteRemotePanel(long id) {
        // Identifies the panel by its long infrared id.
        PBOperator.DeleteInfraredRequestCS ds = PBOperator.DeleteInfraredRequestCS.newBuilder().setInfraredId(id).build();
        String protoName = PBOperator.DeleteInfraredRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, ds.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * deviceId is sent as the device MAC field of the unbind request.
     */
    public static void sendDeleteBind(String deviceId) {
        PBMessage.DeleteBindDeviceRequestCS.Builder builder =  PBMessage.DeleteBindDeviceRequestCS.newBuilder();
        builder.setDeviceMac(deviceId);
        PBMessage.DeleteBindDeviceRequestCS deleteBindDeviceRequestCS  = builder.build();
        String protoName = PBMessage.DeleteBindDeviceRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, deleteBindDeviceRequestCS.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    public static void deleteRemotePanelResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBOperator.DeleteInfraredRequestCS.getDescriptor().getFullName())) {
                    PBOperator.DeleteInfraredRequestCS.Builder builder = PBOperator.DeleteInfraredRequestCS.newBuilder().mergeFrom(data);
                    PBOperator.DeleteInfraredRequestCS deleteInfraredRequestCS = builder.build();
                    long controlId = deleteInfraredRequestCS.getInfraredId();


                    try {
                        // Local panels are matched on controlId against the echoed infraredId, and
                        // no match leaves the table unchanged.
                        List<InfraredBean> list_rpb = ManagerFactory.getRemotePanelManager().getDao().queryForEq("controlId", controlId);
                        if (list_rpb != null && list_rpb.size() > 0) {
                            ManagerFactory.getRemotePanelManager().getDao().delete(list_rpb);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // onSuccess fires with the echoed request even if the query or the delete
                    // threw.
                    if (listener != null) listener.onSuccess(deleteInfraredRequestCS);

                } else {
                    LogUtils.e("HardWareManagerController", "protoName = " + protoName);
                }

            }
        });
    }

    public static void sendDeleteBindResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.DeleteBindDeviceRequestCS.getDescriptor().getFullName())) {
                    PBMessage.DeleteBindDeviceRequestCS.Builder builder = PBMessage.DeleteBindDeviceRequestCS.newBuilder().mergeFrom(data);
                    PBMessage.DeleteBindDeviceRequestCS deleteBindDeviceRequestCS = builder.build();
                    String mac = deleteBindDeviceRequestCS.getDeviceMac();

                    //通道那里的数据删除
                    try {
                        // Each of the three tables is cleaned in its own try block, so an
                        // SQLException in one does not skip the others.
                        Dao<ChannelBean, Object> channelBeanDao = ManagerFactory.getChannelManager().getDao();
                        List<ChannelBean> list_channels = channelBeanDao.queryForAll();
                        for (ChannelBean bean : list_channels){
                            // All channels are loaded and compared case-insensitively by
                            // upper-casing both sides, so "a1:b2" matches a stored "A1:B2".
                            if (bean.getDeviceMac().toUpperCase().equals(mac.toUpperCase())){
                                channelBeanDao.delete(bean);
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }


                    try {
                        Dao<DeviceBean, Object> deviceBeanDao = ManagerFactory.getDeviceManager().getDao();
                        // Only devices owned by the current user's acctid are considered, and
                        // their MACs are compared case-insensitively.
                        List<DeviceBean> list_devices = deviceBeanDao.queryForEq("acctid", ManagerFactory.getUserManager().getUserBean().getAcctid());
                        for (DeviceBean bean : list_devices){
                            if (bean.getDeviceMac().toUpperCase().equals(mac.toUpperCase())){
                                deviceBeanDao.delete(bean);
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    try {
                        Dao<InfraredBean, Object> rpbDao = ManagerFactory.getRemotePanelManager().getDao();
                        // Remote panels are queried by equality on the upper-cased MAC, so only
                        // rows stored with an upper-case MAC are found.
                        List<InfraredBean> list_rpb = rpbDao.queryForEq("mac", mac.toUpperCase());
                        if (list_rpb != null && list_rpb.size() > 0) {
                            rpbDao.delete(list_rpb);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }


                    // The listener receives the MAC string exactly as the server echoed it.
                    if (listener != null) listener.onSuccess(mac);

                } else {
                    LogUtils.e("HardWareManagerController", "protoName = " + protoName);
                }

            }
        });
    }

}
