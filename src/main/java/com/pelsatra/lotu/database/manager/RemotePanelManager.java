/*
 * Binds BaseManager to InfraredBean records, so infrared remote panels use the inherited database
 * operations with nothing added.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.database.model.InfraredBean;

/**
 * @Description: 红外遥控面板表操作
 */
public class RemotePanelManager extends BaseManager<InfraredBean> {

    public RemotePanelManager(Context context, Class<InfraredBean> cls) {
        super(context, cls);
    }

}
