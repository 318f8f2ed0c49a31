/*
 * A plain holder for one message-center entry, with no ORM mapping and no logic. It keeps the
 * friend's account id, account, nickname, icon, content text, time, online state and a flag
 * marking a friend versus a request.
 */
package com.pelsatra.lotu.entitys;

/**
 * One row of the message center list: a friend (friendList true) or a friend request.
 */
public class MsgCenterItemBean {

    /**
     * A long, unlike the int acctid used by the user tables, so wider ids fit.
     */
    private long friendAcctId;
    private String account;
    private String nick;
    private String icon;
    private String content;
    /**
     * Kept as ready-made text; nothing here parses or formats it.
     */
    private String time;
    /**
     * An int, not a boolean, so its meaning rests on whatever values the setter is given.
     */
    private int isOnline;
    /**
     * This flag alone decides between the two row kinds; the other fields do not depend on it.
     */
    private boolean friendList;

    public long getFriendAcctId() {
        return friendAcctId;
    }

    public void setFriendAcctId(long friendAcctId) {
        this.friendAcctId = friendAcctId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isFriendList() {
        return friendList;
    }

    public void setFriendList(boolean friendList) {
        this.friendList = friendList;
    }
}
