/*
 * Shows a message-center list that merges pending add-friend requests and stored friends into one
 * MsgCenterItemBean list, listItems, which backs Adapter_MainMessage. Every rebuild follows the
 * same order: clear listItems, call initAskFriendData, call initFriendListData, then notify the
 * adapter. Because of that order, request rows always come before friend rows. Rebuilds are
 * triggered by "true" flags in SharedPreferences, checked in refreshView, and by server messages
 * decoded in readMsg. A tap opens a chat, a long press confirms and sends a delete request, and
 * updateChate moves one chat's row to the top and updates its preview.
 */
package com.pelsatra.lotu.fragment.messagecenter;

import Common.PBMessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.frame.AppFrame;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.widget.LsTextView;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.AskAddFriendBean;
import com.pelsatra.lotu.database.model.ChatBean;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.entitys.MsgCenterItemBean;
import com.pelsatra.lotu.fragment.messagecenter.adapter.Adapter_MainMessage;
import com.pelsatra.lotu.net.controller.FriendManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcCircleImageView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

public class MsgCenterTabControl extends BaseFragment {

    @InjectView(R.id.app_left)
    private RcCircleImageView titleLeftBtn;

    @InjectView(R.id.app_right)
    private ImageButton titleRightBtn;

    @InjectView(R.id.app_title)
    private LsTextView titleText;

    @InjectView(R.id.lv_friend_friend)
    private ListView listView;

