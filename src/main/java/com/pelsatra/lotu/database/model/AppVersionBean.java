/*
 * An OrmLite row in table rc_app_version describing one downloadable control panel. It stores its
 * version number num, related uid, pid and cid ids, name and description, two long timestamps,
 * download URL and a MAC. The class only gets and sets fields; dsc, createTime and updateTime have
 * setters but no getters here.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * Version of a downloaded web control panel, keyed by the panel id.
 */
@DatabaseTable(tableName = "rc_app_version")
public class AppVersionBean extends BaseBean {

    /**
     * id = true marks a primary key that the caller supplies rather than one generated by the
     * database, so each row needs its id set before it is stored.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private int num;
    @DatabaseField
    private long uid;
    @DatabaseField
    private long pid;
    @DatabaseField
    private long cid;
    @DatabaseField
    private String name;
    @DatabaseField
    private String dsc;
    @DatabaseField
    private long createTime;
    @DatabaseField
    private long updateTime;
    /**
     * Stored under the column name downloadurl, since OrmLite takes the field name when none is
     * given.
     */
    @DatabaseField
    private String downloadurl;
    @DatabaseField
    private String mac;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
