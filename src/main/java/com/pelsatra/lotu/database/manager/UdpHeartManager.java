/*
 * Serves UDP heartbeat records per device MAC. getUdpBeanMomentBefore first requires Wi-Fi, then
 * prefers the in-memory MainActivity.UdpMap and falls back to the stored row. Either source is
 * accepted only if its time lies within RuicherConfig.udpIntervalSecond seconds of now.
 * getHeartBean reads the stored row regardless of age, and the overridden add drops inserts that
 * arrive too soon after the last accepted one.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.ixrelix.core.database.BaseManager;
import com.ixrelix.core.utils.GsonKit;
import com.ixrelix.core.utils.LogUtils;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.model.UdpHeartBean;
import com.pelsatra.lotu.util.WifiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describtion：UDP 心跳数据操作类
 */
public class UdpHeartManager extends BaseManager<UdpHeartBean> {
    private static String TAG = "UdpHeartManager";

    public UdpHeartManager(Context context, Class<UdpHeartBean> cls) {
        super(context, cls);
    }

    /**
     * 获取最新的解析数据
     *
     * @param mac
     * @return null表示没有有效的UDP心跳数据
     */
    public UdpHeartBean getUdpBeanMomentBefore(String mac) {
        //判断是否连接wifi
        if (!WifiUtils.isWifiConnected()) {
            return null;
        } else if (MainActivity.UdpMap != null && mac != null && MainActivity.UdpMap.containsKey(mac.toUpperCase())) {
            UdpHeartBean udpHeartBean = MainActivity.UdpMap.get(mac.toUpperCase());
            // With udpIntervalSecond 10, a heartbeat 9,000 ms old is returned, while one 10,000 ms
            // old falls through to the logging and database lookup below.
            if (System.currentTimeMillis() - udpHeartBean.getTime() < RuicherConfig.udpIntervalSecond * 1000) {
                return udpHeartBean;
            }
        }
        LogUtils.e(TAG, "**************是否需要UPD控制**********");
        LogUtils.e(TAG, "当前MAC = " + mac);
        LogUtils.e(TAG, GsonKit.toJson(MainActivity.UdpMap));
        LogUtils.e(TAG, "***************************************");
        UdpHeartBean udpHeartBean = null;
        Map<String, Object> mapUDP = new HashMap<>();
        // The database filter uses the MAC exactly as passed, without the case changes applied in
        // getHeartBean.
        mapUDP.put("mac", mac);
        List<UdpHeartBean> udpHeartBeanList = getListByParams(mapUDP);
        if (udpHeartBeanList != null && udpHeartBeanList.size() > 0) {
            udpHeartBean = udpHeartBeanList.get(0);
            //当前的设备是UDP
            if (System.currentTimeMillis() - udpHeartBean.getTime() > RuicherConfig.udpIntervalSecond * 1000) {
                //设备掉线了
                udpHeartBean = null;
            }
        }
        return udpHeartBean;
    }


    public UdpHeartBean getHeartBean(String mac) {
        List<UdpHeartBean> list = null;
        QueryBuilder<UdpHeartBean, Object> builder = getDao().queryBuilder();
        try {
            // Matches the MAC as given, upper-cased or lower-cased, so the stored case does not
            // matter. Any exception is printed and the method returns null.
            builder.where().eq("mac", mac).or().eq("mac", mac.toUpperCase()).or().eq("mac", mac.toLowerCase());
            list = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        UdpHeartBean udpHeartBean = null;
        if (list != null && list.size() > 0) {
            udpHeartBean = list.get(0);
        }
        return udpHeartBean;
    }

    //控制插入频率，200ms后才可以插入新数据
    private long curTime = 0;

    /**
     * A call within 200 ms of the last accepted insert returns -1 without writing, and curTime
     * moves only when an insert goes through. Example: accepted at 1000 ms, a call at 1150 ms is
     * dropped (150 is not over 200), and a call at 1250 ms is accepted.
     */
    @Override
    public int add(UdpHeartBean o) {
        if (System.currentTimeMillis() - curTime > 200) {
            curTime = System.currentTimeMillis();
            return super.add(o);
        } else {
            LogUtils.e("UdpHeartManager", "数据插入过快，忽略插入操作！");
            return -1;
        }
    }
}
