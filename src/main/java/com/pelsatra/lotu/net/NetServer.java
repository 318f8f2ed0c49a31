/*
 * Runs as an unbound Android service that starts the auto-login when started and checks the link
 * on a fixed timer while it lives. The timer thread only posts message 1. The handler, created
 * with the service on the main thread, does the check there. When the gateway is not connected and
 * MainActivity is in front, it reconnects to the last address and sends the reconnect request.
 * onDestroy cancels the timer.
 */
package com.pelsatra.lotu.net;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.net.tcp.CoreTcpUtil;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.config.RuicherManager;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.fragment.othermanager.Frag_Menu_About;
import com.pelsatra.lotu.net.controller.HeartController;

import java.util.Timer;
import java.util.TimerTask;

public class NetServer extends Service {

	// InitServer.autoLogin()的最后一次自动登录请求
	public static long lastAutoTime;
	// 最后一次成功登录getway服务器的时间
	public static long lastSuccessGetWayTime;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
		// The connection check below runs every NET_CHECK_TIME (10) seconds.
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		timer.schedule(task, RuicherConfig.NET_CHECK_TIME * 1000, RuicherConfig.NET_CHECK_TIME * 1000);
	}

	private String TAG = "service";

	/**
	 * 启动时根据 isAuto 参数（默认为 true）决定是否发起自动登录
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		boolean isAuto = true;
		// A null intent also falls back to auto login.
		if (intent != null) {
			isAuto = intent.getBooleanExtra("isAuto", true);
		}

		if (isAuto) {
			InitServer.getInitServer().autoLogin();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Stops further checks; without this the timer thread would keep posting to the handler
		// after the service is gone.
		timer.cancel();
		super.onDestroy();
	}

	private TimerTask task;

	private final Timer timer = new Timer();

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Reconnects only while MainActivity is the current activity, so no reconnect is
				// tried from other screens.
				if (!InitServer.getInitServer().isConnectGetwayServer() && RuicherManager.currentActivity() != null
						&& RuicherManager.currentActivity() instanceof MainActivity) {
					LsToast.show("未连接到getway服务器，正在尝试重连");
					// Reconnects to whatever address CoreTcpUtil last used, then sends the
					// reconnect request once the connection is up.
					CoreTcpUtil.connectAddress(CoreTcpUtil.address, new CoreBaseListener() {

						@Override
						public void onComplete(String context) {
							HeartController.sendRequestReConnectC();
						}

						@Override
						public void onError(String err) {

						}
					});
				}

				if (Frag_Menu_About.isShowNetStatusToast) {
					LsToast.show("网络状态检测："
							+ CoreTcpUtil.isActive()
							+ " 端口："
							+ CoreTcpUtil.address.getPort()
							+ " isNeedReConnect = "
							+ !InitServer.getInitServer()
									.isConnectGetwayServer());
				}
				LogUtils.e(TAG, "网络状态检测：" + CoreTcpUtil.isActive() + " 端口："
						+ (CoreTcpUtil.address != null ? String.valueOf(CoreTcpUtil.address.getPort()) : "null") + " isNeedReConnect = "
						+ !InitServer.getInitServer().isConnectGetwayServer());
				break;
			}

		}
	};
}
