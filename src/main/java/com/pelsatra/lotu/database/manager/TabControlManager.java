/*
 * Builds the control-tab cards by reading the stored channels and then the infrared remotes
 * through ManagerFactory, wrapping each in a ControlModel. Channel cards come first, each taking
 * its background colour, icon and on state from its device class. A non-zero stored icon number
 * overrides the class default icon. While channels are read, a map from lower-cased MAC to online
 * flag is filled, and the remote pass reads that map to mark remotes online, so the channel loop
 * must run first. Nothing is kept between calls.
 */
package com.pelsatra.lotu.database.manager;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabControlManager {

    /**
     * Builds the cards for the control tab from every stored channel and infrared remote.
     */
    public static List<ControlModel> getControlList() {
        ControlModel controlModel;
        Map<String, Boolean> macOnLineStatus = new HashMap<>();
        List<ControlModel> controlModelList = new ArrayList<>();
        // A null channel list skips the loop, and the result then holds only remote cards.
        List<ChannelBean> listChannelBean = ManagerFactory.getChannelManager().getListByParams(null);
        if (listChannelBean != null) {
            for (ChannelBean channelBean : listChannelBean) {
                // Every channel makes it into the result; each gets its colour, icon and on state
                // from the class branches below.
                    controlModel = new ControlModel();
                    controlModel.setBean(channelBean);
                    controlModel.setName(channelBean.getChannelNickName());
                    // A state of 1 marks the channel online and any other value leaves it offline,
                    // unless a class branch below forces it online.
                    controlModel.setOnline(channelBean.getState() == 1);
                    // Class 31 channels are always shown on, and their channel number picks the
                    // reading shown: 0 temperature in degrees Celsius, 1 humidity in percent, 2 a
                    // light description. Any other channel number leaves value, unit and icon
                    // unset.
                    if (channelBean.getDeviceclas() == 31) {//如果是探头
                        //判断是哪个通道
                        controlModel.setOn(true);
                        // Here the background colour is chosen by channel number, not by device
                        // class as in the other branches.
                        controlModel.setBgColor(Utils.getBgColor(channelBean.getChannelNumber()));
                        switch (channelBean.getChannelNumber()) {
                            case 0:
                                //温度
                                controlModel.setValue(channelBean.getTemperature() + "");
                                controlModel.setUnit("\u2103");
                                // An icon number of 0 means no custom icon, so the class default
                                // is used, here R.mipmap.icon__05; any other number is mapped
                                // through Utils.getIcon.
                                controlModel.setIconSn(channelBean.getIconSn() == 0 ? R.mipmap.icon__05 : Utils.getIcon(channelBean.getIconSn()));
                                break;
                            case 1:
                                //湿度
                                controlModel.setValue(channelBean.getHimudity() + "");
                                controlModel.setUnit("%");
                                controlModel.setIconSn(channelBean.getIconSn() == 0 ? R.mipmap.icon__03 : Utils.getIcon(channelBean.getIconSn()));
                                break;
                            case 2:
                                //光照强度
                                controlModel.setValue(Utils.getSunDsc(channelBean.getIllumination()) + "");
                                controlModel.setUnit("");
                                controlModel.setIconSn(channelBean.getIconSn() == 0 ? R.mipmap.icon__21 : Utils.getIcon(channelBean.getIconSn()));
                                break;
                        }
                    } else if (channelBean.getDeviceclas() == 22) {//如果是空调
                        controlModel.setBgColor(Utils.getBgColor(22));
                        controlModel.setIconSn(channelBean.getIconSn() == 0 ? R.mipmap.icon__04 : Utils.getIcon(channelBean.getIconSn()));
                        // For this and the following classes, a channel state of 1 shows as on and
                        // anything else as off.
                        controlModel.setOn(channelBean.getChannelState() == 1);
                    } else if (channelBean.getDeviceclas() == 101) {//如果是门锁
                        controlModel.setBgColor(Utils.getBgColor(101));
                        controlModel.setIconSn(channelBean.getIconSn() == 0 ? R.mipmap.icon__54 : Utils.getIcon(channelBean.getIconSn()));
                        // Door lock cards are always shown off, whatever the channel state.
                        controlModel.setOn(false);
                    } else if (channelBean.getDeviceclas() == 11) {//如果是空气净化器
                        controlModel.setBgColor(Utils.getBgColor(11));
                        controlModel.setIconSn(channelBean.getIconSn() == 0 ? R.mipmap.icon__01 : Utils.getIcon(channelBean.getIconSn()));
                        controlModel.setOn(channelBean.getChannelState() == 1);
                    } else if (channelBean.getDeviceclas() == 81) {//如果是窗帘
                        controlModel.setBgColor(Utils.getBgColor(81));
                        controlModel.setIconSn(channelBean.getIconSn() == 0 ? R.mipmap.icon__01 : Utils.getIcon(channelBean.getIconSn()));
                        controlModel.setOn(channelBean.getChannelState() == 1);
                    } else if (channelBean.getDeviceclas() == 71) {//自动门
                        controlModel.setBgColor(Utils.getBgColor(71));
                        controlModel.setIconSn(channelBean.getIconSn() == 0 ? R.mipmap.icon__13 : Utils.getIcon(channelBean.getIconSn()));
                        controlModel.setOn(channelBean.getChannelState() == 1);
                        // Classes 71 and 41 are forced online, overriding the state check above,
                        // so their MAC also counts as online in the map below.
                        controlModel.setOnline(true);
                    } else if (channelBean.getDeviceclas() == 41) {//地热
                        controlModel.setBgColor(Utils.getBgColor(41));
                        controlModel.setIconSn(channelBean.getIconSn() == 0 ? R.mipmap.icon__06 : Utils.getIcon(channelBean.getIconSn()));
                        controlModel.setOn(channelBean.getChannelState() == 1);
                        controlModel.setOnline(true);
                    } else if (channelBean.getDeviceclas() == 151) {//风机
                        controlModel.setBgColor(Utils.getBgColor(151));
                        controlModel.setIconSn(channelBean.getIconSn() == 0 ? R.mipmap.icon__57 : Utils.getIcon(channelBean.getIconSn()));
                        controlModel.setOn(channelBean.getChannelState() == 1);
                    } else if (channelBean.getDeviceclas() == 111) {//手机发射红外
                        controlModel.setBgColor(Utils.getBgColor(111));
                        controlModel.setIconSn(channelBean.getIconSn() == 0 ? R.mipmap.icon__57 : Utils.getIcon(channelBean.getIconSn()));
                        // Class 111 is shown on regardless of channel state. A channel of any
                        // class not listed here keeps the default colour, icon and on state of a
                        // new ControlModel.
                        controlModel.setOn(true);
                    }
                    // MAC keys are stored in lower case; a MAC counts as online when any of its channels is.
                    String macKey = channelBean.getDeviceMac().toLowerCase();
                    // Boolean.TRUE.equals treats a missing key as false. Example: a MAC whose
                    // channels arrive online and then offline stores true || false = true, then
                    // false || true = true.
                    macOnLineStatus.put(macKey, controlModel.isOnline() || Boolean.TRUE.equals(macOnLineStatus.get(macKey)));
                    controlModelList.add(controlModel);
            }
        }
        // Infrared remotes follow the channels; a remote is online while the device it is bound
        // to is.
        List<InfraredBean> listInfraredBean = ManagerFactory.getInfraredManager().getListByParams(null);
        if (listInfraredBean != null) {
            for (InfraredBean infraredBean : listInfraredBean) {
                controlModel = new ControlModel();
                controlModel.setBean(infraredBean);
                controlModel.setName(infraredBean.getName());
                // A remote with a null MAC, or a MAC that matched no channel, gets null here and
                // is shown offline. Lower-casing matches the keys written in the channel loop.
                Boolean online = infraredBean.getMac() == null ? null : macOnLineStatus.get(infraredBean.getMac().toLowerCase());
                controlModel.setOnline(online != null && online);
                // Every remote card uses the same background colour and is always shown on. An
                // icon number of 0 falls back to R.mipmap.remote_airconditioner.
                controlModel.setBgColor(Utils.getBgColor(2001));
                controlModel.setIconSn(infraredBean.getIconSn() == 0 ? R.mipmap.remote_airconditioner : Utils.getIcon(infraredBean.getIconSn()));
                controlModel.setOn(true);
                controlModelList.add(controlModel);
            }
        }
        return controlModelList;
    }
}
