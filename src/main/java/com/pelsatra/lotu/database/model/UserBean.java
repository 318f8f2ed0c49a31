/*
 * An ORMLite-mapped record of the logged-in account. It keeps the account number as primary key,
 * then the name, password, a connect passport and the gateway address and port. The class has only
 * accessors; it neither checks nor changes values.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * The logged-in user as the login server returns it; one row, keyed by acctid.
 */
@DatabaseTable(tableName = "rc_user")
public class UserBean extends BaseBean {

    /**
     * The identity column: ORMLite looks rows up by this int, so each account number maps to one
     * row.
     */
    @DatabaseField(id = true)
    private int acctid;
    /**
     * Columns here take their field names because no columnName is set, so renaming a field
     * renames the stored column.
     */
    @DatabaseField
    private String acctName;
    @DatabaseField
    private String password;
    /**
     * A long, unlike the int acctid, so the full 64-bit value round-trips through the table.
     */
    @DatabaseField
    private long connectPassport;
    @DatabaseField
    private String gatewayIp;
    /**
     * A plain int, so no range check keeps it within a valid port.
     */
    @DatabaseField
    private int gatewayPort;

    public int getAcctid() {
        return acctid;
    }

    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    public String getAcctName() {
        return acctName;
    }

    public void setAcctName(String acctName) {
        this.acctName = acctName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getConnectPassport() {
        return connectPassport;
    }

    public void setConnectPassport(long connectPassport) {
        this.connectPassport = connectPassport;
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public void setGatewayPort(int gatewayPort) {
        this.gatewayPort = gatewayPort;
    }
}
