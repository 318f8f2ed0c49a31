/*
 * Decodes messages pushed by the server and either writes them to the local database or passes a
 * result code on. sendNetworkRetCode hands the raw buffer to readData together with a DecodeMsg
 * callback. That callback compares protoName with the full descriptor name of each known message
 * type and parses the whole buffer as that type. The Device, Infrared, plan-modify, Zigbee, rename
 * and unbind messages are written through the managers from ManagerFactory, while SendRetCodeS
 * only forwards its code. The listener is called for return codes, and with refreshView for
 * renames and unbinds; unknown names are only logged.
 */
package com.pelsatra.lotu.net.controller;

import Common.PBMessage;

import Operator.PBOperator;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.database.model.PMRecord10;
import com.pelsatra.lotu.database.model.PMRecord25;
import com.pelsatra.lotu.database.model.PlanBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonController extends BaseController {

	/**
	 * Result codes that listeners compare with the int given to onSuccess. The SendRetCodeS branch
	 * passes the server's code through unchanged, so any of these values can arrive that way.
	 */
	public final static int loginFailure = 4;
	public final static int reConnectSuccessCode = 28;//重连成功
	public final static int offLineCode = 30;
	public final static int reConnectFailCode2 = 6;//有些时候 SendRetCodeS code返回值是6
	public final static int signalWeakCode = 58;//信号弱
	public final static int reConnectFailCode = 7;//重连失败
	public final static int restartServerCode = 2;
	/**
	 * Not taken from the server: this class sends it itself, after the rename and unbind branches
	 * change local channel or device rows.
	 */
	public final static int refreshView = 99;

    /**
     * 通用后台返回消息处理
     */
	public static void sendNetworkRetCode(byte[] buffer, final DecodeListener decodeListener)
			throws InvalidProtocolBufferException {
		// The listener may be null, and every branch checks it before calling, so database writes
		// still happen without one. Parse failures from mergeFrom are declared as
		// InvalidProtocolBufferException on decodeProtoData and on this method.
		readData(buffer, new DecodeMsg() {
			@Override
			public void decodeProtoData(byte[] buffer, int size, String protoName) throws InvalidProtocolBufferException {
				// A message is handled only when protoName matches a descriptor's full name
				// exactly. The whole buffer is then parsed as that type.
				if(protoName.equals(PBMessage.SendRetCodeS.getDescriptor().getFullName())) {
					PBMessage.SendRetCodeS.Builder builder = PBMessage.SendRetCodeS.newBuilder().mergeFrom(buffer);
					PBMessage.SendRetCodeS responseS = builder.build();

                    if(decodeListener != null) {
                        // This branch changes nothing in the database; the code is handed over
                        // as-is for the caller to match against the constants above.
                        decodeListener.onSuccess(responseS.getCode());
                    }
				} else if(protoName.equals(PBMessage.Device.getDescriptor().getFullName())) {
					LogUtils.e("CommonController", "protoName = " + protoName + "");
					PBMessage.Device.Builder builder = PBMessage.Device.newBuilder().mergeFrom(buffer);
					PBMessage.Device responseS = builder.build();

					// Runs before any plan of this device is written below, and the channel loop
					// then adds the message's plans for the same MAC.
					ManagerFactory.getPlanManager().delPanlByMac(responseS.getDeviceMac());
					PBMessage.Device de = responseS;
                        // The device row is filled in two stages. These fields are set first
                        // because the channel loop reads getDeviceMac from this bean. The rest,
                        // plus the channel list, are set after the loop, just before the device is
                        // saved last.
                        DeviceBean deviceBean = new DeviceBean();
                        deviceBean.setDeviceclas(de.getDeviceclas());
                        deviceBean.setDeviceMac(de.getDeviceMac());
                        deviceBean.setState(de.getState());
                        deviceBean.setAcctid(de.getAcctid());

                        List<ChannelBean> listChannelBean = new ArrayList<ChannelBean>();
                        // 处理通道
                        for (PBMessage.Channel ch : de.getChannelListList()) {
                            // Each channel row copies the parent device's MAC, group, class and
                            // state. This lets the other branches find it with
                            // getChannelBeanByMacNum using only the MAC and channel number.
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

							// The clear for this MAC and channel number runs before both PM loops,
							// so the PM rows written next for this channel are the ones from this
							// message's two lists.
							ManagerFactory.getPmRecordManager().clear(deviceBean.getDeviceMac(), channelBean.getChannelNumber());
							// pmValueList becomes PMRecord25 rows and pmTenValueList becomes
							// PMRecord10 rows. Each row keeps the day, hour and value and is keyed
							// by MAC and channel number.
							for(PBMessage.PMRecord pm : ch.getPmValueListList()) {
								PMRecord25 pmRecord25 = new PMRecord25();
								pmRecord25.setDay(pm.getDay());
								pmRecord25.setHour(pm.getHour());
								pmRecord25.setPm(pm.getPmvalue());
								pmRecord25.setMac(deviceBean.getDeviceMac());
								pmRecord25.setChannelNum(channelBean.getChannelNumber());
								ManagerFactory.getPmRecordManager().add(pmRecord25);
							}

							for(PBMessage.PMRecord pm : ch.getPmTenValueListList()) {
								PMRecord10 pmRecord10 = new PMRecord10();
								pmRecord10.setDay(pm.getDay());
								pmRecord10.setHour(pm.getHour());
								pmRecord10.setPm(pm.getPmvalue());
								pmRecord10.setMac(deviceBean.getDeviceMac());
								pmRecord10.setChannelNum(channelBean.getChannelNumber());
								ManagerFactory.getPmRecordManager().add(pmRecord10);
							}

                            listChannelBean.add(channelBean);

							// cid is read only after addOrUpdate has saved the channel, and every
							// plan of this channel below stores that value as its cid.
							ManagerFactory.getChannelManager().addOrUpdate(channelBean);
                            int cid = channelBean.getId();

                            // 处理计划
                            List<PBMessage.Plan> listP = ch.getPlanListList();
                            for (PBMessage.Plan p : listP) {
                                PlanBean planBean = new PlanBean();
                                planBean.setCid(cid);
                                planBean.setDeviceAccount(p.getDeviceAccount());
                                planBean.setPlanAccount(p.getPlanAccount());
                                planBean.setPlanAcctid(p.getPlanAcctid());
                                planBean.setPlanName(p.getPlanName());
                                planBean.setType(p.getType());
                                planBean.setDeviceMac(p.getDeviceMac());
                                planBean.setDeviceChannel(p.getDeviceChannel());
                                planBean.setInfraredId(p.getInfraredId());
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
                                // stateString and the ArcState fields (mode, wind capacity,
                                // temperature) are copied only when present in the message.
                                // Otherwise the new PlanBean keeps its own defaults for them.
                                if(p.hasStateString()) {
                                    planBean.setStateString(p.getStateString());
                                }

								p.getArcState();
                                if(p.hasArcState() && p.getArcState() != null) {
                                    planBean.setMode(p.getArcState().getModel());
                                    planBean.setWindCapacity(p.getArcState().getWindCapacity());
                                    planBean.setTemperature(p.getArcState().getTemperature());
                                }

								ManagerFactory.getPlanManager().addOrUpdate(planBean);
                            }
                        }
                        deviceBean.setChannelList(listChannelBean);

                        // The remaining device fields are set only after every channel and plan
                        // has been saved, and the device row is written last.
                        deviceBean.setDevicePD(de.getDevicePD());
                        deviceBean.setGroupId(de.getGroupId());
                        deviceBean.setPri(de.getPri());
                        deviceBean.setPanId(de.getPanId());
                        deviceBean.setUserId(de.getUserId());
                        deviceBean.setProductId(de.getProductId());

						ManagerFactory.getDeviceManager().addOrUpdate(deviceBean);
                } else if(protoName.equals(PBMessage.Infrared.getDescriptor().getFullName())) {
					PBMessage.Infrared.Builder builder = PBMessage.Infrared.newBuilder()
							.mergeFrom(buffer);
					PBMessage.Infrared responseS = builder.build();
					Map<String, Object> map = new HashMap<>();
					map.put("infraredId", responseS.getControlId());
					List<PlanBean> planBeanList = ManagerFactory.getPlanManager().getListByParams(map);

					List<PBMessage.Plan> listP = responseS.getPlanListList();
                    List<PlanBean> planBeanListTmp = new ArrayList<PlanBean>();
                    for(PlanBean pb : planBeanList) {
                        for(PBMessage.Plan p : listP) {
                            if(pb.getInfraredId() == p.getInfraredId() && pb.getPlanName().equals(p.getPlanName())) {
                                break;
                            }
                        }
                        planBeanListTmp.add(pb);
                    }

					// Every plan in the message is saved through addOrUpdate with cid fixed at 0,
					// unlike the Device branch where cid is the saved channel's id. A message with
					// an empty plan list writes nothing.
					for (PBMessage.Plan p : listP) {
						PlanBean planBean = new PlanBean();
						planBean.setCid(0);
						planBean.setDeviceAccount(p.getDeviceAccount());
						planBean.setPlanAccount(p.getPlanAccount());
						planBean.setPlanAcctid(p.getPlanAcctid());
						planBean.setPlanName(p.getPlanName());
						planBean.setType(p.getType());
						planBean.setDeviceMac(p.getDeviceMac());
						planBean.setDeviceChannel(p.getDeviceChannel());
						planBean.setInfraredId(p.getInfraredId());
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
						if (p.hasStateString()) {
							planBean.setStateString(p.getStateString());
						}
						if (p.hasArcState() && p.getArcState() != null) {
							planBean.setMode(p.getArcState().getModel());
							planBean.setWindCapacity(p.getArcState().getWindCapacity());
							planBean.setTemperature(p.getArcState().getTemperature());
						}
						ManagerFactory.getPlanManager().addOrUpdate(planBean);
					}
				} else if(protoName.equals(PBMessage.ModifyPlanRequestCS.getDescriptor().getFullName())) {
					PBMessage.ModifyPlanRequestCS.Builder builder = PBMessage.ModifyPlanRequestCS.newBuilder()
                            .mergeFrom(buffer);
					PBMessage.ModifyPlanRequestCS responseS = builder.build();
                    Map<String, Object> map = new HashMap<>();
                    // The plan is located in one of two ways. When infraredId is present, it is
                    // found by infraredId and planName; otherwise by deviceMac, deviceChannel and
                    // planName. Only the first match is used, and a null or empty result leaves
                    // planBean null. For example, a message with no infraredId, MAC M, channel 2
                    // and name Night queries those three keys and takes element 0.
                    PlanBean planBean = null;
                    if(responseS.hasInfraredId()) {
                        map.put("infraredId", responseS.getInfraredId());
                        map.put("planName", responseS.getPlanName());
						List<PlanBean> planBeanList = ManagerFactory.getPlanManager().getListByParams(map);
						if(planBeanList != null && planBeanList.size() > 0) {
						    planBean = planBeanList.get(0);
                        }
                    } else {
                        map.put("deviceMac", responseS.getDeviceMac());
                        map.put("deviceChannel", responseS.getDeviceChannel());
                        map.put("planName", responseS.getPlanName());
						List<PlanBean> planBeanList = ManagerFactory.getPlanManager().getListByParams(map);
						if(planBeanList != null && planBeanList.size() > 0) {
						    planBean = planBeanList.get(0);
                        }
                        // Only on the MAC path, and only when both the channel row and the plan
                        // exist, is the plan's cid re-pointed to that channel's id. The infrared
                        // path keeps the stored cid.
                        if (responseS.hasDeviceMac()) {
							String mac = responseS.getDeviceMac();
							int channelNum = responseS.getDeviceChannel();
							ChannelBean channelBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(mac, channelNum);
							if(channelBean != null && planBean != null) {
								int cid = channelBean.getId();
								planBean.setCid(cid);
							}
                        }
                    }
                    // A missing plan only shows a toast: nothing is written and no listener is
                    // called.
                    if(planBean == null) {
                        LsToast.show("修改的计划不存在");
                    } else {

                        // Fields with a has-check are overwritten only when sent. The rest are
                        // always overwritten, so an absent one is stored as its protobuf default,
                        // such as 0 or an empty string. planPass and stateString are not touched
                        // here, and update is used because the row came from the database.
                        planBean.setDeviceAccount(responseS.getDeviceAccout());
                        planBean.setPlanAccount(responseS.getPlanAccount());
                        planBean.setPlanAcctid(responseS.getPlanAcctid());
                        planBean.setPlanName(responseS.getPlanName());
                        planBean.setType(responseS.getType());
                        if (responseS.hasDeviceMac()) {
                            planBean.setDeviceMac(responseS.getDeviceMac());
                        }
                        if (responseS.hasDeviceChannel()) {
                            planBean.setDeviceChannel(responseS.getDeviceChannel());
                        }
                        if (responseS.hasInfraredId()) {
							planBean.setInfraredId(responseS.getInfraredId());
                        }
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
						ManagerFactory.getPlanManager().update(planBean);
                    }
				} else if(protoName.equals(PBOperator.OperatorOpenZigbeeCS.getDescriptor().getFullName())) {
					PBOperator.OperatorOpenZigbeeCS.Builder builder = PBOperator.OperatorOpenZigbeeCS.newBuilder()
							.mergeFrom(buffer);
					PBOperator.OperatorOpenZigbeeCS responseS = builder.build();

					// A matching channel gets the message's pri, and its protoInf is stored as
					// lastZigbeeInfo. If no channel exists for the MAC and channel number, nothing
					// is saved and the listener is not called.
					String order = responseS.getProtoInf();
					int pri = responseS.getPri();
					ChannelBean channelBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(responseS.getDeviceMac(), responseS.getChannel());
					if(channelBean != null) {
						channelBean.setPri(pri);
						channelBean.setLastZigbeeInfo(order);
						ManagerFactory.getChannelManager().update(channelBean);
					}
				} else if(protoName.equals(PBMessage.ModifyMultiDeviceRequestCS.getDescriptor().getFullName())) {
					PBMessage.ModifyMultiDeviceRequestCS.Builder builder = PBMessage.ModifyMultiDeviceRequestCS.newBuilder()
							.mergeFrom(buffer);
					PBMessage.ModifyMultiDeviceRequestCS responseS = builder.build();

					// Entries whose MAC and channel have no stored row are skipped. The listener
					// still gets refreshView once after the loop, even when every entry was
					// skipped or the list was empty.
					for(int i = 0; i < responseS.getModifyListCount(); i++) {
						PBMessage.ModifyDeviceChannelRequestCS c = responseS.getModifyList(i);
						ChannelBean channelBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(c.getDeviceMac(), c.getDeviceChannel());
						if(channelBean == null) {
							continue;
						}
						channelBean.setChannelNickName(c.getChannelName());
						ManagerFactory.getChannelManager().update(channelBean);
					}

					if(decodeListener != null) {
						decodeListener.onSuccess(refreshView);
					}
				} else if(protoName.equals(PBMessage.DeleteBindDeviceRequestCS.getDescriptor().getFullName())) {
					PBMessage.DeleteBindDeviceRequestCS.Builder builder = PBMessage.DeleteBindDeviceRequestCS.newBuilder()
							.mergeFrom(buffer);
					PBMessage.DeleteBindDeviceRequestCS responseS = builder.build();

					// Channels are removed before the device, both matched on deviceMac. Plans and
					// PM records for that MAC are not touched in this branch.
					ManagerFactory.getChannelManager().delByParams("deviceMac", responseS.getDeviceMac());
					ManagerFactory.getDeviceManager().delByParams("deviceMac", responseS.getDeviceMac());

					if(decodeListener != null) {
						decodeListener.onSuccess(refreshView);
					}
				} else {
					// Unknown types are logged and otherwise ignored, with no listener call.
					LogUtils.e("CommonController", "protoName = " + protoName + "");
				}
			}
		});
	}

}
