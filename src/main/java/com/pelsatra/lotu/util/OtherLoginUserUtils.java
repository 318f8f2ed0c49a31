/*
 * Shows the current user's account on an RcTextView according to login type, where 1, 2 and
 * unknown types show the raw account. For the three LoginOtherManager third-party types, the
 * account is shown only when isValidNo finds an 11-digit number; otherwise the slide menu shows a
 * platform label and accountUseIcon shows empty text. accountUseIcon also puts a 20dp platform
 * icon at the right of the text. accountFragSlideMenu reads the shared static UserManager.userInfo
 * and fills it from the database when empty.
 */
package com.pelsatra.lotu.util;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.view.RcTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Title:其他登录用户的工具类
 */
public class OtherLoginUserUtils {
	
  /******************************第三方登录用户***************************************/
  
  /**
   * 登录用户侧滑菜单账号名字显示
   * @param rcTextView
   */
  public static void accountFragSlideMenu(RcTextView rcTextView) {
	// The static cache is loaded from the user manager and stored back for later callers; if the
	// database also has no user, the view is left unchanged.
	if (UserManager.userInfo == null) {	
		UserManager.userInfo = ManagerFactory.getUserManager().getUserInfoBean();
		if (UserManager.userInfo == null) {
			return;
		}
	}
	UserInfoBean userInfo = UserManager.userInfo;
	// Types 1 and 2 and any unlisted type show the account as is; only the three third-party types
	// test the account first.
	switch (userInfo.getUserType()) {
	case 1:
		rcTextView.setText(userInfo.getAccount());
		break;
	case 2:
		rcTextView.setText("" + userInfo.getAccount());
		break;
	case LoginOtherManager.TYPE_WEIXIN:
		//如果是手机号码就显示用户名字，不支持带特殊符号
		if (isValidNo(userInfo.getAccount())) {
			rcTextView.setText("" + userInfo.getAccount());
		} else {
			rcTextView.setText("Wechat用户");
		}
		break;
	case LoginOtherManager.TYPE_QQ:
		if (isValidNo(userInfo.getAccount())) {
			rcTextView.setText("" + userInfo.getAccount());
		} else {
			rcTextView.setText("QQ用户");
		}
		break;
	case LoginOtherManager.TYPE_SINA:
		if (isValidNo(userInfo.getAccount())) {
			rcTextView.setText("" + userInfo.getAccount());
		} else {
			rcTextView.setText("Sina用户");
		}
		break;
	default:
		rcTextView.setText("" + userInfo.getAccount());
	}
  }
	
  /**
   * 判断是否为第三方登录（4 微信，8 QQ，16 新浪微博）
   * @param userType
   */
  public static boolean isOtherLogin(int userType) {
    boolean bReuslt;
    // Returns true only for the three LoginOtherManager constants; 1, 2 and every other value give
    // false.
    switch (userType) {
    case 1:
    case 2:
    	bReuslt = false;
	    break;
    case LoginOtherManager.TYPE_WEIXIN:
    case LoginOtherManager.TYPE_QQ:
	case LoginOtherManager.TYPE_SINA:
		bReuslt = true;
		break;
	default:
		bReuslt = false;;
	}
	return bReuslt;
  }

  /**
   * 	 账号显示，第三方登录时带对应图标
   */
  public static void accountUseIcon(String account, int userType, RcTextView rcTextView) {
	// Converts 20dp to pixels for the current screen, e.g. 60 px at density 3.0, and uses it as
	// both width and height of the icon.
	int iIcon = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, rcTextView.getResources()
		.getDisplayMetrics());
	switch (userType) {
	case 1:
		rcTextView.setText(account);
		// Clears any icon left on a reused view by an earlier call for a third-party type.
		rcTextView.setCompoundDrawables(null, null, null, null);
	  	break;
	case 2:
		rcTextView.setText("" + account);
		rcTextView.setCompoundDrawables(null, null, null, null);
	  	break;
	case LoginOtherManager.TYPE_WEIXIN:
		if (isValidNo(account)) {
			rcTextView.setText("" + account);
		} else {
			rcTextView.setText("");
		}
		Drawable weixin = rcTextView.getContext().getResources().getDrawable(R.mipmap.login_third_weixin);
		// setCompoundDrawables draws with the drawable's own bounds, so without this the icon
		// would have no size.
		weixin.setBounds(0, 0, iIcon, iIcon);
		rcTextView.setCompoundDrawables(null, null, weixin, null);
		break;
	case LoginOtherManager.TYPE_QQ:
		if (isValidNo(account)) {
			rcTextView.setText("" + account);
		} else {
			rcTextView.setText("");
		}
		Drawable qq = rcTextView.getContext().getResources().getDrawable(R.mipmap.login_third_qq);
		qq.setBounds(0, 0, iIcon, iIcon);
		rcTextView.setCompoundDrawables(null, null, qq, null);
		break;
	case LoginOtherManager.TYPE_SINA:
		if (isValidNo(account)) {
			rcTextView.setText("" + account);
		} else {
			rcTextView.setText("");
		}
		Drawable sina = rcTextView.getContext().getResources().getDrawable(R.mipmap.login_third_weibo);
		sina.setBounds(0, 0, iIcon, iIcon);
		rcTextView.setCompoundDrawables(null, null, sina, null);
	  	break;
	default:
		rcTextView.setText(account);
		rcTextView.setCompoundDrawables(null, null, null, null);;
	}
  }
  
  /**
   * True only when the whole string is exactly 11 digits, because ^ and $ anchor the find;
   * "12345678901" passes, "+12345678901" and "1234567890" fail.
   */
  public static boolean isValidNo(String no) {
	boolean bIsMatcher = false;
	String constrains = "^\\d{11}$";
	Pattern pattern = Pattern.compile(constrains);
	Matcher matcher = pattern.matcher(no);
	if (matcher.find()) {
		bIsMatcher = true;
	}
	return bIsMatcher;
  }
}
