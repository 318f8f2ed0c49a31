/*
 * Runs the personal-center page: a header with account, photo and nickname, and a set of rows that
 * each open another screen through showFrag. It also keeps a UserInfoBean from the user manager.
 * The change-password row uses it to decide whether a user who logged in another way must bind a
 * phone number first. Logout asks for confirmation in a SweetAlertDialog, and only after
 * confirmation does it log out and restart the app. refreshView always redraws the header, reloads
 * the kept bean and clears the changeUserInfoSlideMenu flag.
 */
package com.pelsatra.lotu.fragment.slidemenu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherManager;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.fragment.accountmanager.Frag_Menu_AccChangeBind;
import com.pelsatra.lotu.fragment.accountmanager.Frag_Menu_AccChangeInfo;
import com.pelsatra.lotu.fragment.accountmanager.Frag_Menu_AccPass;
import com.pelsatra.lotu.fragment.familymanager.Frag_Menu_Family;
import com.pelsatra.lotu.fragment.hardwaremanage.Frag_Menu_HardwareManage;
import com.pelsatra.lotu.fragment.homemanager.Frag_HomeManage;
import com.pelsatra.lotu.fragment.othermanager.FragWebView;
import com.pelsatra.lotu.fragment.othermanager.Frag_Menu_About;
import com.pelsatra.lotu.util.OtherLoginUserUtils;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcCircleImageView;
import com.pelsatra.lotu.view.RcTextView;

import roboguice.inject.InjectView;

public class FragSlideMenuFoot extends BaseFragment {

	@InjectView(R.id.iv_slidemenu_photo)
	private RcCircleImageView userPhoto;
	@InjectView(R.id.tv_menu_nick)
	private RcTextView nick;
	@InjectView(R.id.tv_menu_account)
	private RcTextView account;
	private UserInfoBean userBeanInfo = null;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_slidemenu_foot, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		initView();
		// Both side buttons are passed false with empty labels, and onClick has no case for
		// app_left.
		setTitle("个人中心");
		setTitleLeftVisiable(false, "");
		setTitleRightVisiable(false, "");
	}

	/**
	 * 初始化*
	 */
	private void initView() {

		// These null checks keep the header at its layout defaults when no user or nickname is
		// loaded yet.
		if (UserManager.user != null) {
			account.setText(UserManager.user.getAcctName());
			OtherLoginUserUtils.accountFragSlideMenu(account);
		}

		Utils.loadUserPhoto(this, userPhoto);

		if (UserManager.userInfo != null && !StringUtil.isEmpty(UserManager.userInfo.getNickname()))
			nick.setText(UserManager.userInfo.getNickname());

		// Cached here because the password entry reads it. refreshView reloads it.
		userBeanInfo = ManagerFactory.getUserManager().getUserInfoBean();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.frag_modify_user_info_btn:// 修改账号信息
			showFrag(Frag_Menu_AccChangeInfo.newInstance());
			break;
		case R.id.frag_modify_password_btn:// 修改密码
			// This check needs userBeanInfo, which initView sets, so the view must have been
			// created first. For an account that logged in another way, the password screen opens
			// only when the stored account is non-empty and passes isValidNo. Otherwise a toast
			// asks the user to bind a phone number. Regular accounts always go straight to the
			// password screen.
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
		case R.id.frag_modify_phone_num_btn:// 修改手机号
			showFrag(Frag_Menu_AccChangeBind.newInstance());
			break;
		// These three rows have cases with no action, so their clicks do nothing instead of
		// reaching the default toast.
		case R.id.frag_help_btn:// 帮助
			break;
		case R.id.frag_question_btn:// 常见问题
			break;
		case R.id.frag_update_btn:// 软件更新
			break;
		case R.id.frag_tiaokuan_btn:// 使用条款
			showFrag(FragWebView.newInstance("使用条款", "file:///android_asset/htm/term.html"));
			break;
		case R.id.frag_about_btn:// 关于
			showFrag(Frag_Menu_About.newInstance());
			break;
		case R.id.ll_menu_slide_foot_logout:// 退出登录
			// Logout runs only from the confirm listener. No cancel listener is set, so choosing
			// cancel leaves the user logged in.
			SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
			dialog.setTitleText("你确定退出该账号吗？");
			dialog.setContentText("");
			dialog.setConfirmText("确定");
			dialog.setCancelText("取消");
			dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					// The steps run in this order: close the dialog, clear the login through the
					// user manager, then restart the app through RuicherManager.
					sweetAlertDialog.dismiss();
					ManagerFactory.getUserManager().logout();
					RuicherManager.reStartApp();
				}
			});
			dialog.show();
			break;
		default:
			LsToast.show("暂未开放，敬请期待！");
			break;
		}
	}

	@Override
	public void refreshView() {
		SharedPreferencesUtil.getData(getActivity(), "changeUserInfoSlideMenu");
		Utils.loadUserPhoto(this, userPhoto);
		// Unlike initView, this writes the nickname even when it is empty, so a cleared nickname
		// replaces the old text.
		if (UserManager.userInfo != null)
			nick.setText(UserManager.userInfo.getNickname());
		OtherLoginUserUtils.accountFragSlideMenu(account);
		// Reloading the bean here keeps the password-row check in onClick in step with changes
		// made on other screens, such as a newly bound phone number.
		userBeanInfo = ManagerFactory.getUserManager().getUserInfoBean();
		// Clearing the flag here also uses up the change for FragSlideMenu, which redraws only
		// when the flag reads "true".
		SharedPreferencesUtil.saveData(getActivity(), "changeUserInfoSlideMenu", "");
	}
}
