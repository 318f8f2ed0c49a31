/*
 * Declares the columns that PMRecord10 and PMRecord25 share. The class is abstract and has no
 * table of its own, so it is never stored directly. ORMLite picks up these inherited fields for
 * each subclass's table.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.pelsatra.lotu.database.BaseBean;

/**
 * One hourly PM reading of a purifier channel (mac, channelNum): the columns that the PM10 and
 * PM2.5 tables share.
 */
public abstract class PMRecord extends BaseBean {

    /**
     * Ids are generated separately in each subclass table, so a PMRecord10 row and a PMRecord25
     * row can have the same id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String mac;
    @DatabaseField
    private int channelNum;
    /**
     * day and hour are plain ints, so a reading at 14:00 is stored with hour 14. Nothing in this
     * class limits hour to the range 0 to 23.
     */
    @DatabaseField
    private int day;
    @DatabaseField
    private int hour;
    @DatabaseField
    private int pm;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }
}
