/*
 * Describes one action of a smart-home scene. The target is either a device channel, given by
 * deviceMac and channelNumber, or an infrared panel, given by infraredId. The action itself is a
 * parameter id, an exec type and an exec string, with a name for display.
 */
package com.pelsatra.lotu.database.model;

import com.pelsatra.lotu.database.BaseBean;

/**
 * Not a table. Instances live as JSON inside SmartHomeBean.execParameter, and Gson matches them
 * by field name.
 */
public class ExecParameterBean extends BaseBean {

    /**
     * Gson matches JSON keys to these field names. Renaming a field means values already stored
     * under the old name are no longer read into it, and the renamed field is left at its default.
     */
    private String deviceMac;
    private int channelNumber;
    /**
     * This has the same long type as InfraredBean.controlId.
     */
    private long infraredId;
    private long paramId;
    private int execType;
    private String execString;
    private String name;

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

    public long getInfraredId() {
        return infraredId;
    }

    public void setInfraredId(long infraredId) {
        this.infraredId = infraredId;
    }

    public long getParamId() {
        return paramId;
    }

    public void setParamId(long paramId) {
        this.paramId = paramId;
    }

    public int getExecType() {
        return execType;
    }

    public void setExecType(int execType) {
        this.execType = execType;
    }

    public String getExecString() {
        return execString;
    }

    public void setExecString(String execString) {
        this.execString = execString;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
