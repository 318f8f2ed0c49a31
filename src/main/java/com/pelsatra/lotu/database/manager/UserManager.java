/*
 * Keeps the signed-in user and user info in static fields shared by all instances, filled from the
 * first row of each table by init or lazily by the getters. The constructor replaces the static
 * UserInfoBean manager, so the most recently built UserManager's manager is the one in use. logout
 * saves the account name and optionally sends a logout request. It then shuts down UDP and TCP,
 * clears the tables listed in RuicherConfig.listTable and drops the cached user and info.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.ixrelix.core.database.DatabaseHelper;
import com.ixrelix.core.net.tcp.CoreTcpUtil;
import com.ixrelix.core.net.udp.CoreUdpUtil;
import com.ixrelix.core.utils.PreferenceUtil;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.net.controller.LoginController;

import java.sql.SQLException;

/**
 * @describtion：用户表操作类
 */
public class UserManager extends BaseManager<UserBean> {
    public Context mContext;
    public static BaseManager<UserInfoBean> userInfoBeanBaseManager;
    public static UserBean user;
    public static UserInfoBean userInfo;
    public static long curGroupId = 0;

    public UserManager(Context context, Class<UserBean> cls) {
        super(context, cls);
        mContext = context;
        userInfoBeanBaseManager = new BaseManager<>(context, UserInfoBean.class);
    }

    /**
     * 初始
     */
    public void init() {
        user = getFirst();
        userInfo = userInfoBeanBaseManager.getFirst();
    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogin() {
        // Login state depends only on the cached user, so this reads false before init or a getter
        // has loaded it, and after logout.
        return user != null;
    }

    /**
     * 退出登陆
     */
    public void logout() {
        logout(true);
    }

    public void logout(boolean isSendSocket) {
        try {
            // The stored group id is reset to 0, and the account name is saved before the cached
            // user is cleared below.
            PreferenceUtil.putLong("curGroupId", 0);
            PreferenceUtil.putString("loginAccount", user.getAcctName());
            // The logout request is sent only while the TCP link is active and the caller asks for
            // it; logout() always asks.
            if (CoreTcpUtil.isActive() && isSendSocket) {
                LoginController.logoutRequest();
            }
            CoreUdpUtil.shutDown();
            CoreTcpUtil.shutDown();
            try {
                // An interrupt during this pause is only printed, and the table cleanup still
                // runs.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DatabaseHelper.getHelper(mContext).deleteData(RuicherConfig.listTable);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The cached user and info are cleared even when a SQLException stopped the cleanup above.
        user = null;
        userInfo = null;
    }

    public void addOrUpdateUserInfo(UserInfoBean userInfoBean) {
        userInfoBeanBaseManager.addOrUpdate(userInfoBean);
        // After saving, the cache holds the passed bean, so getUserInfoBean returns it without
        // reading the table.
        userInfo = userInfoBean;
    }

    public UserBean getUserBean() {
        if (user != null) {
            return user;
        } else {
            // When nothing is cached, the first stored row is loaded and cached. If the table is
            // empty this stays null, and the next call queries again.
            user = getFirst();
            return user;
        }
    }

    public UserInfoBean getUserInfoBean() {
        if (userInfo != null) {
            return userInfo;
        } else {
            userInfo = userInfoBeanBaseManager.getFirst();
            return userInfo;
        }
    }
}
