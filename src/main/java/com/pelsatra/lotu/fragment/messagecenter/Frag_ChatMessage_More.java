/*
 * Friend settings screen with two actions: clearing the local chat history and sending a
 * delete-friend request. Both actions use the id read from the "friendAcctId" argument. A
 * completed clear or delete writes "true" flags to SharedPreferences and then pops several screens
 * with repeated onBack() calls. readMsg() decodes the server's reply to the delete request.
 */
package com.pelsatra.lotu.fragment.messagecenter;

import Common.PBMessage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChatBean;
import com.pelsatra.lotu.net.controller.FriendManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.util.SharedPreferencesUtil;

import java.sql.SQLException;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 设置好友
 */
public class Frag_ChatMessage_More extends BaseFragment{


	//清空聊天
	@InjectView(R.id.rl_more_deleterecord)
	RelativeLayout rl_deleteRecord;
	//删除好友
	@InjectView(R.id.btn_more_deletefriend)
	Button btn_delteFriend;
	//好友id
	private int friendAcctid = 0;
	public static Frag_ChatMessage_More newInstance(Bundle bundle) {
		Frag_ChatMessage_More fragment_friend_detail = new Frag_ChatMessage_More();
		fragment_friend_detail.setArguments(bundle);
		return fragment_friend_detail;
	}

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_friend_more, container, false);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		initTitle();
		initData();
	}

	//标题栏
	private void initTitle() {
		setTitle("");
		setTitleRightVisiable(false, "确定");
		setTitleLeftVisiable(true, "返回");
		// setOnClickListener(this) compiles without an implements clause here, so the base class
		// must supply the listener type that onClick below overrides.
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
		titleLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		titleRight.setCompoundDrawables(null, null, null, null);

	}

	private void initData() {
		// The two action listeners are attached only when arguments exist, so without them both
		// rows ignore taps.
		if (getArguments()!=null) {
			friendAcctid = getArguments().getInt("friendAcctId");
			btn_delteFriend.setOnClickListener(this);
			rl_deleteRecord.setOnClickListener(this);
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			onBack();
			break;

		case R.id.rl_more_deleterecord:
			DBClearChatBean();
			break;
		case R.id.btn_more_deletefriend:
			// Only the request is sent here. The result arrives later through readMsg.
			FriendManagerController.deleteFriendsRequest(friendAcctid);
			break;
		default:
			break;
		}
	}
	//SQLite清空对应聊天
	private void DBClearChatBean(){
		try {
			Dao<ChatBean, Object> dao_chat = ManagerFactory.getChatManager().getDao();
			// Every ChatBean row whose friendAccountId column equals the id is deleted; an empty
			// result skips the delete call.
			List<ChatBean> list_chat = dao_chat.queryForEq(
					"friendAccountId", friendAcctid);
			if (list_chat!=null && list_chat.size()>0) {
				dao_chat.delete(list_chat);
			}
			// Two separate keys are set to "true", each read by its own consumer.
			SharedPreferencesUtil.saveData(getActivity(), "frag_ChatMessage_More_clear_chat", "true");
			SharedPreferencesUtil.saveData(getActivity(), "frag_ChatMessage_More_clear_chat_by_MsgCenterTabControl", "true");
			// Two pops leave this screen and the one below it, for example the chat detail screen
			// that opened it.
			onBack();
			onBack();
		} catch (SQLException e) {
			// A SQL failure skips the flags and the navigation, so the screen stays open.
			e.printStackTrace();
		}
	}
	public void readMsg(Object object){
		try {
			FriendManagerController.deleteFriendsRequestResonse((byte[])object, new DecodeListener() {

				@Override
				public void onSuccess(Object result) {
					// Only a decoded DeleteFriendRequestCS counts as a completed delete; other
					// results are ignored.
					if (result instanceof PBMessage.DeleteFriendRequestCS) {
						SharedPreferencesUtil.saveData(getActivity(), "frag_ChatMessage_More_delete_friends", "true");
						RcToast.show(getActivity(),"好友删除成功");

						// Three pops go one level further back than the clear-chat path does.
						onBack();
						onBack();
						onBack();
					}
				}

				@Override
				public void onError(Object result) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LsToast.show( e.getLocalizedMessage());
		}
	}
}
