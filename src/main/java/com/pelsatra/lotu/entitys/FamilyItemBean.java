/*
 * Row model for one family or friend entry in a list. It holds the account id, display name,
 * account text, icon string, selection state, a flag for showing the add-friend view, a type and
 * the friend's account id. It extends BaseBean and has no logic beyond getters, setters and
 * toString.
 */
package com.pelsatra.lotu.entitys;

import com.pelsatra.lotu.database.BaseBean;

public class FamilyItemBean  extends BaseBean {


    private long acctid;    //账号ID
    private String tv_name;    //姓名
    private String tv_account; //账号
    private String iv_icon;
    private int iv_select;
    /**
     * Starts at -1, which the comment marks as the hidden default; callers set other values to
     * show the add-friend view.
     */
    private int isShowAddFriend=-1;//是否显示添加好友的TextView,默认不显示

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stored only through setType. It is the one field here that toString leaves out.
     */
    private int type;

    public long getAcctid() {
        return acctid;
    }

    public void setAcctid(long acctid) {
        this.acctid = acctid;
    }

    public String getTv_name() {
        return tv_name;
    }

    public void setTv_name(String tv_name) {
        this.tv_name = tv_name;
    }

    public String getTv_account() {
        return tv_account;
    }

    public void setTv_account(String tv_account) {
        this.tv_account = tv_account;
    }

    public String getIv_icon() {
        return iv_icon;
    }

    public void setIv_icon(String iv_icon) {
        this.iv_icon = iv_icon;
    }

    public int getIv_select() {
        return iv_select;
    }

    public void setIv_select(int iv_select) {
        this.iv_select = iv_select;
    }

    public int getIsShowAddFriend() {
        return isShowAddFriend;
    }

    public void setIsShowAddFriend(int isShowAddFriend) {
        this.isShowAddFriend = isShowAddFriend;
    }

    /**
     * Kept separately from acctid, so one row can carry both the owner's id and the friend's id.
     */
    private long friendAcctid; //好友Id

    public long getFriendAcctid() {
        return friendAcctid;
    }

    public void setFriendAcctid(long friendAcctid) {
        this.friendAcctid = friendAcctid;
    }

    /**
     * Prints only the fields declared in this class and does not include type.
     */
    @Override
    public String toString() {
        return "FamilyItemBean{" +
                "acctid=" + acctid +
                ", tv_name='" + tv_name + '\'' +
                ", tv_account='" + tv_account + '\'' +
                ", iv_icon='" + iv_icon + '\'' +
                ", iv_select=" + iv_select +
                ", isShowAddFriend=" + isShowAddFriend +
                ", friendAcctid=" + friendAcctid +
                '}';
    }
}
