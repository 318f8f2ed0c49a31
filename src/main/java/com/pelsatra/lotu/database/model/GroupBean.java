/*
 * Stores one room as a row of rc_group, holding its name and the acctid of its owner. DeviceBean,
 * ChannelBean and InfraredBean refer to a room through their own long groupId fields.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * A room (group) of devices, keyed by its server group id.
 */
@DatabaseTable(tableName = "rc_group")
public class GroupBean extends BaseBean {

    /**
     * The caller sets this key; it is not generated. Saving two beans with the same id targets a
     * single row.
     */
    @DatabaseField(id = true)
    private long groupId;
    @DatabaseField
    private String groupName;
    /**
     * This has the same int type as DeviceBean.acctid.
     */
    @DatabaseField
    private int ownerAcctid;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getOwnerAcctid() {
        return ownerAcctid;
    }

    public void setOwnerAcctid(int ownerAcctid) {
        this.ownerAcctid = ownerAcctid;
    }
}
