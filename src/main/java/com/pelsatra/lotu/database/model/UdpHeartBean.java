/*
 * An ORMLite-mapped record of one device's last UDP heartbeat. The MAC is its primary key, and the
 * IP, port and time ride alongside it. The class holds accessors only and no logic.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * Last UDP heartbeat of a device on the local network, keyed by its MAC.
 */
@DatabaseTable(tableName = "rc_udp_heart")
public class UdpHeartBean extends BaseBean {

    /**
     * This is the identity column: ORMLite finds, updates and deletes the row by this MAC string.
     */
    @DatabaseField(id = true)
    private String mac;
    /**
     * With no columnName given, ORMLite names each column after its field, so renaming any field
     * here renames its column too.
     */
    @DatabaseField
    private String ip;
    @DatabaseField
    private int port;
    @DatabaseField
    private long time;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
