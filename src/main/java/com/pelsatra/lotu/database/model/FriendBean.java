package com.pelsatra.lotu.database.model;

import Common.PBMessage;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * A friend of the logged-in user, keyed by the friend's acctid. sex is kept as text.
 */
@DatabaseTable(tableName = "rc_friend")
public class FriendBean extends BaseBean {

    @DatabaseField(id = true)
    private int acctid;
    @DatabaseField
    private String friendAccount;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String city;
    @DatabaseField
    private String sex;
    @DatabaseField
    private int type;
    @DatabaseField
    private int state;
    @DatabaseField
    private long lastChatTime;

    public FriendBean() {
    }

    /**
     * Copies the friend as the login reply lists it. Shares and offline chats of the message are
     * stored by the caller.
     */
    public FriendBean(PBMessage.Friend friend) {
        setAcctid(friend.getAcctid());
        setFriendAccount(friend.getFriendAccount());
        setNickName(friend.getNickName());
        setIcon(friend.getIcon());
        setCity(friend.getCity());
        setSex(friend.getSex() + "");
        // Same 4, 8, 16 priority reduction of the type flags as the friend replies get.
        int t = friend.getType();
        setType((t & 4) > 0 ? 4 : (t & 8) > 0 ? 8 : (t & 16) > 0 ? 16 : t);
    }

    public int getAcctid() {
        return acctid;
    }

    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    public String getFriendAccount() {
        return friendAccount;
    }

    public void setFriendAccount(String friendAccount) {
        this.friendAccount = friendAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getLastChatTime() {
        return lastChatTime;
    }
}
