/*
 * Sends heartbeats from a background loop while the TCP link is active, whenever the stored
 * last-send record is about one interval old. Each startHeart call sets the entry of every earlier
 * thread in threadStatus to false and registers the new thread as true. Only the newest loop keeps
 * sending, and a stopped loop leaves at its next check.
 */
package com.pelsatra.lotu.net;

import com.ixrelix.core.net.tcp.CoreTcpUtil;
import com.ixrelix.core.utils.LogUtils;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.HeartManager;
import com.pelsatra.lotu.database.model.HeartBean;
import com.pelsatra.lotu.net.controller.HeartController;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 健康包
 * 
 *
 */
public class HeartThread {

	private static HeartThread heartThread = null;

	/**
	 * Lazily creates the single instance and resets isRun on that first creation only.
	 */
	public static HeartThread getHeartThread() {
		if (heartThread == null) {
			heartThread = new HeartThread();
			isRun = false;
		}
		return heartThread;
	}

	private HeartThread() {
	}

	private static String TAG = "HeartThread";
	private static boolean isRun = false;

	public void startHeart() {
		// 如果已经存在运行的线程，当前重新启动了新的线程，要把之前的线程停掉，以防用户登录登出后出现多个心跳包的问题
		if (threadStatus != null) {
			Iterator<Map.Entry<Long, Boolean>> iteratro = threadStatus.entrySet().iterator();
			while (iteratro.hasNext()) {
				Map.Entry<Long, Boolean> itEntry = iteratro.next();
				itEntry.setValue(false);
			}
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				while (CoreTcpUtil.isActive()) {
					// Leaves when this thread's entry is missing or was set false by a later
					// startHeart. The check runs only between passes, so an old loop may first
					// finish its current sleep.
					if (threadStatus == null || !threadStatus.containsKey(getId())
							|| !threadStatus.get(getId())) {
						return;
					}
					ManagerFactory.getHeartManager();
					HeartBean heartBean = HeartManager.getCurAppLastHeart();
					// If TCP_SLEEP_TIME were 30, the threshold would be 29000 ms, so a loop that
					// just slept the full 30 s still passes it despite small timing drift.
					if (System.currentTimeMillis() - heartBean.getLastTime() > RuicherConfig.TCP_SLEEP_TIME
							* 1000 - 1000) {
						HeartController.sendHeartThreadRequest();
						heartBean.setLastTime(System.currentTimeMillis());
						ManagerFactory.getHeartManager().update(heartBean);
						LogUtils.e("HeartThread[" + Thread.currentThread().getId() + "]", "发送心跳包");
						try {
							Thread.sleep(RuicherConfig.TCP_SLEEP_TIME * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							CrashReport.putUserData(
									RuicherApplication.getInstance(),
									"HeartThread", "HeartThread 67 Exception");
							CrashReport.postCatchedException(e);
						}
					}
				}
			}
		};
		// Marked before it starts: a thread that runs before its id maps to true leaves at once.
		if (threadStatus != null) {
			threadStatus.put(thread.getId(), true);
		}
		thread.start();
	}

	/**
	 * Maps each thread id to its run flag; each loop reads it and startHeart writes it.
	 */
	private Map<Long, Boolean> threadStatus = new ConcurrentHashMap<Long, Boolean>();

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		HeartThread.isRun = isRun;
	}
}
