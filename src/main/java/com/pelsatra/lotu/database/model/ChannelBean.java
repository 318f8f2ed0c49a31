/*
 * Persists one channel of a bound device as a row of rc_channel, with its display name, icon,
 * room, state columns and latest readings. The database assigns the key. The owning device is
 * found by matching deviceMac to DeviceBean's key, and channelNumber tells the channels of one
 * device apart. DeviceBean can carry a list of these beans in memory, but only this table stores
 * them.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * One channel of a device, found by deviceMac plus channelNumber (see ChannelManager).
 */
@DatabaseTable(tableName = "rc_channel")
public class ChannelBean extends BaseBean {

    /**
     * This is a surrogate key filled in on insert. Lookups go through deviceMac plus
     * channelNumber, which carry no unique constraint here, so a caller must update an existing
     * row rather than insert a second one for the same pair.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * This must equal DeviceBean.deviceMac of the owning device, or the channel will not be found
     * with it.
     */
    @DatabaseField
    private String deviceMac;
    @DatabaseField
    private int channelNumber;
    @DatabaseField
    private String channelNickName;
    @DatabaseField
    private int deviceclas;
    /**
     * This has the same long type as GroupBean's key groupId.
     */
    @DatabaseField
    private long groupId;
    /**
     * state and channelState are two separate int columns, and this class does not relate them.
     */
    @DatabaseField
    private int state;
    @DatabaseField
    private int channelState;
    @DatabaseField
    private int noticeInfo;
    /**
     * temperature, himudity and illumination are ints stored exactly as given, with no scale
     * applied in this class.
     */
    @DatabaseField
    private int temperature;
    @DatabaseField
    private int himudity;
    @DatabaseField
    private int illumination;
    @DatabaseField
    private int iconSn;
    @DatabaseField
    private String iconName;
    /**
     * This is kept as raw text, and nothing in this class parses it.
     */
    @DatabaseField
    private String lastZigbeeInfo;
    @DatabaseField
    private int pri;
    @DatabaseField
    private int sort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getChannelNickName() {
        return channelNickName;
    }

    public void setChannelNickName(String channelNickName) {
        this.channelNickName = channelNickName;
    }

    public int getDeviceclas() {
        return deviceclas;
    }

    public void setDeviceclas(int deviceclas) {
        this.deviceclas = deviceclas;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getChannelState() {
        return channelState;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    public int getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(int noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHimudity() {
        return himudity;
    }

    public void setHimudity(int himudity) {
        this.himudity = himudity;
    }

    public int getIllumination() {
        return illumination;
    }

    public void setIllumination(int illumination) {
        this.illumination = illumination;
    }

    public int getIconSn() {
        return iconSn;
    }

    public void setIconSn(int iconSn) {
        this.iconSn = iconSn;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getLastZigbeeInfo() {
        return lastZigbeeInfo;
    }

    public void setLastZigbeeInfo(String lastZigbeeInfo) {
        this.lastZigbeeInfo = lastZigbeeInfo;
    }

    public int getPri() {
        return pri;
    }

    public void setPri(int pri) {
        this.pri = pri;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
