/*
 * Shows and edits the account. When its view is created it loads the user info and user beans from
 * the user manager and fills in nickname, account, city, sex icon and photo. Row clicks lead to
 * the account-change screens or to logout. When the changeUserInfo preference holds "true",
 * refreshView reloads the bean, redraws, and passes the change on by setting the flags other
 * screens read. A separate modifyAccountBindPhone flag triggers a smaller redraw, without the
 * photo, when only the bound phone changed.
 */
package com.pelsatra.lotu.fragment.slidemenu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherManager;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.fragment.accountmanager.Frag_Menu_AccChangeBind;
import com.pelsatra.lotu.fragment.accountmanager.Frag_Menu_AccChangeInfo;
import com.pelsatra.lotu.fragment.accountmanager.Frag_Menu_AccPass;
import com.pelsatra.lotu.util.OtherLoginUserUtils;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.UserAddressManager;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcCircleImageView;
import com.pelsatra.lotu.view.RcTextView;

import roboguice.inject.InjectView;

public class FragUserInfo extends BaseFragment {
	/**
	 * Read by initData and by the password row in onClick. Both expect onCoreViewCreated to have
	 * loaded it first.
	 */
	UserInfoBean userBeanInfo = null;
	UserBean userBean = null;
	@InjectView(R.id.tv_accmanage_accname)
	RcTextView tv_nickname;
	@InjectView(R.id.tv_accmanage_account)
	RcTextView tv_account;
	@InjectView(R.id.tv_accmanage_city)
	RcTextView tv_city;
	@InjectView(R.id.iv_accmanage_photo)
	RcCircleImageView iv_photo;
	@InjectView(R.id.iv_accmanage_sex)
	ImageView iv_sex;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_user_info, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("账号管理");
		setTitleRightVisiable(false, "添加");
		setTitleLeftVisiable(true, "返回");

		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		Drawable leftDrawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
		titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		titleRight.setCompoundDrawables(null, null, null, null);

		// The beans are loaded before initData, which uses userBeanInfo directly.
		userBeanInfo = ManagerFactory.getUserManager().getUserInfoBean();
		userBean = ManagerFactory.getUserManager().getUserBean();
		Utils.loadUserPhoto(this, iv_photo);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		tv_nickname.setText(userBeanInfo.getNickname());
		tv_account.setText(userBeanInfo.getAccount());
		// This runs after setText, so whatever it does to tv_account for this user type is applied
		// on top of the plain account text.
		OtherLoginUserUtils.accountUseIcon(userBeanInfo.getAccount(), userBeanInfo.getUserType(), tv_account);

		UserAddressManager userAddressManager = new UserAddressManager();
		// UserAddressManager turns the stored city value into display text, using the activity as
		// context.
		String cityStr = userAddressManager.getAreaContext(getActivity(), userBeanInfo.getCity());
		tv_city.setText(cityStr);

		// 2 表示女性
		if (userBeanInfo.getSex() == 2) {
			iv_sex.setImageResource(R.mipmap.friend_woman);
		} else {
			// Any value other than 2, such as 0 or 1, shows the male icon.
			iv_sex.setImageResource(R.mipmap.friend_man);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:// 返回
			onBack();
			break;
		case R.id.rl_accmanage_info:// 账号信息
			showFrag(Frag_Menu_AccChangeInfo.newInstance());
			break;
		case R.id.rl_accmanage_password:// 修改密码
			// This follows the same rule as the personal-center page. An account that logged in
			// another way needs a non-empty account that passes isValidNo before the password
			// screen opens.
			if (OtherLoginUserUtils.isOtherLogin(userBeanInfo.getUserType())) {
				if (TextUtils.isEmpty(userBeanInfo.getAccount()) || !OtherLoginUserUtils.isValidNo(userBeanInfo.getAccount())) {
					RcToast.show(getActivity(), "请先绑定手机号！！！");
				} else {
					showFrag(Frag_Menu_AccPass.newInstance());
				}
			} else {
				showFrag(Frag_Menu_AccPass.newInstance());
			}
			break;
		case R.id.rl_accmanage_phonebind:// 绑定手机
			showFrag(Frag_Menu_AccChangeBind.newInstance());
			break;
		// Unlike the personal-center page, this logout has no confirmation dialog: it logs out and
		// restarts the app at once.
		case R.id.frag_user_info_logout:// 退出登陆
			ManagerFactory.getUserManager().logout();
			RuicherManager.reStartApp();
			break;

		default:
			break;
		}
	}

	@Override
	public void showFrag(BaseFragment frag) {
		super.showFrag(frag);
	}

	@Override
	public void refreshView() {
		String hasChange = SharedPreferencesUtil.getData(getActivity(), "changeUserInfo");
		// Only the literal "true" counts, so an empty or missing value skips the full redraw.
		if ("true".equals(hasChange)) {
			userBeanInfo = ManagerFactory.getUserManager().getUserInfoBean();
			Utils.loadUserPhoto(this, iv_photo);
			initData();
			SharedPreferencesUtil.saveData(getActivity(), "changeUserInfo", "");
			// Setting these flags passes the change on to other screens. FragSlideMenu, for
			// example, redraws when changeUserInfoSlideMenu is "true" and then clears it.
			SharedPreferencesUtil.saveData(getActivity(), "changeUserInfoSlideMenu", "true");
			SharedPreferencesUtil.saveData(getActivity(), "changeUserInfoFragTabControl", "true");
			SharedPreferencesUtil.saveData(getActivity(), "changeUserInfoMsgCenterTabControl", "true");
			SharedPreferencesUtil.saveData(getActivity(), "changeUserFragTabControl", "true");
			// The full redraw already covers a bound-phone change, so its flag is cleared here as
			// well.
			SharedPreferencesUtil.saveData(getActivity(), "modifyAccountBindPhone", "");
		}
		String hasBindPhoneChange = SharedPreferencesUtil.getData(getActivity(), "modifyAccountBindPhone");
		// Example: changeUserInfo "" and modifyAccountBindPhone "true" reloads the bean, redraws
		// the text without the photo, and clears the phone flag. When changeUserInfo is "true",
		// this block is skipped, since the full redraw above already handled everything.
		if (!"true".equals(hasChange)) {
			if ("true".equals(hasBindPhoneChange)) {
				userBeanInfo = ManagerFactory.getUserManager().getUserInfoBean();
				initData();
				SharedPreferencesUtil.saveData(getActivity(), "modifyAccountBindPhone", "");
			}
		}
	}
}
