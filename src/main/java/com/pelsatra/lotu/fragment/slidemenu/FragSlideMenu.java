/*
 * Builds the slide-out menu. It shows the logged-in user's account, photo and nickname from the
 * static user data in UserManager, and opens one screen per menu row through showFrag. Another
 * screen marks a profile change by storing "true" under the changeUserInfoSlideMenu preference.
 * refreshView checks that flag, redraws the header and then clears the flag, so each change causes
 * one redraw.
 */
package com.pelsatra.lotu.fragment.slidemenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.fragment.familymanager.Frag_Menu_Family;
import com.pelsatra.lotu.fragment.hardwaremanage.Frag_Menu_HardwareManage;
import com.pelsatra.lotu.fragment.homemanager.Frag_HomeManage;
import com.pelsatra.lotu.fragment.othermanager.FragWebView;
import com.pelsatra.lotu.fragment.othermanager.Frag_Menu_About;
import com.pelsatra.lotu.util.OtherLoginUserUtils;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcCircleImageView;
import com.pelsatra.lotu.view.RcTextView;

import roboguice.inject.InjectView;

public class FragSlideMenu extends BaseFragment {

	@InjectView(R.id.iv_slidemenu_photo)
	private RcCircleImageView userPhoto;
	@InjectView(R.id.tv_menu_nick)
	private RcTextView nick;
	@InjectView(R.id.tv_menu_account)
	private RcTextView account;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_slidemenu, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Both user objects are checked for null, so before login data is loaded the header keeps
		// its layout defaults. An empty nickname also leaves the default text in place.
		if (UserManager.user != null) {
			account.setText(UserManager.user.getAcctName());
			OtherLoginUserUtils.accountFragSlideMenu(account);
		}

		Utils.loadUserPhoto(this, userPhoto);

		if (UserManager.userInfo != null && !StringUtil.isEmpty(UserManager.userInfo.getNickname()))
			nick.setText(UserManager.userInfo.getNickname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Two rows lead to the same profile screen. Any clicked id without a case gets the default
		// toast.
		case R.id.ll_menu_slide0:
		case R.id.ll_menu_slide1:
			showFrag(new FragUserInfo());
			break;
		case R.id.ll_menu_slide2:// 家居管理
			showFrag(new Frag_HomeManage());
			break;
		case R.id.ll_menu_slide3:// 硬件管理
			showFrag(Frag_Menu_HardwareManage.newInstance());
			break;
		case R.id.ll_menu_slide7://家庭管理
			showFrag(Frag_Menu_Family.newInstance());
			break;
		case R.id.ll_menu_slide4:// 常见问题
			showFrag(FragWebView.newInstance("常见问题", "file:///android_asset/htm/questions.html"));
			break;
		case R.id.ll_menu_slide5:// 使用条款
			showFrag(FragWebView.newInstance("使用条款", "file:///android_asset/htm/term.html"));
			break;
		case R.id.ll_menu_slide6:// 关于
			showFrag(Frag_Menu_About.newInstance());
			break;
		default:
			LsToast.show("暂未开放，敬请期待！");
			break;
		}
	}

	@Override
	public void showFrag(BaseFragment frag) {
		super.showFrag(frag);
	}

	@Override
	public void refreshView() {
		String hasChange = SharedPreferencesUtil.getData(getActivity(), "changeUserInfoSlideMenu");
		// Comparing against the literal means a missing or null preference value never counts as a
		// change.
		if ("true".equals(hasChange)) {
			Utils.loadUserPhoto(this, userPhoto);
			nick.setText(UserManager.userInfo.getNickname());
			OtherLoginUserUtils.accountFragSlideMenu(account);
			// Storing an empty string uses up the flag. Later refreshes skip the redraw until
			// FragUserInfo sets the flag to "true" again.
			SharedPreferencesUtil.saveData(getActivity(), "changeUserInfoSlideMenu", "");
		}
	}
}
