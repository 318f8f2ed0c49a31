/*
 * Shows a one-to-one chat with a single friend. On view creation it reads the friend's name,
 * account id and icon from the fragment arguments, loads that friend's stored ChatBean rows from
 * the ORMLite DAO into listItems, and binds them to the ListView through Adapter_MessageChat.
 * Sending a message appends it locally, passes the text to ChatManagerController and saves it;
 * incoming bytes reach readMsg, are decoded, and are appended only when they belong to the current
 * friend. The isChat flag is set by either path, and onBack then writes a shared-preferences flag
 * for the message center; refreshView empties the list when the clear-chat preference reads
 * "true".
 */
package com.pelsatra.lotu.fragment.messagecenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChatBean;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.fragment.messagecenter.adapter.Adapter_MessageChat;
import com.pelsatra.lotu.net.controller.ChatManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.KeyBoardUtils;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.view.RcEditText;
import com.pelsatra.lotu.view.RcTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 聊天会话界面
 */
public class Frag_Message_Chat extends BaseFragment implements Adapter_MessageChat.MsgViewClickListener {
    ///标题名字
    String friendName;
    //聊天对象账号ID
    int friendId;
    //需要发送的人头像
    String friendHead;
    /**
     * Filled in onCreate from the user manager; userHead is passed to the adapter alongside
     * friendHead.
     */
    UserInfoBean userBean;
    String userHead;
    //当前聊天数据集合
    List<ChatBean> listItems;
    //数据库聊天记录
    List<ChatBean> list_chat;
    @InjectView(R.id.btn_chat_send)
    Button btn_sendMessage;//点击发送按钮
    @InjectView(R.id.lv_chat_chat)
    ListView lv_chat;//聊天列表

    @InjectView(R.id.et_chat_chatcontent)
    RcEditText et_content;//输入框

    //聊天集合内容
    Adapter_MessageChat adapter;
    /**
     * Assigned in initData and used both to query history and to save each sent message.
     */
    Dao<ChatBean, Object> chatDao = null;

    /**
     * Read from the "hasMainSkip" argument; when true, view creation schedules one delayed history
     * reload.
     */
    boolean hasMainSkip = false;

    /**
     * Reset to false on view creation and set true by onBack, so the delayed reload is skipped
     * once the user has left.
     */
    boolean isBack = false;

    /**
     * The bundle is expected to carry "nickname", "friendAcctId", "icon" and "hasMainSkip", which
     * onCoreViewCreated and initData read.
     */
    public static Frag_Message_Chat newInstance(Bundle bundle) {
        Frag_Message_Chat frag_message_chat = new Frag_Message_Chat();
        frag_message_chat.setArguments(bundle);
        return frag_message_chat;
    }

    //判断是否产生聊天记录
    boolean isChat = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both lists exist before the view is built, so initData and readMsg can add to them.
        listItems = new ArrayList<ChatBean>();
        list_chat = new ArrayList<ChatBean>();

        userBean = ManagerFactory.getUserManager().getUserInfoBean();
        userHead = userBean.getIcon();

        // ADJUST_RESIZE shrinks the list above the keyboard; the back button switches to
        // ADJUST_PAN before leaving.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_friend_chat, null);
        return contentView;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        //得到聊天对象的名字,和它的账号ID
        friendName = bundle.getString("nickname", "");
        // A missing id gives 0, so history is queried for account 0.
        friendId = bundle.getInt("friendAcctId", 0);
        friendHead = bundle.getString("icon", "");
        hasMainSkip = bundle.getBoolean("hasMainSkip", false);

        initTitle();
        initData();
        isBack = false;

