/*
 * A singleton records push-notification data in SharedPreferences and later turns it into one
 * PushMsgItem. onNotificationArrived stores a received flag and the latest sender acctid.
 * onNotificationClicked stores a separate click flag and acctid. manager reads all four keys and
 * prefers the click state, looking the sender up in the friend table. It falls back to the
 * received state, then wipes every key through clearPushMsgData, so each stored state is consumed
 * by one manager call.
 */
package com.pelsatra.lotu.util;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.FriendBean;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager {
    private PushMessageManager(){}

    /**
     * The instance is created on the first getInstance call; class initialisation makes this
     * thread-safe without locking.
     */
    private static class LazyHolder {
        private static final PushMessageManager INSTANCE = new PushMessageManager();
    }
    public static PushMessageManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void onNotificationArrived(Context context,String mCustomContentString)
    {
        // A null or empty payload is ignored, and malformed JSON is caught and printed without
        // saving anything.
        if (!TextUtils.isEmpty(mCustomContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(mCustomContentString);

                // isNull is true both for a missing key and for a JSON null value.
                if(!customJson.isNull("acctid")) {
                    String myvalue = customJson.getString("acctid");
                    if(!TextUtils.isEmpty(myvalue)) {

                        // The flag is written only if not already "true", but the acctid below is
                        // overwritten each time, so only the latest sender is kept.
                        String hasNewChatMsg = SharedPreferencesUtil.getData(context, "frag_ChatMessage_has_new_chat_msg");
                        if (!"true".equals(hasNewChatMsg)) {
                            SharedPreferencesUtil.saveData(context, "frag_ChatMessage_has_new_chat_msg", "true");
                        }

                        SharedPreferencesUtil.saveData(context, "frag_ChatMessage_has_new_chat_msg_last_acctid", myvalue);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onNotificationClicked(Context context,String mCustomContentString)
    {
        if (!TextUtils.isEmpty(mCustomContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(mCustomContentString);

                if(!customJson.isNull("acctid")) {
                    String myvalue = customJson.getString("acctid");
                    if(!TextUtils.isEmpty(myvalue)) {

                        // Same pattern as arrival but under the click keys, so a click is told
                        // apart from a mere arrival.
                        String hasNewChatMsg = SharedPreferencesUtil.getData(context, "frag_ChatMessage_has_new_chat_msg_click");
                        if (!"true".equals(hasNewChatMsg)) {
                            SharedPreferencesUtil.saveData(context, "frag_ChatMessage_has_new_chat_msg_click", "true");
                        }
                        SharedPreferencesUtil.saveData(context, "frag_ChatMessage_has_new_chat_msg_acctid", myvalue);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearPushMsgData(Context context)
    {
        // Keys are set to empty strings rather than removed, which makes the "true" and isEmpty
        // checks in manager fail afterwards.
        SharedPreferencesUtil.saveData(context, "frag_ChatMessage_has_new_chat_msg_click","");
        SharedPreferencesUtil.saveData(context, "frag_ChatMessage_has_new_chat_msg_acctid","");
        SharedPreferencesUtil.saveData(context, "frag_ChatMessage_has_new_chat_msg","");
        SharedPreferencesUtil.saveData(context, "frag_ChatMessage_has_new_chat_msg_last_acctid","");
    }

    /**
     * Non-static inner class, so each item holds a reference to the manager instance.
     */
    public class PushMsgItem
    {
        public long acctid = 0;
        public int type = 0;       // 0 没有，1 陌生人，2 朋友
        public String icon;
        public String nickname;
    }
    
    public PushMsgItem manager(Context context)
    {
    	PushMsgItem pushMsgItem = new PushMsgItem();
        String hasNewChatMsg = SharedPreferencesUtil
                .getData(context,"frag_ChatMessage_has_new_chat_msg_click");

        String hasRevicedMsg = SharedPreferencesUtil
                .getData(context,"frag_ChatMessage_has_new_chat_msg");

        String chatAcctid = SharedPreferencesUtil
                .getData(context,"frag_ChatMessage_has_new_chat_msg_acctid");

        String lastAcctid = SharedPreferencesUtil
                .getData(context,"frag_ChatMessage_has_new_chat_msg_last_acctid");

        // Click path: needs the "true" flag and a non-empty acctid. A non-numeric acctid makes
        // parseLong throw, which the generic catch swallows, leaving type 0 and acctid 0.
        if ("true".equals(hasNewChatMsg) && !TextUtils.isEmpty(chatAcctid)) {
        	// 陌生人/朋友
			try {
				Dao<FriendBean, Object> friendDao = ManagerFactory.getFriendManager().getDao();
				List<FriendBean> list_friends =
					friendDao.queryForEq("acctid", Long.parseLong(chatAcctid));
				
				// A matching friend row gives type 2 with icon and nickname from the first row; no
				// row means a stranger, type 1, with only the acctid set.
				if (list_friends.size() > 0) {
					pushMsgItem.type = 2;
					pushMsgItem.acctid = Long.parseLong(chatAcctid);
					pushMsgItem.icon = list_friends.get(0).getIcon();
					pushMsgItem.nickname = list_friends.get(0).getNickName();
				} else {
					pushMsgItem.type = 1;
					pushMsgItem.acctid = Long.parseLong(chatAcctid);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            SharedPreferencesUtil.saveData(context,"frag_ChatMessage_has_new_chat_msg_click", "false");
            
        } else if ("true".equals(hasRevicedMsg) && !TextUtils.isEmpty(lastAcctid)) {
        	pushMsgItem.type = 1;
        	if (StringUtil.isAllNumber(lastAcctid)) {
        		pushMsgItem.acctid = Long.parseLong(lastAcctid);
        	} else {
        		pushMsgItem.type = 0;
        		pushMsgItem.acctid = 0;
        	}
        } else {
        	pushMsgItem.type = 0;
        	pushMsgItem.acctid = 0;
        }
        
        // Runs on every path, so a second call with no new push returns type 0 and acctid 0.
        clearPushMsgData(context);
        return pushMsgItem;
    }
}
