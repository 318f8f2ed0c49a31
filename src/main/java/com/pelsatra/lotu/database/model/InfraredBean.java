/*
 * Persists each infrared remote panel as a row of rc_infrared. A row holds a MAC, the panel's
 * name, its numeric state, type, code and brand, its owner, room and icon. Reading a row back
 * fills every annotated field but leaves arcStateBean null until a caller sets it. Saving the
 * panel never writes that state.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * An infrared remote panel, keyed by its control id. Its air-conditioner state is an
 * ArcStateBean row with the same id, attached by InfraredManager and not stored here.
 */
@DatabaseTable(tableName = "rc_infrared")
public class InfraredBean extends BaseBean {

    /**
     * The caller supplies this key. ArcStateBean.controlId, PlanBean.infraredId and
     * ExecParameterBean.infraredId use the same long value to refer to this panel.
     */
    @DatabaseField(id = true)
    private long controlId;
    /**
     * This column is named mac here but deviceMac on DeviceBean and ChannelBean, so a query must
     * use each table's own column name.
     */
    @DatabaseField
    private String mac;
    @DatabaseField
    private String name;
    @DatabaseField
    private int state;
    @DatabaseField
    private int type;
    @DatabaseField
    private int code;
    @DatabaseField
    private int owner;
    @DatabaseField
    private long groupId;
    @DatabaseField
    private int brand;
    @DatabaseField
    private int noticeInfo;
    @DatabaseField
    private int iconSn;
    @DatabaseField
    private String iconName;
    /**
     * Stored as a long, the same type as controlId.
     */
    @DatabaseField
    private long bindTV;
    /**
     * This plain field has no column and is reached only through the accessors below.
     */
    private ArcStateBean arcStateBean;

    public long getControlId() {
        return controlId;
    }

    public void setControlId(long controlId) {
        this.controlId = controlId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public int getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(int noticeInfo) {
        this.noticeInfo = noticeInfo;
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

    public long getBindTV() {
        return bindTV;
    }

    public void setBindTV(long bindTV) {
        this.bindTV = bindTV;
    }

    public ArcStateBean getArcStateBean() {
        return arcStateBean;
    }

    /**
     * Keeps the given reference, so later changes to that ArcStateBean show through this bean.
     * Persisting the state needs a separate save of the ArcStateBean itself.
     */
    public void setArcStateBean(ArcStateBean arcStateBean) {
        this.arcStateBean = arcStateBean;
    }
}
