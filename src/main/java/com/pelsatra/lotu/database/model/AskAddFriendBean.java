/*
 * Stores each incoming friend request as its own row of rc_ask_add_friend. A row records who
 * asked, by account text and numeric acctid, when they asked, and the asker's profile details for
 * display. The key is assigned by the database, and no column is declared unique, so the same
 * asker can appear in several rows.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * A friend request received from another user.
 */
@DatabaseTable(tableName = "rc_ask_add_friend")
public class AskAddFriendBean extends BaseBean {

    /**
     * The database assigns this on insert, so a bean that was never saved still holds 0 here.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String askAccount;
    @DatabaseField
    private int askAcctid;
    /**
     * Kept as an int, whereas ChatBean keeps its time as a long.
     */
    @DatabaseField
    private int occurTime;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String city;
    /**
     * sex and type stay raw ints here, while FriendBean stores sex as text and reduces its type
     * flags to a single value.
     */
    @DatabaseField
    private int sex;
    @DatabaseField
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAskAccount() {
        return askAccount;
    }

    public void setAskAccount(String askAccount) {
        this.askAccount = askAccount;
    }

    public int getAskAcctid() {
        return askAcctid;
    }

    public void setAskAcctid(int askAcctid) {
        this.askAcctid = askAcctid;
    }

    public int getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(int occurTime) {
        this.occurTime = occurTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
