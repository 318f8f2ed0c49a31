/*
 * Keeps one heartbeat row per process, keyed by the Android process id. getCurAppLastHeart fetches
 * that row, or creates and saves one with lastTime 0 when it is absent, so callers always get a
 * non-null bean.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.HeartBean;

public class HeartManager extends BaseManager<HeartBean> {

    public HeartManager(Context context, Class<HeartBean> cls) {
        super(context, cls);
    }

    public static HeartBean getCurAppLastHeart() {
        int pid = android.os.Process.myPid();
        HeartBean heartBean = ManagerFactory.getHeartManager().getObjectById(pid);
        if (heartBean == null) {
            heartBean = new HeartBean();
            heartBean.setId(pid);
            heartBean.setLastTime(0);
            ManagerFactory.getHeartManager().add(heartBean);
        }
        return heartBean;
    }


}
