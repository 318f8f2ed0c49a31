/*
 * Binds BaseManager to UdpDeviceBean records, so UDP device records use the inherited database
 * operations with nothing added.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.database.model.UdpDeviceBean;

/**
 * @describtion：UDP 设备数据操作类
 */
public class UdpDeviceManager extends BaseManager<UdpDeviceBean> {

    public UdpDeviceManager(Context context, Class<UdpDeviceBean> cls) {
        super(context, cls);
    }

}
