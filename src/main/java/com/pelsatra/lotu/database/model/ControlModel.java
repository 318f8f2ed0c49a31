/*
 * Holds the display data of one control card: the stored bean it came from, plus the name, status
 * flags, formatted value and unit, colour and icon number shown for it. The class has no table
 * annotation, so ORMLite never saves it.
 */
package com.pelsatra.lotu.database.model;

import com.pelsatra.lotu.database.BaseBean;

/**
 * One card of the control tab, built from a stored channel by TabControlManager.
 */
public class ControlModel {

    /**
     * Typed as BaseBean so that a card can wrap a ChannelBean, an InfraredBean or another stored
     * bean. A caller must check the runtime type before casting it back.
     */
    private BaseBean bean;
    private String name;
    private boolean online;
    private boolean on;
    /**
     * value and unit are separate strings, so a reading of 25 in degrees is held as "25" in value
     * and the degree text in unit.
     */
    private String value;
    private String unit;
    private int bgColor;
    private int iconSn;

    public BaseBean getBean() {
        return bean;
    }

    public void setBean(BaseBean bean) {
        this.bean = bean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getIconSn() {
        return iconSn;
    }

    public void setIconSn(int iconSn) {
        this.iconSn = iconSn;
    }
}