        if (hasMainSkip) {
            // 跳转过来直接切换为消息界面
            SharedPreferencesUtil.saveData(getActivity(), "frag_ChatMessage_change_MsgCenterTabControl", "true");
           // handleMessage reloads history only while the user has not pressed back.
           final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                   if (! isBack) {
                       initData();
                   }
                }
            };

            // After 2000 ms the runnable sends an empty message to the handler, so initData runs a
            // second time.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.obtainMessage().sendToTarget();
                }
            }, 2000);
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        if (friendName != null) {
            setTitle(friendName);
        } else {
            setTitle("聊天会话");
        }
        setTitleRightVisiable(true, "");
        setTitleLeftVisiable(true, "返回");

        // Both title buttons route to onClick, which dispatches on the view ids app_left and
        // app_right.
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        Drawable leftDrawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);

        Drawable rightDrawable = getActivity().getResources().getDrawable(R.mipmap.chat_top_right);

        titleRight.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        titleRight.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //点击发送按钮
        btn_sendMessage.setOnClickListener(this);
        //加载消息记录
        if (listItems != null && listItems.size() > 0) {
            // Clearing first lets initData run again, as the delayed reload does, without
            // duplicating rows.
            listItems.clear();
        }
        try {
            chatDao = ManagerFactory.getChatManager().getDao();
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Loads every stored row whose friendAccountId column equals this friend's id, in
                // the order the query returns them.
                list_chat = chatDao.queryForEq("friendAccountId", getArguments().getInt("friendAcctId"));
                if (list_chat != null) {
                    for (int i = 0; i < list_chat.size(); i++) {
                        ChatBean chatBean = list_chat.get(i);
                        listItems.add(chatBean);
                    }
                }
            }
        } catch (SQLException e) {
            // On failure the list stays empty and an adapter is still attached, so the screen
            // shows no history.
            e.printStackTrace();
        }


        // Each call builds a new adapter over the same listItems and replaces the previous one.
        adapter = new Adapter_MessageChat(this, listItems, friendHead, userHead);
        adapter.setMsgListener(this);

        //进来后的聊天对话框进行一次滚动
        lv_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lv_chat.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_left: {
                KeyBoardUtils.closeKeybord(getActivity(), et_content);
                // Restores pan mode before leaving, undoing the resize mode set in onCreate.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                onBack();
                break;
            }
            case R.id.app_right:
                KeyBoardUtils.closeKeybord(getActivity(), et_content);
                // The detail fragment receives the same arguments bundle, including friendAcctId.
                showFrag(Frag_ChatFriend_Detail.newInstance(getArguments()));
                break;
            case R.id.btn_chat_send:
                String content = et_content.getText().toString();
                // Empty text sends nothing, but the input field is still cleared below.
                if (!TextUtils.isEmpty(content)) {
                    ChatBean chatBean = new ChatBean(friendId, content, System.currentTimeMillis(), true);
                    // The message appears at once, before the network send and the database save;
                    // isChat is set only if the save succeeds.
                    listItems.add(chatBean);
                    adapter.notifyDataSetChanged();
                    ChatManagerController.sendChatMsg(content, friendId);
                    try {
                        chatDao.createOrUpdate(chatBean);
                        isChat = true;
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                et_content.setText("");
                break;
        }

    }

    /**
     * 重写返回方法，产生过聊天记录时通知消息中心切换界面
     */
    @Override
    public boolean onBack() {
        // Set before super.onBack so a still-pending delayed reload sees it and does nothing.
        isBack = true;
        if (isChat) {
            SharedPreferencesUtil.saveData(getActivity(),
                    "frag_ChatMessage_change_MsgCenterTabControl", "true");
        }
        return super.onBack();
    }

    public void showCopyDialog(String content) {
        //复制到剪贴板
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // ClipData exists from API 11; older platforms use the ClipboardManager setText call
        // instead.
        if (Build.VERSION.SDK_INT >= 11) {
            ClipData clip = ClipData.newPlainText("复制", content);
            cmb.setPrimaryClip(clip);
        } else {
            cmb.setText(content);
        }

        // The toast is shown on every call, with no check that the copy succeeded.
        RcToast.show(mContext, "消息已复制到剪贴板");
    }

    @Override
    public void onLongClick(View v) {
        // Only long presses on an RcTextView copy text; other views are ignored.
        if (v instanceof RcTextView) {
            String msg = ((RcTextView) v).getText().toString();
            showCopyDialog(msg);
        }
    }

    @Override
    public void readMsg(Object msg) {
        try {
            // msg must be a byte array; any other type throws ClassCastException, which is caught
            // below and shown as a toast.
            ChatManagerController.receiveChatResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object content) {
                    if (content instanceof ChatBean) {
                        // Set for any decoded ChatBean, even one from a different friend.
                        if (!isChat) {
                            isChat = true;
                        }
                        ChatBean chatBean = (ChatBean) content;
                        // Messages for other friends are dropped here and not shown.
                        if (chatBean.getFriendAccountId() == friendId) {
                            hasChatUpdateListView(chatBean);
                        }
                    }
                }

                @Override
                public void onError(Object content) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }
    }

    /**
     * 更新ListView
     */
    private void hasChatUpdateListView(ChatBean chatBean) {
        // Builds a copy stamped with the local receive time instead of the decoded timestamp,
        // marked as not said by me; this copy is not saved to the database here.
        ChatBean chat = new ChatBean();
        chat.setChatData(System.currentTimeMillis());
        chat.setContent(chatBean.getContent());
        chat.setFriendAccountId(chatBean.getFriendAccountId());
        chat.setMeSaid(false);
        // Guards against a message that is decoded before initData has built the list and adapter.
        if (listItems != null && adapter != null) {
            listItems.add(chat);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshView() {
        String requestSendSuccess = SharedPreferencesUtil.getData(getActivity(),
                "frag_ChatMessage_More_clear_chat");
        if ("true".equals(requestSendSuccess)) {
            // Resetting the flag to "" makes the clear happen once per request.
            SharedPreferencesUtil.saveData(getActivity(), "frag_ChatMessage_More_clear_chat", "");
            //清空内容
            if (listItems != null && adapter != null) {
                listItems.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
