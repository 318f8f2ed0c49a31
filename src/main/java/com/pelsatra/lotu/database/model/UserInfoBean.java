/*
 * An ORMLite-mapped profile record of the logged-in user, keyed by account number. It carries the
 * account text, nickname, sex, birthday, city, icon, a separate user id and a user type. There are
 * accessors only, with no validation or defaults beyond Java's zero and null.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * Profile of the logged-in user (nickname, sex, city code, photo); one row, keyed by acctid.
 */
@DatabaseTable(tableName = "rc_user_info")
public class UserInfoBean extends BaseBean {

    /**
     * The identity column; ORMLite reads and updates the profile by this int.
     */
    @DatabaseField(id = true)
    private int acctid;
    /**
     * No columnName is set on any field, so each column is named after its field; renaming a
     * field, even the oddly spelled brighday, changes the stored column.
     */
    @DatabaseField
    private String account;
    @DatabaseField
    private String nickname;
    /**
     * Stored as an int here, while the friend search screens compare their sex value to the text
     * "2".
     */
    @DatabaseField
    private int sex;
    @DatabaseField
    private String brighday;
    @DatabaseField
    private String city;
    @DatabaseField
    private String icon;
    /**
     * A long id kept apart from acctid; the two are separate fields and neither is derived from
     * the other.
     */
    @DatabaseField
    private long userid;
    @DatabaseField
    private int userType;

    public int getAcctid() {
        return acctid;
    }

    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBrighday() {
        return brighday;
    }

    public void setBrighday(String brighday) {
        this.brighday = brighday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
