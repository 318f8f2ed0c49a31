/*
 * Stores device channel rows, each identified by device MAC plus channel number. The add, update
 * and addOrUpdate overrides here run sortBean first, so each of these writes sets the sort field
 * from the device class. addOrUpdate also reuses the id of an existing row with the same MAC and
 * channel. updateValue and both updateStatu methods read rows, change their state fields and write
 * them back through update, which sorts again. getAccid reads the account id from the matching
 * DeviceBean through the DeviceManager.
 */
package com.pelsatra.lotu.database.manager;

import android.content.Context;

import com.ixrelix.core.database.BaseManager;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelManager extends BaseManager<ChannelBean> {

	public ChannelManager(Context context, Class<ChannelBean> cls) {
		super(context, cls);
	}
	
	
	@Override
	public int addOrUpdate(ChannelBean bean) {
		// Copying the stored id onto the incoming bean makes the base write target the existing
		// MAC-and-channel row.
		ChannelBean temp = getChannelBeanByMacNum(bean.getDeviceMac(), bean.getChannelNumber());
		if(temp != null){
			bean.setId(temp.getId());
		}
		return super.addOrUpdate(sortBean(bean));
	}

	@Override
	public int update(ChannelBean bean) {
		return super.update(sortBean(bean));
	}

	@Override
	public int add(ChannelBean bean) {
		return super.add(sortBean(bean));
	}

	/**
	 * Maps device class to a sort value: for example class 22 gives 700, class 101 gives 500, and
	 * any unlisted class gives 100. It changes and returns the same bean.
	 */
	private ChannelBean sortBean(ChannelBean b) {
		switch (b.getDeviceclas()){

			case 22:
				b.setSort(700);
				break;
			case 31:
				b.setSort(800);
				break;
			case 1:
				b.setSort(900);
				break;
			case 101:
				b.setSort(500);
				break;
			case 121:
				b.setSort(600);
				break;
			default:
				b.setSort(100);
				break;

		}
		return b;
	}


	/**
	 * 更新通道状态
	 */
	public boolean updateValue(int deviceClass, String deviceMac, int channelNumber, int value, int pri){
		boolean isUpdate = false;
		// Writes only when Utils.isNeedUpdateByPri accepts the incoming pri against the stored
		// one, and the new pri is then kept on the row. Returns false when no row matches.
		ChannelBean cb = getChannelBeanByMacNum(deviceMac, channelNumber);
		if(cb != null){
			int rpri = cb.getPri();
			isUpdate = Utils.isNeedUpdateByPri(pri, rpri);
			if(isUpdate){
				cb.setPri(pri);
				if(deviceClass == 31){//传感器 温度，湿度，照度
					switch (channelNumber) {
						case 0: //温度
							cb.setTemperature(value);
							break;
						case 1://湿度
							cb.setHimudity(value);
							break;
						case 2://亮度
							cb.setIllumination(value);
							break;

						default:
							break;
					}
				}else if(deviceClass == 22 || deviceClass == 11 ){
					cb.setChannelState(value);
				}
				update(cb);
			}
		}
		return isUpdate;
	}

	

	public ChannelBean getChannelBeanByMacNum(String deviceMac,int channelNumber){
		ChannelBean bean = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceMac",deviceMac);
		params.put("channelNumber",channelNumber);
		List<ChannelBean> beans = getListByParams(params);
		if(beans != null && beans.size() > 0){
			// Duplicate rows for one MAC and channel are logged with a stack trace but not thrown,
			// and the first row is used.
			if( beans.size() != 1){
				Exception exception = new Exception("设备通道重复bug ：deviceMac = " + deviceMac+" channelNumber = " +channelNumber);
				exception.printStackTrace();
			}
			bean = beans.get(0);
		}
		return bean;
	}

	public void updateStatu(String mac,boolean isOnLine,boolean isRun){
		if(!StringUtil.isEmpty(mac)){
			Map<String, Object> params = new HashMap<String, Object>();
			// Queries with the uppercased MAC. Every channel of that device gets state 1 or 0 for
			// online and channelState 1 or 0 for running.
			params.put("deviceMac",mac.toUpperCase());
			List<ChannelBean> beanList = getListByParams(params);
			for(ChannelBean c:beanList){
				c.setState(isOnLine?1:0);
				c.setChannelState(isRun?1:0);
				update(c);
			}
		}
	}

	public void updateStatu(String mac,boolean isOnLine){
		if(!StringUtil.isEmpty(mac)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("deviceMac", mac.toUpperCase());
			List<ChannelBean> beanList = getListByParams(params);
			for (ChannelBean c : beanList) {
				c.setState(isOnLine ? 1 : 0);
				update(c);
			}
		}
	}

	public long getAccid(String mac){
		// Returns -1 when mac is empty or no DeviceBean matches; with several matches the first
		// one's account id is used.
		long acctid = -1;
		if(!StringUtil.isEmpty(mac)){
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("deviceMac",mac.toUpperCase());
			List<DeviceBean> deviceBeanList = ManagerFactory.getDeviceManager().getListByParams(params);
			if(deviceBeanList != null && deviceBeanList.size()>=1){
				acctid = deviceBeanList.get(0).getAcctid();
			}
		}
		return acctid;
	}
	
}
