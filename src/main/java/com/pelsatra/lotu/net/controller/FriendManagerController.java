/*
 * Builds friend-related protobuf requests and sends them over the TCP link, and turns
 * friend-related server frames into local beans for a DecodeListener. Each sender builds a
 * message, takes its descriptor full name, wraps the name and bytes with ProtoUtil.getProtoPackage
 * and passes the result to RcTcpUtil.sendMsg. Each receiver hands the raw frame to the inherited
 * readData with a DecodeMsg callback. That callback acts only when the decoded proto name equals
 * the expected message's full name, and otherwise does nothing. Every receiver reduces the login
 * type to one flag with the same WEIXIN, QQ, SINA priority chain. Deleting a friend also changes
 * the local database and the stored current-group preferences.
 */
package com.pelsatra.lotu.net.controller;

import Common.PBMessage;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.utils.PreferenceUtil;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.AskAddFriendBean;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.LoginOtherManager;
import com.pelsatra.lotu.util.ProtoUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendManagerController extends BaseController {

    /**
     * 添加好友请求C
     *
     * @param friendAccount 好友账号
     * @param occurTime     事件发生时间
     */
    public static void addFriends(String friendAccount, int occurTime) {
        // Only the account and the time are set, and the numeric friend id stays unset, unlike in
        // the three-argument overload below.
        PBMessage.AddFriendRequestC addFriendRequestC =
                PBMessage.AddFriendRequestC.newBuilder().setFriendAccount(friendAccount).setOccurTime(occurTime).build();
        // The full descriptor name travels with the payload, and the receivers in this class
        // compare it to pick the message type.
        String protoName = PBMessage.AddFriendRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, addFriendRequestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }


    /**
     * Builds the same request as the two-argument form, but also carries the friend's numeric
     * account id.
     */
    public static void addFriends(String friendAccount, int friendAcctid, int occurTime) {
        PBMessage.AddFriendRequestC addFriendRequestC =
                PBMessage.AddFriendRequestC.newBuilder()
                        .setFriendAccount(friendAccount)
                        .setFriendAcctid(friendAcctid)
                        .setOccurTime(occurTime).build();
        String protoName = PBMessage.AddFriendRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, addFriendRequestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * Decodes the server's answer to an add-friend request into a FriendBean and passes it to
     * listener.onSuccess. Frames of any other type are ignored, and listener may be null.
     */
    public static void addFriendsResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.AddFriendResponseS.getDescriptor().getFullName())) {
                    // mergeFrom parses the payload into a fresh builder, and a malformed payload
                    // throws InvalidProtocolBufferException out of the callback.
                    PBMessage.AddFriendResponseS as = PBMessage.AddFriendResponseS.newBuilder().mergeFrom(data).build();
                    FriendBean friendBean = new FriendBean();
                    friendBean.setFriendAccount(as.getFriendAccount());
                    friendBean.setAcctid(as.getFriendAcctid());
                    friendBean.setNickName(as.getFriendNickName());
                    friendBean.setIcon(as.getFriendIcon());
                    friendBean.setCity(as.getFriendCity());
                    // The type field is treated as a bit set and reduced to one flag, checked in
                    // the order WEIXIN, QQ, SINA. A value carrying both the WEIXIN and QQ bits
                    // becomes TYPE_WEIXIN, and a value with none of the three bits is stored
                    // unchanged.
                    if ((as.getFriendType() & LoginOtherManager.TYPE_WEIXIN) > 0) {
                        friendBean.setType(LoginOtherManager.TYPE_WEIXIN);
                    } else if ((as.getFriendType() & LoginOtherManager.TYPE_QQ) > 0) {
                        friendBean.setType(LoginOtherManager.TYPE_QQ);
                    } else if ((as.getFriendType() & LoginOtherManager.TYPE_SINA) > 0) {
                        friendBean.setType(LoginOtherManager.TYPE_SINA);
                    } else {
                        friendBean.setType(as.getFriendType());
                    }
                    // Sex code 1 maps to "man" and every other code, including 0, maps to
                    // "female". The other receivers store the code as text instead.
                    if (as.getFriendSex() == 1) {
                        friendBean.setSex("man");
                    } else {
                        friendBean.setSex("female");
                    }
                    if (listener != null) listener.onSuccess(friendBean);
                }

            }
        });
    }


    /**
     * Sends a search keyed only on the account, with nickName left unset.
     */
    public static void searchFriends(String friendAccount) {
        PBMessage.SearchFriendRequestC sFriendRequestC =
                PBMessage.SearchFriendRequestC.newBuilder().setFriendAccount(friendAccount).build();
        String protoName = PBMessage.SearchFriendRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, sFriendRequestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }


    /**
     * Sends the same SearchFriendRequestC message keyed on the nickname instead, with the account
     * left unset.
     */
    public static void searchFriendsByNickName(String nickName) {
        PBMessage.SearchFriendRequestC sFriendRequestC =
                PBMessage.SearchFriendRequestC.newBuilder().setNickName(nickName).build();
        String protoName = PBMessage.SearchFriendRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, sFriendRequestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }


    /**
     * Decodes a single search result into a FriendBean. listener must be non-null here because it
     * is called without a check.
     */
    public static void searchFriendsResponse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {

            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.SearchFriendResponseS.getDescriptor().getFullName())) {
                    PBMessage.SearchFriendResponseS sfrS = PBMessage.SearchFriendResponseS.newBuilder().mergeFrom(data).build();
                    String friendAccount = sfrS.getFriendAccount();
                    String nickName = sfrS.getNickName();
                    String iconName = sfrS.getIconName();
                    String city = sfrS.getCity();
                    int sex = sfrS.getSex();
                    FriendBean fb = new FriendBean();
                    fb.setFriendAccount(friendAccount);
                    fb.setNickName(nickName);
                    fb.setIcon(iconName);
                    fb.setCity(city);
                    fb.setAcctid(sfrS.getFriendAcctid());
                    // Sex is kept as its numeric code in text form, so 2 becomes "2".
                    fb.setSex(sex + "");
                    if ((sfrS.getFriendType() & LoginOtherManager.TYPE_WEIXIN) > 0) {
                        fb.setType(LoginOtherManager.TYPE_WEIXIN);
                    } else if ((sfrS.getFriendType() & LoginOtherManager.TYPE_QQ) > 0) {
                        fb.setType(LoginOtherManager.TYPE_QQ);
                    } else if ((sfrS.getFriendType() & LoginOtherManager.TYPE_SINA) > 0) {
                        fb.setType(LoginOtherManager.TYPE_SINA);
                    } else {
                        fb.setType(sfrS.getFriendType());
                    }

                    // An empty account in the reply counts as no match. The filled bean then goes
                    // to onError instead of onSuccess.
                    if (!TextUtils.isEmpty(friendAccount)) {
                        listener.onSuccess(fb);
                    } else {
                        listener.onError(fb);
                    }
                }

            }
        });
    }

    /**
     * Decodes a nickname search that can return several users, and delivers a List<FriendBean>
     * built in the order the server listed them.
     */
    public static void searchFriendsResponseByNickName(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {

            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.MultipleFriendResponseS.getDescriptor().getFullName())) {
                    PBMessage.MultipleFriendResponseS sfrS = PBMessage.MultipleFriendResponseS.newBuilder().mergeFrom(data).build();
                    // An empty friend list sends the raw MultipleFriendResponseS to onError.
                    // Callers therefore receive either a bean list or the response object.
                    if (sfrS.getFriendListList() != null && sfrS.getFriendListList().size() > 0) {


                        List<PBMessage.SearchFriendResponseS> responseSList = sfrS.getFriendListList();
                        List<FriendBean> friendBeanList = new ArrayList<FriendBean>();
                        for (PBMessage.SearchFriendResponseS sfs : responseSList) {
                            String friendAccount = sfs.getFriendAccount();
                            String nickName = sfs.getNickName();
                            String iconName = sfs.getIconName();
                            String city = sfs.getCity();
                            int sex = sfs.getSex();
                            FriendBean fb = new FriendBean();
                            fb.setAcctid(sfs.getFriendAcctid());
                            fb.setFriendAccount(friendAccount);
                            fb.setNickName(nickName);
                            fb.setIcon(iconName);
                            fb.setCity(city);
                            fb.setSex(sex + "");
                            if ((sfs.getFriendType() & LoginOtherManager.TYPE_WEIXIN) > 0) {
                                fb.setType(LoginOtherManager.TYPE_WEIXIN);
                            } else if ((sfs.getFriendType() & LoginOtherManager.TYPE_QQ) > 0) {
                                fb.setType(LoginOtherManager.TYPE_QQ);
                            } else if ((sfs.getFriendType() & LoginOtherManager.TYPE_SINA) > 0) {
                                fb.setType(LoginOtherManager.TYPE_SINA);
                            } else {
                                fb.setType(sfs.getFriendType());
                            }
                            friendBeanList.add(fb);
                        }
                        if (friendBeanList.size() > 0) {
                            listener.onSuccess(friendBeanList);
                        }
                    } else {
                        listener.onError(sfrS);
                    }
                }

            }
        });
    }


    /**
     * Decodes an incoming add-friend request from another user into an AskAddFriendBean and passes
     * it to onSuccess. listener is called without a null check.
     */
    public static void friendsRequestResonse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {

            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.AskAddFriendRequestS.getDescriptor().getFullName())) {
                    PBMessage.AskAddFriendRequestS sfrS = PBMessage.AskAddFriendRequestS.newBuilder().mergeFrom(data).build();
                    AskAddFriendBean addFriendBean = new AskAddFriendBean();
                    addFriendBean.setAskAccount(sfrS.getAskAccount());
                    addFriendBean.setAskAcctid(sfrS.getAskAcctid());
                    addFriendBean.setOccurTime(sfrS.getOccurTime());
                    addFriendBean.setIcon(sfrS.getIcon());
                    addFriendBean.setNickName(sfrS.getNickName());
                    addFriendBean.setCity(sfrS.getCity());

                    // Unlike in the FriendBean receivers, sex is copied here as the raw int.
                    addFriendBean.setSex(sfrS.getSex());

                     // Applies the same WEIXIN, QQ, SINA priority as the other receivers, this
                     // time to askType.
                     if ((sfrS.getAskType() & LoginOtherManager.TYPE_WEIXIN) > 0) {
                        addFriendBean.setType(LoginOtherManager.TYPE_WEIXIN);
                    } else if ((sfrS.getAskType() & LoginOtherManager.TYPE_QQ) > 0) {
                         addFriendBean.setType(LoginOtherManager.TYPE_QQ);
                    } else if ((sfrS.getAskType() & LoginOtherManager.TYPE_SINA) > 0) {
                         addFriendBean.setType(LoginOtherManager.TYPE_SINA);
                    } else {
                         addFriendBean.setType(sfrS.getAskType());
                    }
                    listener.onSuccess(addFriendBean);
                }

            }
        });
    }


    /**
     * Asks the server to remove a friend by numeric id. The local row is removed only in
     * deleteFriendsRequestResonse, when the echoed message is decoded.
     */
    public static void deleteFriendsRequest(int friendAcctid) {
        PBMessage.DeleteFriendRequestCS deleteFriendRequestC =
                PBMessage.DeleteFriendRequestCS.newBuilder().setFriendAcctid(friendAcctid).build();
        String protoName = PBMessage.DeleteFriendRequestCS.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, deleteFriendRequestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * The reply reuses DeleteFriendRequestCS, so the name matched below is the request's own type.
     */
    public static void deleteFriendsRequestResonse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {

            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.DeleteFriendRequestCS.getDescriptor().getFullName())) {
                    PBMessage.DeleteFriendRequestCS dC = PBMessage.DeleteFriendRequestCS.newBuilder().mergeFrom(data).build();
                    // A zero id, which is what an unset int field reads as, is reported through
                    // onError without touching the database.
                    if (dC.getFriendAcctid() > 0) {
                        try {
                            // If deleteById throws, deleteHomeGroup is skipped and onError
                            // fires instead of onSuccess.
                            ManagerFactory.getFriendManager().getDao().deleteById(dC.getFriendAcctid());
                            //删除好友后，若库中有好友名下的群，则把当前房屋改为本人的默认房屋
                            deleteHomeGroup(dC.getFriendAcctid());
                        } catch (SQLException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError(dC);
                            }
                            return;
                        }
                        // deleteHomeGroup catches its own SQLException, so a failure there still
                        // ends here with onSuccess.
                        if (listener != null) {
                            listener.onSuccess(dC);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(dC);
                        }
                    }

                }

            }
        });
    }

    /**
     * Runs after a friend row is deleted. If any cached group has that friend as owner, the
     * current-group preferences are switched to the user's own default group.
     */
    private static void deleteHomeGroup(int acctid) {
        //库中有以该好友为ownerAcctid的群时，把当前默认房屋改为我的房屋
        try {
            Dao<GroupBean, Object> groupBeanDao = ManagerFactory.getGroupManager().getDao();
            // queryForEq matches the ownerAcctid column exactly, and an empty result leaves all
            // preferences untouched.
            List<GroupBean> list_group = groupBeanDao.queryForEq("ownerAcctid", acctid);
            if (list_group != null && list_group.size() > 0) {
                // The preferences are reset first, so they are left in a defined state even when
                // the lookup below finds nothing or throws.
                PreferenceUtil.putLong("curGroupId", 0L);
                PreferenceUtil.putString("groupName", "我的房屋");
                PreferenceUtil.putInt("ownerAcctid", 0);

                //查询我的默认房屋
                Map<String, Object> map = new HashMap<>();
                map.put("groupName", "我的房屋");
                // UserManager.user must be set here, because the lookup keys on the current user's
                // id together with the default group name.
                map.put("ownerAcctid", UserManager.user.getAcctid());
                List<GroupBean> list = ManagerFactory.getGroupManager().getListByParams(map);
                // With a match, the owner becomes the user and curGroupId takes the first match's
                // id, while groupName keeps the default. For example, user 57 and group 12 give
                // ownerAcctid 57 and curGroupId 12. Without a match, groupName becomes empty and
                // ownerAcctid stays 0.
                if (list != null && list.size() > 0) {
                    PreferenceUtil.putInt("ownerAcctid", UserManager.user.getAcctid());
                    PreferenceUtil.putLong("curGroupId", list.get(0).getGroupId());
                }else{
                    PreferenceUtil.putLong("curGroupId", 0L);
                    PreferenceUtil.putString("groupName", "");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送处理好友请求 A----》C
     */
    public static void sendAnswerAddFriend(int askAcctid, int answer) {
        // Sends the local user's decision on a pending request from askAcctid, passing the answer
        // code through as given.
        PBMessage.AnswerAddFriendRequestC addFriendRequestC =
                PBMessage.AnswerAddFriendRequestC.newBuilder().setAskAcctid(askAcctid).setAnswer(answer).build();
        String protoName = PBMessage.AnswerAddFriendRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, addFriendRequestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * Decodes the AddFriendResponseS that follows an answer. A positive friend acctid means
     * success, and anything else sends the raw response to onError.
     */
    public static void sendAnswerAddFriendResponse(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.AddFriendResponseS.getDescriptor().getFullName())) {
                    PBMessage.AddFriendResponseS as = PBMessage.AddFriendResponseS.newBuilder().mergeFrom(data).build();
                    FriendBean friendBean = new FriendBean();
                    friendBean.setAcctid(as.getFriendAcctid());
                    friendBean.setCity(as.getFriendCity());
                    friendBean.setFriendAccount(as.getFriendAccount());
                    friendBean.setNickName(as.getFriendNickName());
                    friendBean.setIcon(as.getFriendIcon());
                    // Sex stays a numeric string here, so 1 becomes "1", unlike the "man"/"female"
                    // mapping in addFriendsResponse.
                    friendBean.setSex(as.getFriendSex() + "");

                    if ((as.getFriendType() & LoginOtherManager.TYPE_WEIXIN) > 0) {
                        friendBean.setType(LoginOtherManager.TYPE_WEIXIN);
                    } else if ((as.getFriendType() & LoginOtherManager.TYPE_QQ) > 0) {
                        friendBean.setType(LoginOtherManager.TYPE_QQ);
                    } else if ((as.getFriendType() & LoginOtherManager.TYPE_SINA) > 0) {
                        friendBean.setType(LoginOtherManager.TYPE_SINA);
                    } else {
                        friendBean.setType(as.getFriendType());
                    }

                    // An acctid of 0 or below drops the built bean and passes the raw message to
                    // onError.
                    if (as.getFriendAcctid() > 0) {
                        if (listener != null) listener.onSuccess(friendBean);
                    } else {
                        if (listener != null) listener.onError(as);
                    }
                }

            }
        });
    }


    /**
     * Forwards the decoded RefreshPlayerInfoS to the listener as it is, without converting it into
     * a bean.
     */
    public static void refreshPlayerInfoS(byte[] data, final DecodeListener listener) throws InvalidProtocolBufferException {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                if (protoName.equals(PBMessage.RefreshPlayerInfoS.getDescriptor().getFullName())) {
                    PBMessage.RefreshPlayerInfoS as = PBMessage.RefreshPlayerInfoS.newBuilder().mergeFrom(data).build();
                    if (listener != null) listener.onSuccess(as);
                }

            }
        });
    }
}
