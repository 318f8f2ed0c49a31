/*
 * Validates login-form input. isMobileNO and isPassword show an RcToast message and return false
 * on failure, while isFourNo and isEqualPassword return a numeric code for the caller to handle.
 */
package com.pelsatra.lotu.util;

import android.content.Context;

/**
 * Title:检查手机号码
 */
public class RcCheckMobile {

  private RcCheckMobile(){}
  
  public static boolean isMobileNO(Context context, String mobiles) {
	  boolean bAssert = true;
	  // Only emptiness is checked; any non-empty string passes.
	  if (mobiles.isEmpty()) {
		  RcToast.show(context, "电话号码为空");
		  bAssert = false;
	  }	  
	  return bAssert;
  }
  
  public static boolean isPassword(Context context, String password) {
	boolean bAssert = false;
	if (password.isEmpty()) {
		RcToast.show(context, "密码为空");
	} else if (password.length() < 6) {
		RcToast.show(context, "密码长度小于6位");
	} else {
		bAssert = true;
	}
	return bAssert;
  } 
  
  /**
   * 验证是否是四位数字,并且不为空
   * @param identifyingCode
   * @return 0 四位数字
   *         1 为空
   *         2 不是四位数字
   */
  public static int isFourNo(String identifyingCode) {
	int bAssert = 0;
	// matches needs the whole string to fit, so "0123" returns 0 and "12345" returns 2.
	String constrains = "\\d{4}";
	if (identifyingCode.isEmpty()) {
		bAssert = 1;
	} else if (!identifyingCode.matches(constrains)) {
		bAssert = 2;
	}
	return bAssert;
  }
  
  /**
   * 判断密码是否合法且两次输入相同
   * @param password1
   * @param password2
   * @return 0 通过，1 为空，2 长度小于6位，3 不相同
   */
  public static int isEqualPassword(String password1, String password2) {
	int bAssert = 0;
	if (password1.isEmpty()) {
		bAssert = 1;
	} else if (password1.length() < 6) {
		bAssert = 2;
	} else if (!password1.equals(password2)) {
		bAssert = 3;
	} else {
		bAssert = 0;
	}
	return bAssert;
  }
}
