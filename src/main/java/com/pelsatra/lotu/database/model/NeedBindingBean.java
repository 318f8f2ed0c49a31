/*
 * Keeps one row per MAC in rc_need_binding, holding the device's IP, class, uid, pid, password,
 * pan id and update time. When the same MAC is seen again, it addresses the existing row instead
 * of adding a new one.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * An unbound device found on the local network, keyed by its MAC.
 */
@DatabaseTable(tableName = "rc_need_binding")
public class NeedBindingBean extends BaseBean {

    /**
     * The caller supplies this key, so the same MAC found twice maps to a single row.
     */
    @DatabaseField(id = true)
    private String mac;
    @DatabaseField
    private String ip;
    @DatabaseField
    private int diviceClass;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String pid;
    /**
     * The value is written to the column as plain text, exactly as set.
     */
    @DatabaseField
    private String password;
    /**
     * This has the same int type as DeviceBean.panId.
     */
    @DatabaseField
    private int panId;
    @DatabaseField
    private long updateTime;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getDiviceClass() {
        return diviceClass;
    }

    public void setDiviceClass(int diviceClass) {
        this.diviceClass = diviceClass;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPanId() {
        return panId;
    }

    public void setPanId(int panId) {
        this.panId = panId;
    }

    /**
     * The class reads no clock, so the stored time is whatever value the caller passes.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
