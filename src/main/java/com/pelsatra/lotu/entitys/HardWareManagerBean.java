/*
 * Row model for one hardware device in a management list. It holds a device-type label, the
 * device's channel list, an int visibility flag, the MAC string, a tv_pd text, a remote-control
 * relation id and a group id. It has no logic beyond accessors and toString.
 */
package com.pelsatra.lotu.entitys;

import com.pelsatra.lotu.database.model.ChannelBean;

import java.util.List;

public class HardWareManagerBean {

    private  String tv_deviceType;

    /**
     * The setter keeps the list reference it is given and makes no copy, so later changes made by
     * the caller show up here.
     */
    private List<ChannelBean> channels;

    /**
     * A plain int flag with no check on its range here; its meaning is set by the callers.
     */
    private int isGone;
    private  String deviceMac;
    private String tv_pd;
    private long remoteId; //遥控关系
    private long groupId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getTv_deviceType() {
        return tv_deviceType;
    }

    public void setTv_deviceType(String tv_deviceType) {
        this.tv_deviceType = tv_deviceType;
    }

    public List<ChannelBean> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelBean> channels) {
        this.channels = channels;
    }

    public int getIsGone() {
        return isGone;
    }

    public void setIsGone(int isGone) {
        this.isGone = isGone;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getTv_pd() {
        return tv_pd;
    }

    public void setTv_pd(String tv_pd) {
        this.tv_pd = tv_pd;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    /**
     * The channels entry prints through the list's toString, which calls toString on each
     * ChannelBean. remoteId is printed inside quotes even though it is a long.
     */
    @Override
    public String toString() {
        return "HardWareManagerBean{" +
                "tv_deviceType='" + tv_deviceType + '\'' +
                ", channels=" + channels +
                ", isGone=" + isGone +
                ", deviceMac='" + deviceMac + '\'' +
                ", tv_pd='" + tv_pd + '\'' +
                ", remoteId='" + remoteId + '\'' +
                ", groupId=" + groupId +
                '}';
    }
}
