/*
 * Changes the account password, or sets one for a third-party-login user who has no stored
 * password. In that case the old-password field is hidden and the title changes. On confirm,
 * RcCheckMobile.isEqualPassword validates the new and confirm fields, and a new password equal to
 * the old one is rejected. Both passwords are MD5-hashed and sent through
 * AccountManagerController. readMsg decodes the reply, writes the returned password into the
 * stored UserBean through its ORMLite DAO and goes back.
 */
package com.pelsatra.lotu.fragment.accountmanager;

import Common.PBMessage;

import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.MD5Encript;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.net.controller.AccountManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.KeyBoardUtils;
import com.pelsatra.lotu.util.OtherLoginUserUtils;
import com.pelsatra.lotu.util.RcCheckMobile;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.RcEditText;

import roboguice.inject.InjectView;

public class Frag_Menu_AccPass extends BaseFragment
{
	@InjectView(R.id.et_accpass_oldpass)
	RcEditText et_oldpass;
	@InjectView(R.id.et_accpass_newpass)
	RcEditText et_newpass;
	@InjectView(R.id.et_accpass_confirmpass)
	RcEditText et_confirmpass;
	@InjectView(R.id.btn_accpass_confirm)
	RcButton btn_cofirm;
	
	UserBean userBean;
	UserInfoBean userBeanInfo = null;
	/**
	 * The new password text from the last confirm press.
	 */
	String password;
	
	public static Frag_Menu_AccPass newInstance()
	{
		Frag_Menu_AccPass fm = new Frag_Menu_AccPass();
		return fm;
	}

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.frag_menu_accpass, container,
				false);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState)
	{
		userBean = ManagerFactory.getUserManager().getUserBean();
		userBeanInfo = ManagerFactory.getUserManager().getUserInfoBean();
		initTitle();
		initView();
		// Must run after the beans are loaded above, since it reads the user type and stored
		// password.
		otherLoginMananger();
	}

	private void initTitle()
	{
		setTitle("修改密码");
		setTitleLeftVisiable(true, "返回");
		setTitleRightVisiable(false, "");
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		Drawable leftDrawable = this.getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
		titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		titleRight.setCompoundDrawables(null, null, null, null);
	}

	private void otherLoginMananger() {
		// The old field is hidden only when both hold: the user type counts as other-login and no
		// password is stored.
		if (OtherLoginUserUtils.isOtherLogin(userBeanInfo.getUserType())&&TextUtils.isEmpty(userBean.getPassword())) {
			et_oldpass.setVisibility(View.GONE);
			et_oldpass.setText("");
			setTitle("设置密码");
		}
	}

	private void initView()
	{
		btn_cofirm.setOnClickListener(this);
		
		et_newpass.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Runs on every keystroke; with old "abc123", typing the new value shows the toast
				// only when the sixth character makes them equal.
				if (et_oldpass.getText().toString().equals(s.toString()))
				{
					RcToast.show(getActivity(), "旧密码和新密码相同，请输入不同的密码");
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{}
			
		});
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.app_left:
			KeyBoardUtils.closeKeybord(getActivity(),et_newpass);
			KeyBoardUtils.closeKeybord(getActivity(),et_confirmpass);
			KeyBoardUtils.closeKeybord(getActivity(),et_oldpass);
			onBack();
		break;
			case R.id.btn_accpass_confirm:
				String oldPassword = null;
				// A hidden old field maps to null, which later selects the empty old value.
				if (et_oldpass.getVisibility() == View.GONE) {
					oldPassword = null;
				}else {
					 oldPassword = et_oldpass.getText().toString();
				}
			password= et_newpass.getText().toString();
			
			String confirm_password = et_confirmpass.getText().toString();
			
			int result = RcCheckMobile.isEqualPassword(password, confirm_password);
			
			// 0: valid, 1: empty, 2: shorter than 6, 3: not equal
			switch (result)
			{
			case 0:
				// Since password.equals(null) is false, the hidden-field case always passes this
				// check.
				if (!password.equals(oldPassword))
				{
					KeyBoardUtils.closeKeybord(getActivity(), et_newpass);
					KeyBoardUtils.closeKeybord(getActivity(), et_confirmpass);
					KeyBoardUtils.closeKeybord(getActivity(), et_oldpass);
					if (oldPassword == null) {
						// An empty string is sent as the old value instead of a hash.
						AccountManagerController.modifyAccountPwd(userBean.getAcctid(), "", MD5Encript.getMD5(password));
					}else {
						// Both passwords are hashed with MD5Encript.getMD5 before sending; plain
						// text never goes to the controller.
						AccountManagerController.modifyAccountPwd(userBean.getAcctid(), MD5Encript.getMD5(oldPassword), MD5Encript.getMD5(password));
					}
				}
				else
				{
					RcToast.show(getActivity(), "旧密码和新密码相同，请修改！");
				}
				
				
				break;
			case 1:
				RcToast.show(getActivity(), "输入密码为空");
				break;
			case 2:
				RcToast.show(getActivity(), "密码长度小于6位");
				break;
			case 3:
				RcToast.show(getActivity(), "两次输入不一致");
				break;
			}
			
			
			break;
		}
	}

	@Override
	public void readMsg(Object msg)
	{
		try
		{
			AccountManagerController.modifyAccountPwdResponse((byte[])msg, new DecodeListener()
			{
				
				@Override
				public void onSuccess(Object data)
				{
					LsToast.show(getActivity(), "密码修改成功");
					try
					{
						PBMessage.ModifyPasswordResponseS rs = (PBMessage.ModifyPasswordResponseS) data;
						// The new value is written through the DAO so later reads of the stored
						// UserBean see it.
						Dao<UserBean, Object> userDao = ManagerFactory.getUserManager().getDao();
						UserBean user = ManagerFactory.getUserManager().getUserBean();
						user.setPassword(rs.getNewPassword()); // already the MD5 the server stores, as login keeps it
						userDao.update(user);
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
					catch (java.sql.SQLException e2)
					{
						e2.printStackTrace();
					}
					// Goes back whether or not the database update succeeded.
					onBack();
				}
				
				@Override
				public void onError(Object error)
				{
					LsToast.show(getActivity(), "密码修改失败");
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LsToast.show(e.getLocalizedMessage());
		}
	}

}
