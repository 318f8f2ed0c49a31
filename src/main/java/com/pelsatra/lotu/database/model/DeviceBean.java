/*
 * Persists each bound device as one row of rc_device, with its class, state, owner ids, room,
 * product and pan id. ChannelBean rows carry the same MAC text to point back at the device. Saving
 * a device writes none of the channels held in channelList; each channel must be saved as a
 * ChannelBean row of its own.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;
import java.util.List;

/**
 * A bound device, keyed by its MAC. Its channels are stored as ChannelBean rows;
 * channelList is only carried, not stored.
 */
@DatabaseTable(tableName = "rc_device")
public class DeviceBean extends BaseBean {

    /**
     * The caller supplies this key; it is not generated. It must be set before saving, because
     * updates and lookups by id go through this value.
     */
    @DatabaseField(id = true)
    private String deviceMac;
    @DatabaseField
    private int deviceclas;
    @DatabaseField
    private int state;
    @DatabaseField
    private int acctid;
    /**
     * This has the same long type as GroupBean.groupId.
     */
    @DatabaseField
    private long groupId;
    @DatabaseField
    private String devicePD;
    @DatabaseField
    private int pri;
    @DatabaseField
    private int panId;
    /**
     * userId is a long and acctid is an int. They are separate columns, and this class does not
     * tie them together.
     */
    @DatabaseField
    private long userId;
    @DatabaseField
    private int productId;
    private List<ChannelBean> channelList;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getDeviceclas() {
        return deviceclas;
    }

    public void setDeviceclas(int deviceclas) {
        this.deviceclas = deviceclas;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAcctid() {
        return acctid;
    }

    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getDevicePD() {
        return devicePD;
    }

    public void setDevicePD(String devicePD) {
        this.devicePD = devicePD;
    }

    public int getPri() {
        return pri;
    }

    public void setPri(int pri) {
        this.pri = pri;
    }

    public int getPanId() {
        return panId;
    }

    public void setPanId(int panId) {
        this.panId = panId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * bean.
     */
    public void setChannelList(List<ChannelBean> channelList) {
        this.channelList = channelList;
    }
}
