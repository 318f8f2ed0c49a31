/*
 * Plain stand-in for the third-party platforms' sign-in SDKs (QQ, Weibo, WeChat) that
 * util.LoginOtherManager signs in with; it is none of them and asks no outside service. Signing
 * in gives the user's openid at the platform, made once per platform and kept in this stand-in's
 * own preferences, and a nickname that names the platform.
 */
package com.pelsatra.lotu.standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SignInStandIn {
    private static final String TAG = "SignInStandIn";
    /** Platforms as the app's user types name them (OtherLoginUserUtils). */
    private static final int TYPE_WEIXIN = 4;
    private static final int TYPE_QQ = 8;

    public final String openId;
    public final String nickName;

    private SignInStandIn(String openId, String nickName) {
        this.openId = openId;
        this.nickName = nickName;
    }

    /** Signs the user in at the platform of the given user type. */
    public static SignInStandIn signIn(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String key = "openId" + type;
        String openId = sp.getString(key, null);
        if (openId == null) {
            openId = platformName(type).toLowerCase() + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, openId).commit();
        }
        return new SignInStandIn(openId, platformName(type) + "用户");
    }

    private static String platformName(int type) {
        switch (type) {
            case TYPE_WEIXIN:
                return "Wechat";
            case TYPE_QQ:
                return "QQ";
            default:
                return "Sina";
        }
    }
}
