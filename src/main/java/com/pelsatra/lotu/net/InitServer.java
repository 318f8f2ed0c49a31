/*
 * Drives the reconnect-and-login sequence through a single shared instance. autoLogin registers
 * this object as a TCP read listener and connects to the login server, and login then sends the
 * stored account. readMsg feeds each reply to the login and player decoders. A successful login
 * switches the socket to the user's gateway and starts the heartbeat, and loginPlay then logs in
 * there. Once the player login succeeds, the listener is removed, so the next autoLogin must
 * register it again. Every step does nothing while the login screen is showing.
 */
package com.pelsatra.lotu.net;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.net.tcp.CoreTcpUtil;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.activity.LoginActivity;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.config.RuicherManager;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.net.controller.HeartController;
import com.pelsatra.lotu.net.controller.LoginController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.RcTcpReadListener;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.LoginOtherManager;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.Utils;

public class InitServer implements RcTcpReadListener {

	// 3.添加监听
	public void addReadListenerSelf() {
		CoreTcpUtil.addReadListener(this);
	}

	// 3.移除监听
	public void removeReadListenerSelf() {
		CoreTcpUtil.removeReadListener(this);
	}

	private InitServer() {
	}

	public static String TAG = "InitServer";

	/**
	 * Created on the first call and kept in the static initServer field declared further down.
	 */
	public static InitServer getInitServer() {
		if (initServer == null) {
			initServer = new InitServer();
		}
		return initServer;
	}