    /**
     * The adapter is built with this list in init. Every later rebuild clears and refills this
     * same list in place rather than assigning a new one, so position indexes in the click
     * listeners stay in step with the adapter rows.
     */
    List<MsgCenterItemBean> listItems = null;
    Adapter_MainMessage adapter;
    /**
     * Written by both the long-press query (only the matching friend rows) and initFriendListData
     * (all friend rows), so it holds whichever query ran last.
     */
    List<FriendBean> list_friends = null;


    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_message, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        titleText.setText("消息中心");
        Utils.loadUserPhoto(this, titleLeftBtn);
        AppFrame.getAppFrame().isShowMsgTip(2, false);
        // Runs here, after the injected views exist, because init needs listView to attach
        // listeners and the adapter.
        init();

    }


    /**
     * Builds the list and adapter once, wires the tap and long-press handlers, and fills the list
     * with request rows first and friend rows second.
     */
    private void init() {
        listItems = new ArrayList<MsgCenterItemBean>();
        adapter = new Adapter_MainMessage(this, listItems);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position indexes listItems directly, which works because the adapter was
                // given this list. The long account id is narrowed to int for the bundle that
                // Frag_Message_Chat receives.
                int friendAcctId = (int) listItems.get(position).getFriendAcctId();
                Bundle bundle = new Bundle();

                bundle.putString("icon", MsgCenterTabControl.this.listItems.get(position).getIcon());
                bundle.putString("nickname", MsgCenterTabControl.this.listItems.get(position).getNick());
                bundle.putInt("friendAcctId", friendAcctId);
                showFrag(Frag_Message_Chat.newInstance(bundle));
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // Captured before the dialog opens, so the confirm handler deletes the account
                // that was pressed even if the list is rebuilt while the dialog is showing.
                final long pressedAcctId = listItems.get(position).getFriendAcctId();
                try {
                    Dao<FriendBean, Object> friendDao = ManagerFactory.getFriendManager().getDao();
                    // Looks up the pressed account in the stored friend table. Request rows that
                    // have no matching friend row get no dialog.
                    list_friends = friendDao.queryForEq("acctid", listItems.get(position).getFriendAcctId());
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (list_friends.size() > 0) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("确定删除好友?").setContentText("删除后分享的房间将被清除!").setCancelText("不，不删除!").setConfirmText("是的，删除!").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // On cancel, the same dialog is turned into an error-type "cancelled"
                            // notice with only an OK button, and both click listeners are removed.
                            sDialog.setTitleText("已经取消!").setContentText("").setConfirmText("OK").showCancelButton(false).setCancelClickListener(null).setConfirmClickListener(null).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Confirm only sends the delete request. The row stays until the
                            // server's delete response reaches readMsg, which rebuilds the list.
                            if (listItems != null && listItems.size() > position) {
                                int friendAcctid = (int) pressedAcctId;
                                FriendManagerController.deleteFriendsRequest(friendAcctid);
                            } else {
                                LsToast.show("删除出错，请重试！");
                            }
                            sDialog.cancel();
                        }
                    }).show();
                }
                // Returning true consumes the long press, so the tap handler does not also open
                // the chat, even when no dialog was shown.
                return true;
            }
        });
        listView.setAdapter(adapter);
        initAskFriendData();
        initFriendListData();
        // The list was filled after setAdapter, so this notify is what makes the first rows
        // appear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // app_left casts the host activity to MainActivity to open the side menu, and app_right
        // opens the add-friend screen.
        switch (v.getId()) {
            case R.id.app_left:
                ((MainActivity) getActivity()).showMenu();
                break;
            case R.id.app_right:
                showFrag(Frag_Add_Friend.newInstance());
                break;
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        //更新头像
        String hasChange = SharedPreferencesUtil.getData(getActivity(), "changeUserInfoMsgCenterTabControl");
        if ("true".equals(hasChange)) {
            Utils.loadUserPhoto(this, titleLeftBtn);
            SharedPreferencesUtil.saveData(getActivity(), "changeUserInfoMsgCenterTabControl", "");
        }
        //更新好友列表
        String askFriend = SharedPreferencesUtil.getData(getActivity(), "AskAddFriendBeanAddSuccess");
        if ("true".equals(askFriend)) {
            SharedPreferencesUtil.saveData(getActivity(), "AskAddFriendBeanAddSuccess", "");
            if (listItems != null) {
                listItems.clear();
            }
            initAskFriendData();
            initFriendListData();
            adapter.notifyDataSetChanged();
        }
        //聊天详情里删除好友
        String deleteFriends = SharedPreferencesUtil.getData(getActivity(), "frag_ChatMessage_More_delete_friends");
        if ("true".equals(deleteFriends)) {
            SharedPreferencesUtil.saveData(getActivity(), "frag_ChatMessage_More_delete_friends", "");
            if (listItems != null) {
                listItems.clear();
            }
            initAskFriendData();
            initFriendListData();
            adapter.notifyDataSetChanged();
        }
        //清空聊天记录
        String deleteChatMsg = SharedPreferencesUtil.getData(getActivity(), "frag_ChatMessage_More_clear_chat_by_MsgCenterTabControl");
        if ("true".equals(deleteChatMsg)) {
            SharedPreferencesUtil.saveData(getActivity(), "frag_ChatMessage_More_clear_chat_by_MsgCenterTabControl", "");
            if (listItems != null) {
                listItems.clear();
            }
            initAskFriendData();
            initFriendListData();
            adapter.notifyDataSetChanged();
        }
        //更新聊天记录
        String chatMsgChange = SharedPreferencesUtil.getData(getActivity(), "frag_ChatMessage_change_MsgCenterTabControl");
        if ("true".equals(chatMsgChange)) {
            SharedPreferencesUtil.saveData(getActivity(), "frag_ChatMessage_change_MsgCenterTabControl", "");
            if (listItems != null) {
                listItems.clear();
            }
            initAskFriendData();
            initFriendListData();
            adapter.notifyDataSetChanged();
        }
    }



    /**
     * When i is 1, the request is accepted and the existing row is flipped to a friend row in
     * place. When i is 2, the request is rejected and the row is removed if pos is still in range.
     * Any other i sends no answer, but the stored requests are still deleted.
     */
    public void sendIsAcceptFriend(long friendAcctId, int i, int pos) {
        if (i == 1) {
            FriendManagerController.sendAnswerAddFriend((int) friendAcctId, 1);
            MsgCenterItemBean itemBean = listItems.get(pos);
            itemBean.setFriendList(true);
            adapter.notifyDataSetChanged();

        } else if (i == 2) {
            if (pos < listItems.size()) {
                listItems.remove(pos);
                adapter.notifyDataSetChanged();
            }
            FriendManagerController.sendAnswerAddFriend((int) friendAcctId, 2);
        }
        try {
            Dao<AskAddFriendBean, Object> askAddFriendDao = ManagerFactory.getAskAddFriendManager().getDao();
            // Deletes every stored request from this account, not just one, so duplicate requests
            // that initAskFriendData had merged into one row are all cleared.
            List<AskAddFriendBean> list = askAddFriendDao.queryForEq("askAcctid", friendAcctId);
            if (list != null && list.size() > 0) {
                ManagerFactory.getAskAddFriendManager().getDao().delete(list);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void readMsg(Object msg) {
        // The same byte array is handed in turn to five FriendManagerController decoders, each
        // with its own listener.
        try {
            FriendManagerController.addFriendsResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    if (o instanceof FriendBean) {
                        FriendBean friendBean = (FriendBean) o;
                        if (listItems != null) {
                            // A successful add appends a single friend row at the end instead of
                            // rebuilding. Its date comes from lastChatTime in seconds through
                            // getDateStr, and it is marked online with 1.
                            MsgCenterItemBean itemBean = new MsgCenterItemBean();
                            itemBean.setAccount(friendBean.getFriendAccount());
                            itemBean.setContent("");
                            itemBean.setFriendAcctId(friendBean.getAcctid());
                            itemBean.setIcon(friendBean.getIcon());
                            itemBean.setNick(friendBean.getNickName());
                            itemBean.setFriendList(true);
                            itemBean.setIsOnline(1);
                            itemBean.setTime(getDateStr((int) friendBean.getLastChatTime()));
                            listItems.add(itemBean);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(Object o) {
                    LsToast.show(getActivity(), "添加好友失败，请稍后重试...");
                }
            });
            FriendManagerController.friendsRequestResonse(((byte[]) msg), new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    // Rebuilds only if the AskAddFriendBeanAddSuccess flag is "true", clearing the
                    // flag first, in the same way refreshView handles it.
                    String askFriend = SharedPreferencesUtil.getData(getActivity(), "AskAddFriendBeanAddSuccess");
                    if ("true".equals(askFriend)) {
                        SharedPreferencesUtil.saveData(getActivity(), "AskAddFriendBeanAddSuccess", "");
                        if (listItems != null) {
                            listItems.clear();
                        }
                        initAskFriendData();
                        initFriendListData();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Object o) {

                }
            });

            FriendManagerController.deleteFriendsRequestResonse(((byte[]) msg), new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    // The rebuild runs only when the decoded object is a DeleteFriendRequestCS.
                    // Other results of this decoder leave the list untouched.
                    if (o instanceof PBMessage.DeleteFriendRequestCS) {
                        if (listItems != null) {
                            listItems.clear();
                        }
                        initAskFriendData();
                        initFriendListData();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(Object o) {

                }
            });
            FriendManagerController.sendAnswerAddFriendResponse(((byte[]) msg), new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    // After an answer response that decodes to a FriendBean, the list is rebuilt
                    // from the database rather than patched, so request rows and friend rows both
                    // reflect the stored state.
                    if (o instanceof FriendBean) {
                        if (listItems != null) {
                            listItems.clear();
                        }
                        initAskFriendData();
                        initFriendListData();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(Object o) {

                }
            });

            FriendManagerController.refreshPlayerInfoS(((byte[]) msg), new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    // Rebuilds the list on every successful player-info decode, whatever object it
                    // carries.
                    if (listItems != null) {
                        listItems.clear();
                    }
                    initAskFriendData();
                    initFriendListData();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Object o) {

                }
            });
        } catch (Exception e) {
            // An exception from the byte-array cast or from a decoder skips the decoders after it,
            // and its message is shown as a toast.
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }

    }


    /**
     * Appends to listItems without clearing it, so every caller that rebuilds clears the list
     * first. Each stored request, after merging by askAcctid, becomes a non-friend row dated from
     * occurTime.
     */
    public void initAskFriendData() {
        try {
            Dao<AskAddFriendBean, Object> askAddFriendDao = ManagerFactory.getAskAddFriendManager().getDao();
            List<AskAddFriendBean> list_asks = askAddFriendDao.queryForAll();
            List<AskAddFriendBean> newAskAddFriends = managerAskFriendData(list_asks);

            for (AskAddFriendBean askAddFriendBean : newAskAddFriends) {
                MsgCenterItemBean itemBean = new MsgCenterItemBean();
                itemBean.setAccount(askAddFriendBean.getAskAccount());
                itemBean.setFriendAcctId(askAddFriendBean.getAskAcctid());
                itemBean.setFriendList(false);
                itemBean.setIcon(askAddFriendBean.getIcon());
                itemBean.setNick(askAddFriendBean.getNickName());
                itemBean.setTime(getDateStr(askAddFriendBean.getOccurTime()));
                listItems.add(itemBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first request seen for each askAcctid and preserves input order. For example, ids
     * [5, 7, 5, 9] give [5, 7, 9], and the second 5 is dropped. An empty input returns an empty
     * list. Each item is checked against every kept item, so the work grows with the square of the
     * list size.
     */
    private List<AskAddFriendBean> managerAskFriendData(List<AskAddFriendBean> list) {
        List<AskAddFriendBean> dataList = new ArrayList<>();
        int m = list.size();
        for (int i = 0; i < m; i++) {
            AskAddFriendBean askAddFriendBean = list.get(i);
            boolean isAdd = true;
            int n = dataList.size();
            for (int j = 0; j < n; j++) {
                if (askAddFriendBean.getAskAcctid() == dataList.get(j).getAskAcctid()) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                dataList.add(askAddFriendBean);
            }

        }
        return dataList;
    }

    public void initFriendListData() {
        try {
            Dao<FriendBean, Object> friendDao = ManagerFactory.getFriendManager().getDao();
            // Replaces list_friends with every stored friend, and each one becomes a friend row
            // after the request rows already in listItems.
            list_friends = friendDao.queryForAll();
            for (int i = 0; i < list_friends.size(); i++) {
                MsgCenterItemBean itemBean = new MsgCenterItemBean();
                itemBean.setNick(list_friends.get(i).getNickName());
                itemBean.setFriendAcctId(list_friends.get(i).getAcctid());
                itemBean.setIcon(list_friends.get(i).getIcon());
                itemBean.setIsOnline(list_friends.get(i).getState());


                // If the chat query throws, this stays null and the row falls back to the friend's
                // lastChatTime.
                List<ChatBean> list_chat = null;
                try {
                    Dao<ChatBean, Object> chatDao = ManagerFactory.getChatManager().getDao();
                    list_chat = chatDao.queryForEq("friendAccountId", list_friends.get(i).getAcctid());

                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // With chat history, the last row of the returned list supplies the time and the
                // preview text, which is stored in the account field. Without history,
                // lastChatTime is used and the preview is a single space.
                if (list_chat != null && list_chat.size() > 0) {
                    itemBean.setTime(StringUtil.friendly_time(list_chat.get(list_chat.size() - 1).getChatData()));
                    itemBean.setAccount(list_chat.get(list_chat.size() - 1).getContent());
                } else {
                    itemBean.setTime(StringUtil.friendly_time(list_friends.get(i).getLastChatTime()));
                    itemBean.setAccount(" ");
                }
                itemBean.setFriendList(true);
                if (listItems != null) {
                    listItems.add(itemBean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    private String getDateStr(int time) {
        // The seconds value is multiplied by 1000L, so it becomes a long before multiplying. For
        // example, 86400 becomes 86,400,000 ms, one day after the epoch, formatted as yyyy-MM-dd
        // in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time * 1000L));
    }


    /**
     * Returns silently when the list has not been built yet or no chat is given.
     */
    public void updateChate(final ChatBean chatBean) {
        if (listItems == null) {
            return;
        }
        if (chatBean == null) {
            return;
        }
        if (listItems != null) {
            // Collections.sort is stable, so rows for the chat's friend move to the front while
            // all other rows keep their order. For example, rows A, B, C with B matching become B,
            // A, C. When nothing matches, every comparison returns 0 and the order stays the same.
            Collections.sort(listItems, new Comparator<MsgCenterItemBean>() {
                @Override
                public int compare(MsgCenterItemBean o1, MsgCenterItemBean o2) {
                    boolean m1 = o1.getFriendAcctId() == chatBean.getFriendAccountId();
                    boolean m2 = o2.getFriendAcctId() == chatBean.getFriendAccountId();
                    if (m1 == m2) {
                        return 0;
                    }
                    return m1 ? -1 : 1;
                }
            });
        }
        int num = listItems.size();
        // After sorting, the first match is at index 0. Only that row gets the new preview and
        // time before the method returns. If there is no match, nothing is updated and the adapter
        // is not notified.
        for (int i = 0; i < num; i++) {
            MsgCenterItemBean itemBean = listItems.get(i);
            if (itemBean.getFriendAcctId() == chatBean.getFriendAccountId()) {
                itemBean.setAccount(chatBean.getContent());
                itemBean.setTime(StringUtil.friendly_time(chatBean.getChatData()));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                return;
            }
        }

    }


}
