/*
 * Loads infrared beans with an ArcStateBean attached, fetched through the shared arc-state manager
 * from ManagerFactory.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ArcStateBean;
import com.pelsatra.lotu.database.model.InfraredBean;

import java.util.List;
import java.util.Map;

public class InfraredManager extends BaseManager<InfraredBean> {

    public InfraredManager(Context context, Class<InfraredBean> cls) {
        super(context, cls);
    }

    @Override
    public InfraredBean getObjectById(Object id) {

        // The arc state is looked up under the same id as the infrared row. When the infrared row
        // exists but has no stored state, a new empty ArcStateBean is attached, so a returned bean
        // never lacks one.
        ArcStateBean arcStateBean = ManagerFactory.getArcStateManager().getObjectById(id);

        InfraredBean infraredBean = super.getObjectById(id);
        if (infraredBean != null) {
            if (arcStateBean == null) {
                arcStateBean = new ArcStateBean();
            }
            infraredBean.setArcStateBean(arcStateBean);
        }


        return infraredBean;
    }

    @Override
    public List<InfraredBean> getListByParams(Map<String, Object> map) {
        List<InfraredBean> list = super.getListByParams(map);
        for (InfraredBean infraredBean : list) {

            // In lists, the arc state is looked up by each bean's controlId rather than by its row
            // id, and a missing one becomes a new empty ArcStateBean.
            ArcStateBean arcStateBean = ManagerFactory.getArcStateManager().getObjectById(infraredBean.getControlId());
            if (arcStateBean == null) {
                arcStateBean = new ArcStateBean();
            }
            infraredBean.setArcStateBean(arcStateBean);
        }

        return list;
    }


}
