package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * A row of the air-conditioner code database: one remote of a brand with its signal
 * signature (hex). Read through DBHelperAirCond.
 */
@DatabaseTable(tableName = "rc_remote")
public class RcRemoteBean extends BaseBean {

    @DatabaseField(id = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "remote_name")
    private String remoteName;
    @DatabaseField(columnName = "remote_index")
    private int remoteIndex;
    @DatabaseField(columnName = "remote_value")
    private String remoteValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public int getRemoteIndex() {
        return remoteIndex;
    }

    public String getRemoteValue() {
        return remoteValue;
    }
}
