/*
 * Puts separate managers for PMRecord10 and PMRecord25 behind one object, which ManagerFactory
 * creates from just a context. Each method sends its work to the manager for the matching record
 * type, or to both.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.database.BaseBean;
import com.pelsatra.lotu.database.model.PMRecord10;
import com.pelsatra.lotu.database.model.PMRecord25;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PMRecordManager {

    private Context mContext;

    private BaseManager<PMRecord25> pmRecord25BaseManager;
    private BaseManager<PMRecord10> pmRecord10BaseManager;

    public PMRecordManager(Context context) {
        mContext = context;
        pmRecord25BaseManager = new BaseManager<PMRecord25>(mContext,PMRecord25.class);
        pmRecord10BaseManager = new BaseManager<PMRecord10>(mContext,PMRecord10.class);
    }


    /**
     * Dispatches on runtime type; a BaseBean that is neither record type is ignored without error.
     */
    public void add(BaseBean baseBean) {
        if(baseBean instanceof PMRecord10){
            pmRecord10BaseManager.add((PMRecord10) baseBean);
        }else if(baseBean instanceof PMRecord25){
            pmRecord25BaseManager.add((PMRecord25) baseBean);
        }

    }

    /**
     * Deletes every row with this mac from both record tables.
     */
    public void clear(String mac,int channelNum){
        pmRecord10BaseManager.delByParams("mac",mac);
        pmRecord25BaseManager.delByParams("mac",mac);
    }

    /**
     * Returns all PMRecord10 rows matching both mac and channelNum, in whatever order the base
     * query gives.
     */
    public List<PMRecord10> getLastPm10(String mac,int channelNum){
        Map<String,Object> map = new HashMap<>();
        map.put("mac",mac);
        map.put("channelNum",channelNum);
        List<PMRecord10> list = pmRecord10BaseManager.getListByParams(map);
        return list;
     }

    /**
     * Runs the same query as getLastPm10 against the PMRecord25 table.
     */
    public List<PMRecord25> getLastPm25(String mac,int channelNum){
        Map<String,Object> map = new HashMap<>();
        map.put("mac",mac);
        map.put("channelNum",channelNum);
        List<PMRecord25> list = pmRecord25BaseManager.getListByParams(map);
        return list;
    }
}
