/*
 * Keeps one timestamp per id in rc_heart, so a reader can compare lastTime with the current time
 * to tell how long ago the last heartbeat was.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * Time of the last TCP heartbeat, one row per process id.
 */
@DatabaseTable(tableName = "rc_heart")
public class HeartBean extends BaseBean {

    /**
     * The caller supplies this key, so reusing an id addresses that id's existing row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private long lastTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
