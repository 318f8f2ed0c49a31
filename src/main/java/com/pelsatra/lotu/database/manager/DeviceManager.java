/*
 * Data access for DeviceBean rows, used unchanged from BaseManager; ChannelManager.getAccid
 * queries it by MAC.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.pelsatra.lotu.database.model.DeviceBean;

public class DeviceManager extends BaseManager<DeviceBean> {

	public DeviceManager(Context context, Class<DeviceBean> cls) {
		super(context, cls);
	}
	
	
}
