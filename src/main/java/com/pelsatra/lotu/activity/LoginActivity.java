/*
 * Hosts the login, register and forgotten-password fragments and forwards each TCP message to
 * whichever fragment is shown. The activity registers with RcTcpUtil in onCreate and unregisters
 * in finish and in onDestroy. Before the register and forgot pages show, the TCP connection is
 * switched to the login server if InitServer reports it is not connected. Third-party logins go
 * through the single LoginFrag.
 */
package com.pelsatra.lotu.activity;

import android.os.Bundle;

import com.ixrelix.core.activity.BaseActivity;
import com.ixrelix.core.app.CoreAppManager;
import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.fragment.login.ForgetFrag;
import com.pelsatra.lotu.fragment.login.LoginFrag;
import com.pelsatra.lotu.fragment.login.RegisFrag;
import com.pelsatra.lotu.net.InitServer;
import com.pelsatra.lotu.net.tcp.RcTcpReadListener;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.LoginOtherManager;

/**
 * 登录界面：承载登录、注册、找回密码三个页面，并把服务器消息交给当前页面。
 */
public class LoginActivity extends BaseActivity implements RcTcpReadListener {

    /**
     * Created once in onCreate; onBack tells the login page apart by identity with this instance.
     */
    private LoginFrag loginFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered before the first page shows, so readMsg can reach it from the start.
        RcTcpUtil.addReadListener(this);
        loginFrag = new LoginFrag();
        showFrag(loginFrag);
    }

    @Override
    protected int getFragContainerId() {
        return R.id.frag_login_content;
    }

    public void showRegisFrag() {
        connectLoginServer();
        showFrag(new RegisFrag());
    }

    public void showForgetFrag() {
        connectLoginServer();
        showFrag(new ForgetFrag());
    }

    /**
     * The register and forgotten-password pages send to the login server without connecting
     * first (LoginFrag connects on its own).
     */
    private void connectLoginServer() {
        // An existing login-server connection is kept rather than switched again.
        if (!InitServer.getInitServer().isConnectLoginServer()) {
            RcTcpUtil.switchAddress(RuicherConfig.LOGIN_HOST, RuicherConfig.LOGIN_PORT, null);
        }
    }

    /**
     * Closes the register or forgotten-password page and shows the login page again.
     */
    public void showLoginFrag() {
        backToFrag(LoginFrag.class);
    }

    /**
     * Back from a register or forgotten-password page returns to login; back on the login page
     * leaves the app.
     */
    public void onBack() {
        // Identity comparison: a new LoginFrag would not count as the login page.
        if (getCurrentFragment() != loginFrag) {
            showLoginFrag();
        } else {
            CoreAppManager.AppExit(this);
        }
    }

    public void loginByQQ() {
        loginFrag.loginByOther(new LoginOtherManager.LoginOtherClass(LoginOtherManager.TYPE_QQ));
    }

    public void loginBySINA() {
        loginFrag.loginByOther(new LoginOtherManager.LoginOtherClass(LoginOtherManager.TYPE_SINA));
    }

    public void loginByWeiXin() {
        loginFrag.loginByOther(new LoginOtherManager.LoginOtherClass(LoginOtherManager.TYPE_WEIXIN));
    }

    @Override
    public void readMsg(Object msg) {
        // A message that arrives while no fragment is shown is dropped.
        BaseFragment cur = getCurrentFragment();
        if (cur != null) {
            cur.readMsg(msg);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Unregisters as soon as the activity finishes, ahead of onDestroy doing the same.
        RcTcpUtil.removeReadListener(this);
    }

    @Override
    protected void onDestroy() {
        RcTcpUtil.removeReadListener(this);
        super.onDestroy();
    }
}
