/*
 * Persists each timing plan as a row of rc_plan. A row records who made the plan, what it targets,
 * the weekdays and start time it runs on, its length and the state it applies. Every row has both
 * the deviceMac/deviceChannel pair and infraredId, and the class does not require that only one of
 * them is set. The seven weekday booleans each select one day independently, so a plan for Monday
 * to Friday has those five set true and saturday and sunday set false.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * A timing plan of a device channel (deviceMac, deviceChannel, cid) or of an infrared panel
 * (infraredId). arcState is only carried to the request, not stored.
 */
@DatabaseTable(tableName = "rc_plan")
public class PlanBean extends BaseBean {

    /**
     * The database assigns this key on insert. cid is a separate column that the caller sets.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int cid;
    /**
     * deviceAccount, planAccount and planAcctid are separate columns, each stored as given.
     */
    @DatabaseField
    private String deviceAccount;
    @DatabaseField
    private String planAccount;
    @DatabaseField
    private int planAcctid;
    @DatabaseField
    private String planName;
    /**
     * type and planType are two separate int columns, and this class gives neither one a meaning.
     */
    @DatabaseField
    private int type;
    @DatabaseField
    private String deviceMac;
    @DatabaseField
    private int deviceChannel;
    /**
     * Defaults to 0 if never set.
     */
    @DatabaseField
    private long infraredId;
    @DatabaseField
    private int planType;
    /**
     * Each day is its own boolean column. A plan with all seven days false is still stored,
     * because nothing here requires at least one day.
     */
    @DatabaseField
    private boolean monday;
    @DatabaseField
    private boolean tuesday;
    @DatabaseField
    private boolean wednesday;
    @DatabaseField
    private boolean thursday;
    @DatabaseField
    private boolean friday;
    @DatabaseField
    private boolean saturday;
    @DatabaseField
    private boolean sunday;
    /**
     * startHour and startMin are separate ints, so a 7:30 start is stored as 7 and 30. No range is
     * checked on either value.
     */
    @DatabaseField
    private int startHour;
    @DatabaseField
    private int startMin;
    /**
     * lastTime is an int, and this class fixes no unit for it.
     */
    @DatabaseField
    private int lastTime;
    @DatabaseField
    private int planPass;
    /**
     * This starts as an empty string rather than null, so a new plan saves a non-null value unless
     * setStateString(null) is called.
     */
    @DatabaseField
    private String stateString = "";
    /**
     * mode, windCapacity and temperature are columns on the plan itself, separate from the
     * unstored arcState, so these are the air-conditioner values that a read of the row returns.
     */
    @DatabaseField
    private int mode;
    @DatabaseField
    private int windCapacity;
    @DatabaseField
    private int temperature;
    /**
     * This field has no column. A plan read back from rc_plan has arcState null until a caller
     * sets it.
     */
    private ArcStateBean arcState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getDeviceAccount() {
        return deviceAccount;
    }

    public void setDeviceAccount(String deviceAccount) {
        this.deviceAccount = deviceAccount;
    }

    public String getPlanAccount() {
        return planAccount;
    }

    public void setPlanAccount(String planAccount) {
        this.planAccount = planAccount;
    }

    public int getPlanAcctid() {
        return planAcctid;
    }

    public void setPlanAcctid(int planAcctid) {
        this.planAcctid = planAcctid;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getDeviceChannel() {
        return deviceChannel;
    }

    public void setDeviceChannel(int deviceChannel) {
        this.deviceChannel = deviceChannel;
    }

    public long getInfraredId() {
        return infraredId;
    }

    public void setInfraredId(long infraredId) {
        this.infraredId = infraredId;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public int getPlanPass() {
        return planPass;
    }

    public void setPlanPass(int planPass) {
        this.planPass = planPass;
    }

    public String getStateString() {
        return stateString;
    }

    public void setStateString(String stateString) {
        this.stateString = stateString;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getWindCapacity() {
        return windCapacity;
    }

    public void setWindCapacity(int windCapacity) {
        this.windCapacity = windCapacity;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public ArcStateBean getArcState() {
        return arcState;
    }

    /**
     * Keeps the given reference without copying it.
     */
    public void setArcState(ArcStateBean arcState) {
        this.arcState = arcState;
    }
}
