/*
 * Stores each chat message as a row of rc_chat. A message is linked to its conversation by the
 * friend's account id, not by a foreign object. The four-argument constructor fills every column
 * except id, which the database assigns on insert.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

/**
 * One chat message with a friend (friendAccountId); meSaid tells whether the user sent it.
 */
@DatabaseTable(tableName = "rc_chat")
public class ChatBean extends BaseBean {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * This has the same int type as FriendBean.acctid, the friend's key.
     */
    @DatabaseField
    private int friendAccountId;
    @DatabaseField
    private String content;
    /**
     * A long is wide enough for a millisecond timestamp, and the value is stored without
     * conversion.
     */
    @DatabaseField
    private long chatData;
    @DatabaseField
    private boolean meSaid;

    /**
     * ORMLite builds beans read from the table through a no-argument constructor. Declaring the
     * other constructor would remove the implicit one, so this one must stay.
     */
    public ChatBean() {
    }

    public ChatBean(int friendAccountId, String content, long chatData, boolean meSaid) {
        this.friendAccountId = friendAccountId;
        this.content = content;
        this.chatData = chatData;
        this.meSaid = meSaid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFriendAccountId() {
        return friendAccountId;
    }

    public void setFriendAccountId(int friendAccountId) {
        this.friendAccountId = friendAccountId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getChatData() {
        return chatData;
    }

    public void setChatData(long chatData) {
        this.chatData = chatData;
    }

    public boolean isMeSaid() {
        return meSaid;
    }

    public void setMeSaid(boolean meSaid) {
        this.meSaid = meSaid;
    }
}
