/*
 * Holds the settings last applied to an infrared air-conditioner panel as one ORMLite row of
 * rc_arc_state, so they can be read back later. Every column is a plain int with a getter and
 * setter, and the class neither checks nor converts any value.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * Last known air-conditioner state of an infrared panel, keyed by the panel control id.
 */
@DatabaseTable(tableName = "rc_arc_state")
public class ArcStateBean extends BaseBean {

    /**
     * The caller supplies this key; the database does not generate it. It must equal the panel's
     * InfraredBean.controlId, and two beans with the same id address the same row.
     */
    @DatabaseField(id = true)
    private long controlId;
    /**
     * This column and the ones below default to 0 when never set, so a fresh bean saves zeros.
     * Nothing here limits temperature or the other values to a range.
     */
    @DatabaseField
    private int temperature;
    @DatabaseField
    private int windCapacity;
    @DatabaseField
    private int manualWind;
    @DatabaseField
    private int autoWind;
    @DatabaseField
    private int switchData;
    @DatabaseField
    private int button;
    @DatabaseField
    private int model;

    public long getControlId() {
        return controlId;
    }

    public void setControlId(long controlId) {
        this.controlId = controlId;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getWindCapacity() {
        return windCapacity;
    }

    public void setWindCapacity(int windCapacity) {
        this.windCapacity = windCapacity;
    }

    public int getManualWind() {
        return manualWind;
    }

    public void setManualWind(int manualWind) {
        this.manualWind = manualWind;
    }

    public int getAutoWind() {
        return autoWind;
    }

    public void setAutoWind(int autoWind) {
        this.autoWind = autoWind;
    }

    public int getSwitchData() {
        return switchData;
    }

    public void setSwitchData(int switchData) {
        this.switchData = switchData;
    }

    public int getButton() {
        return button;
    }

    public void setButton(int button) {
        this.button = button;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }
}
