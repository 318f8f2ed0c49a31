/*
 * Sends heartbeats from one background thread while any activity is on the stack, timing them with
 * an in-memory last-send time rather than a stored one. The static isRun flag, set by the thread
 * itself, makes later startHeart calls only log a failure.
 */
package com.pelsatra.lotu.net;

import com.ixrelix.core.utils.LogUtils;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.config.RuicherManager;
import com.pelsatra.lotu.net.controller.HeartController;

/**
 * 健康包
 * 
 *
 */
public class HeartThread2 {

	private static HeartThread2 heartThread = null;

	public static HeartThread2 getHeartThread() {
		if (heartThread == null) {
			heartThread = new HeartThread2();
			isRun = false;
		}
		return heartThread;
	}

	private HeartThread2() {
	}

	private static String TAG = "HeartThread";
	/**
	 * Starts at 0, so the first pass always sends at once.
	 */
	private static long lastHeartTime = 0;
	private static boolean isRun = false;

	public void startHeart() {
		if (!isRun) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					HeartThread2.isRun = true;
					// isRun stays true after this loop ends; only setRun clears it.
					while (RuicherManager.getActivityStack().size() > 0) {

						// 判断距上次心跳的时间差，超过间隔时发送心跳包
						if (System.currentTimeMillis() - lastHeartTime > RuicherConfig.TCP_SLEEP_TIME * 1000 - 1000) {
							HeartController.sendHeartThreadRequest();
							lastHeartTime = System.currentTimeMillis();
							LogUtils.e("HeartThread[" + Thread.currentThread().getId() + "]", "发送心跳包");
							try {
								Thread.sleep(RuicherConfig.TCP_SLEEP_TIME * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			};
			thread.start();
		} else {
			LogUtils.e(TAG, "发送心跳失败！");
		}
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		HeartThread2.isRun = isRun;
	}
}