	/**
	 * 判断是否是登陆页，如果是登录页就不进行任何网络请求
	 * 
	 * @return 返回是否登陆页
	 */
	private boolean isLoginActivity() {
		// Stays false when no activity is current or the lookup throws, so the network steps go
		// ahead.
		boolean isLoginAc = false;
		try {
			if (RuicherManager.currentActivity() != null) {
				isLoginAc = RuicherManager.currentActivity() instanceof LoginActivity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLoginAc;
	}

	/**
	 * 自动登录
	 */
	public void autoLogin() {
		if (isLoginActivity()) {
			return;
		}
		// Drops repeats within 8 s: with lastAutoTime at 10000, a call at 15000 returns, while one
		// at 18000 goes on. The zero start value lets the first call through.
		if (NetServer.lastAutoTime > 0 && System.currentTimeMillis() - NetServer.lastAutoTime < 8000) {
			LogUtils.e(TAG, "--#:重复的自动登录请求，已忽略");
			return;
		}
		// Registers this listener again, since a successful player login removed it.
		removeReadListenerSelf();
		addReadListenerSelf();
		// Stamped before the connect starts, so the 8 s window also covers a connect still in
		// progress.
		NetServer.lastAutoTime = System.currentTimeMillis();
		LogUtils.e(TAG, "--0:准备建立连接login服务器");
		connectLogin(new CoreBaseListener() {

			@Override
			public void onComplete(String context) {
				login();
			}

			@Override
			public void onError(String err) {
				LsToast.show(err);
			}
		});
	}

	/**
	 * 建立与服务器的连接 0
	 */
	public void connectLogin(CoreBaseListener coreBaseListener) {
		if (isLoginActivity()) {
			return;
		}
		// The caller's listener may be null; results are forwarded only when it is set.
		CoreTcpUtil.connect(RuicherConfig.LOGIN_HOST, RuicherConfig.LOGIN_PORT, new CoreBaseListener() {

			@Override
			public void onComplete(String context) {
				LogUtils.e(TAG, "--1:成功连接到login服务器");
				if (coreBaseListener != null) {
					coreBaseListener.onComplete(context);
				}
			}

			@Override
			public void onError(String err) {
				if (coreBaseListener != null) {
					coreBaseListener.onError(err);
				}
			}
		});
	}

	/**
	 * 4.建立getway服务器的连接
	 */
	public void connectGetway(CoreBaseListener coreBaseListener) {
		if (isLoginActivity()) {
			return;
		}
		if (UserManager.user != null) {
			LogUtils.e(TAG, "--4:准备切换服务器地址到getway服务器");
			// Switches the existing socket to the gateway address carried on the logged-in user.
			RcTcpUtil.switchAddress(UserManager.user.getGatewayIp(), UserManager.user.getGatewayPort(),
					new CoreBaseListener() {

						@Override
						public void onComplete(String context) {
							LogUtils.e(TAG, "--5:getway服务器连接成功，并发送心跳");
							RuicherConfig.appConnectGetwayTime = System.currentTimeMillis();
							LogUtils.e(TAG, "RuicherConfig.appConnectGetwayTime = "
									+ RuicherConfig.appConnectGetwayTime);
							// The heartbeat starts on the gateway link, before the player login is
							// sent.
							HeartThread.getHeartThread().startHeart();
							// Callers must pass a non-null listener here, because it is called on
							// every path.
							coreBaseListener.onComplete(context);
						}

						@Override
						public void onError(String err) {
							LogUtils.e("LoginController", "登录getway服务器失败");
							coreBaseListener.onError(err);
						}
					});
		} else {
			coreBaseListener.onError("user == null");
			LsToast.show("at InitServer connectGetway user信息为空，不能连接业务服务器");
			LogUtils.e(TAG, "at InitServer connectGetway user信息为空，不能连接业务服务器");
		}
	}

	/**
	 * 矫正连接 5
	 */
	public void reConnect() {
		if (isLoginActivity()) {
			return;
		}
		// Only sends the reconnect request over the current socket; it opens no connection.
		HeartController.sendRequestReConnectC();
	}

	/**
	 * 1登录login服务器
	 */
	public void login() {
		if (isLoginActivity()) {
			return;
		}
		if (UserManager.user != null) {
			LogUtils.e(TAG, "--2:发送login请求");
			// A stored LoginType of "2" picks the other-platform login type; any other or missing
			// value uses auto login.
			String type = SharedPreferencesUtil.getData(RuicherApplication.getInstance(), "LoginType");
			if (!TextUtils.isEmpty(type) && "2".equals(type)) {
				LoginController.loginRequest(UserManager.user.getAcctName(),
						UserManager.user.getPassword(), LoginOtherManager.LOGIN_TYPE_OTHER, true);
			} else {
				LoginController.loginRequest(UserManager.user.getAcctName(),
						UserManager.user.getPassword(), LoginController.LOGIN_TYPE_AUTO, true);
			}
		} else {
			LsToast.show("at InitServer login user信息为空，不能进行登录操作");
			LogUtils.e(TAG, "at InitServer login user信息为空，不能进行登录操作");
		}
	}

	/**
	 * 2接入播放服务
	 */
	public void loginPlay() {
		if (isLoginActivity()) {
			return;
		}
		if (UserManager.user != null) {
			LogUtils.e(TAG, "--6:发起登录getway服务器请求");
			// 标记，使getway服务器置为初始化状态
			RuicherConfig.appConnectGetwayTime = 0;
			LogUtils.e(TAG, "RuicherConfig.appConnectGetwayTime = " + RuicherConfig.appConnectGetwayTime);
			LoginController.loginPlayerRequest(UserManager.user.getAcctid(),
					UserManager.user.getConnectPassport(), RuicherConfig.BAIDU_CHANNELID);
		} else {
			LsToast.show("at InitServer loginPlay user信息为空，不能进行登录操作");
			LogUtils.e(TAG, "at InitServer loginPlay user信息为空，不能进行登录操作");
		}
	}

	/**
	 * 退出流程
	 */
	public void exit() {
		// exit and removeListener both only unregister this listener.
		CoreTcpUtil.removeReadListener(this);
	}

	public static InitServer initServer = null;

	/**
	 * 移除当前服务
	 */
	public void removeListener() {
		CoreTcpUtil.removeReadListener(this);
	}

	/**
	 * 判断当前是否连接到了login服务器
	 * 
	 * @return true 为 是 ，false 为否
	 */
	public boolean isConnectLoginServer() {
		// Tells the servers apart by port alone: an active link on LOGIN_PORT is the login server,
		// and isConnectGetwayServer counts any other port as the gateway.
		return CoreTcpUtil.isActive() && CoreTcpUtil.address != null
				&& CoreTcpUtil.address.getPort() == RuicherConfig.LOGIN_PORT;
	}

	/**
	 * 判断当前是否连接到了getway服务器
	 * 
	 * @return true 为 是 ，false 为否
	 */
	public boolean isConnectGetwayServer() {
		return CoreTcpUtil.isActive() && CoreTcpUtil.address != null
				&& CoreTcpUtil.address.getPort() != RuicherConfig.LOGIN_PORT;
	}

	@Override
	public void readMsg(Object msg) {
		try {
			if (isLoginActivity()) {
				return;
			}
			// 【登录程序】

			// #登录响应
			LoginController.loginResponse((byte[]) msg, new DecodeListener() {

				@Override
				public void onSuccess(Object msg) {
					LogUtils.e(TAG, "--3:登录login服务器成功");
					// 6.登录getway服务器
					connectGetway(new CoreBaseListener() {

						@Override
						public void onComplete(String context) {
							InitServer.this.loginPlay();
						}

						@Override
						public void onError(String err) {
							LsToast.show(err);
						}
					});
				}

				@Override
				public void onError(Object errCode) {
					// Error codes other than the four below show nothing.
					int code = (Integer) errCode;
					if (code == 54) // 54 帐号未注册！
					{
						LsToast.show("帐号未注册！");
					} else if (code == 56) // 56 未知的登录平台信息！
					{
						LsToast.show("未知的登录平台信息！");
					} else if (code == 4) // 4 帐号或密码错误！
					{
						LsToast.show("帐号或密码错误！");
					} else if (code == 7) // 7 自动登录失败！
					{
						LsToast.show("自动登录失败！");
					}

				}
			});

			// #登录播放响应
			LoginController.loginPlayerResponse((byte[]) msg, new DecodeListener() {

				@Override
				public void onSuccess(Object msg) {
					LogUtils.e(TAG, "--7:getway服务器登录成功");
					RuicherConfig.appConnectGetwayTime = System.currentTimeMillis();
					LogUtils.e(TAG, "RuicherConfig.appConnectGetwayTime = "
							+ RuicherConfig.appConnectGetwayTime);

					// 记录成功登录getway服务器的时间
					NetServer.lastSuccessGetWayTime = System.currentTimeMillis();

					// 登录成功后移除监听 ，之后重新登录需重新添加监听（在autoLogin()中操作）
					removeReadListenerSelf();

					// 置服务器状态为连接状态
					Utils.keepServerStatus(true);
				}

				@Override
				public void onError(Object errCode) {
				}
			});
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

}
