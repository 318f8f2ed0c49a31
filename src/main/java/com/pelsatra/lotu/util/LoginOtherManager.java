package com.pelsatra.lotu.util;

import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.net.InitServer;
import com.pelsatra.lotu.net.controller.LoginController;
import com.pelsatra.lotu.net.controller.RegisController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.standin.SignInStandIn;

/**
 * 第三方登录（QQ、微博、微信）。
 * <p>
 * Signing in at the platform gives an openid and a nickname (SignInStandIn stands in for the
 * platforms' sign-in SDKs). The app then signs in at its own login server with that openid: it
 * asks whether the account exists, registers it with the platform's user type and no password
 * when it does not, and logs in with login type 10 and the empty password, as auto login sends it
 * again. LoginFrag takes the login answer on from there (gateway, then main screen).
 */
public class LoginOtherManager {
    private static final String TAG = "LoginOtherManager";

    /** 用户类型：4 微信，8 QQ，16 新浪微博（见 OtherLoginUserUtils） */
    public static final int TYPE_WEIXIN = 4;
    public static final int TYPE_QQ = 8;
    public static final int TYPE_SINA = 16;

    /** 第三方登录的登录类型 */
    public static final int LOGIN_TYPE_OTHER = 10;

    private static final int STEP_NONE = 0;
    private static final int STEP_CHECK = 1;
    private static final int STEP_REGIS = 2;
    private static final int STEP_LOGIN = 3;

    public static class LoginOtherClass {
        public final int type;
        public String openId;
        public String nickName;
        int step = STEP_NONE;

        public LoginOtherClass(int type) {
            this.type = type;
        }
    }

    /**
     * Signs in at the platform (stand-in), then asks the login server whether the account exists.
     */
    public static void login(final LoginOtherClass item) {
        signIn(item);
        LogUtils.e(TAG, "第三方登录 type = " + item.type + " openId = " + item.openId);
        if (InitServer.getInitServer().isConnectLoginServer()) {
            checkAccount(item);
        } else {
            RuicherConfig.appConnectGetwayTime = 0;
            RcTcpUtil.switchAddress(RuicherConfig.LOGIN_HOST, RuicherConfig.LOGIN_PORT, new CoreBaseListener() {
                @Override
                public void onComplete(String context) {
                    RuicherConfig.appConnectGetwayTime = System.currentTimeMillis();
                    checkAccount(item);
                }

                @Override
                public void onError(String err) {
                    item.step = STEP_NONE;
                    LsToast.show(err);
                }
            });
        }
    }

    /**
     * Signs in at the platform (SignInStandIn stands in for the platforms' sign-in SDKs).
     */
    private static void signIn(LoginOtherClass item) {
        SignInStandIn account = SignInStandIn.signIn(RuicherApplication.getInstance(), item.type);
        item.openId = account.openId;
        item.nickName = account.nickName;
    }

    private static void checkAccount(LoginOtherClass item) {
        item.step = STEP_CHECK;
        RegisController.regisCheckHasAccountRequest(item.openId, item.type);
    }

    private static void register(LoginOtherClass item) {
        item.step = STEP_REGIS;
        UserInfoBean user = new UserInfoBean();
        user.setAccount(item.openId);
        user.setUserType(item.type);
        user.setNickname(item.nickName);
        user.setIcon("");
        user.setSex(0);
        user.setBrighday("");
        user.setCity("");
        RegisController.regisUserRequest(item.openId, "", user);
    }

    private static void loginServer(LoginOtherClass item) {
        item.step = STEP_LOGIN;
        LoginController.loginRequest(item.openId, "", LOGIN_TYPE_OTHER, true);
    }

    /**
     * The server's answers to the account check and the registration.
     */
    public static void readMsg(Object msg, final LoginOtherClass item) {
        if (!(msg instanceof byte[])) {
            return;
        }
        try {
            if (item.step == STEP_CHECK) {
                RegisController.regisCheckHasAccountResponse((byte[]) msg, new DecodeListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        // 没有注册过
                        register(item);
                    }

                    @Override
                    public void onError(Object obj) {
                        if ("手机号已经注册过".equals(obj)) {
                            loginServer(item);
                        } else {
                            item.step = STEP_NONE;
                            LsToast.show(String.valueOf(obj));
                        }
                    }
                });
            } else if (item.step == STEP_REGIS) {
                RegisController.regisUserResponse((byte[]) msg, new DecodeListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        loginServer(item);
                    }

                    @Override
                    public void onError(Object obj) {
                        item.step = STEP_NONE;
                        LsToast.show(String.valueOf(obj));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            item.step = STEP_NONE;
        }
    }
}
