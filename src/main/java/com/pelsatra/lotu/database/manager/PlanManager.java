/*
 * Looks up, deletes and toggles stored plan records through the inherited getListByParams, del and
 * update calls, each query built as a map from column name to required value. A plan is identified
 * either by device MAC and channel number or by infrared remote id, together with its plan name.
 * When several rows match, only the first returned row is deleted or updated, except in
 * delPanlByMac, which deletes every match.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.database.model.PlanBean;
import com.pelsatra.lotu.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanManager extends BaseManager<PlanBean> {

    public PlanManager(Context context, Class<PlanBean> cls) {
        super(context, cls);
    }

    /**
     * 是否重复
     *
     * @param mac
     * @param channelNum
     * @param infraredId
     * @param planName
     * @return
     */
    public boolean isDuplicateName(String mac, int channelNum, long infraredId, String planName) {
        // Any row matching the same loose filter counts as a duplicate, so arguments that
        // getPlanBean leaves out widen the check.
        PlanBean planBean = getPlanBean(mac, channelNum, infraredId, planName);
        return planBean != null;
    }


    /**
     * Builds the filter only from meaningful arguments: an empty MAC or name, and a channel or
     * infrared id of zero or below, are left out and so do not constrain the query. For example
     * mac "", channelNum 0, infraredId 7 and planName "a" filter on infraredId and planName only.
     * Returns the first match, or null when nothing matches.
     */
    public PlanBean getPlanBean(String mac, int channelNum, long infraredId, String planName) {
        Map<String, Object> map = new HashMap<>();
        if (!StringUtil.isEmpty(mac)) {
            map.put("deviceMac", mac);
        }
        if (channelNum > 0) {
            map.put("deviceChannel", channelNum);
        }
        if (infraredId > 0) {
            map.put("infraredId", infraredId);
        }
        if (!StringUtil.isEmpty(planName)) {
            map.put("planName", planName);
        }
        List<PlanBean> planBeanList = getListByParams(map);
        return planBeanList != null && planBeanList.size() > 0 ? planBeanList.get(0) : null;
    }


    /**
     * 删除设备的所有计划
     *
     * @param mac
     */
    public void delPanlByMac(String mac) {
        Map<String, Object> map = new HashMap<>();
        // Unlike getPlanBean, the MAC goes into the filter as given, even when it is empty or
        // null.
        map.put("deviceMac", mac);
        List<PlanBean> planBeanList = getListByParams(map);
        if (planBeanList != null && planBeanList.size() > 0) {
            for (PlanBean planBean : planBeanList) {
                del(planBean);
            }
        }
    }


    /**
     * 删除
     *
     * @param mac
     * @param channelNum
     */
    public void delPlan(String mac, int channelNum, String planName) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceMac", mac);
        map.put("deviceChannel", channelNum);
        map.put("planName", planName);
        List<PlanBean> planBeanList = getListByParams(map);
        if (planBeanList != null && planBeanList.size() > 0) {
            // Only the first matching row is removed; any further rows with the same MAC, channel
            // and name remain.
            del(planBeanList.get(0));
        }
    }

    /**
     * 删除
     */
    public void delPlan(long infraredId, String planName) {
        Map<String, Object> map = new HashMap<>();
        map.put("infraredId", infraredId);
        map.put("planName", planName);
        List<PlanBean> planBeanList = getListByParams(map);
        if (planBeanList != null && planBeanList.size() > 0) {
            del(planBeanList.get(0));
        }
    }


    public void delPlan(long infraredId) {
        Map<String, Object> map = new HashMap<>();
        // The filter holds only the infrared id, so this removes just the first returned plan of
        // that remote and leaves the rest.
        map.put("infraredId", infraredId);
        List<PlanBean> planBeanList = getListByParams(map);
        if (planBeanList != null && planBeanList.size() > 0) {
            del(planBeanList.get(0));
        }
    }


    /**
     * 设置计划的启用状态
     *
     * @param mac
     * @param channelNum
     * @param pass       0停用  1启用
     * @return 更新的行数，未找到计划时为-1
     */
    public int passPlan(String mac, int channelNum, String planName, int pass) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceMac", mac);
        map.put("deviceChannel", channelNum);
        map.put("planName", planName);
        List<PlanBean> planBeanList = getListByParams(map);
        // -1 tells the caller that no plan matched; otherwise c takes the value update returns.
        int c = -1;
        if (planBeanList != null && planBeanList.size() > 0) {
            // The new pass value is set on the fetched bean before update, so the stored row picks
            // up the changed state.
            planBeanList.get(0).setPlanPass(pass);
            c = update(planBeanList.get(0));
        }
        return c;
    }

    /**
     * @param infraredId
     * @param planName
     * @param pass       0停用  1启用
     * @return 更新的行数，未找到计划时为-1
     */
    public int passPlan(long infraredId, String planName, int pass) {
        Map<String, Object> map = new HashMap<>();
        map.put("infraredId", infraredId);
        map.put("planName", planName);
        List<PlanBean> planBeanList = getListByParams(map);
        int c = -1;
        if (planBeanList != null && planBeanList.size() > 0) {
            planBeanList.get(0).setPlanPass(pass);
            c = update(planBeanList.get(0));
        }
        return c;
    }

}
