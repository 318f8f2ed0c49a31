/*
 * Describes one start-condition entry as a plain object with no table annotation. SmartHomeBean
 * writes lists of these into its startParameter column as JSON and reads them back, and Gson
 * matches each field by its name.
 */
package com.pelsatra.lotu.database.model;

import com.pelsatra.lotu.database.BaseBean;

public class StartParameterBean extends BaseBean{

	/**
	 * Renaming any of these fields changes its JSON key, so text already stored under the old name
	 * would no longer fill it when read back.
	 */
	private String deviceMac;
	private int channelNumber;
	private long paramId;
	private int startType;
	private String startString;
	private String name;
	private int deviceClass;
	
	
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public int getChannelNumber() {
		return channelNumber;
	}
	public void setChannelNumber(int channelNumber) {
		this.channelNumber = channelNumber;
	}
	public long getParamId() {
		return paramId;
	}
	public void setParamId(long paramId) {
		this.paramId = paramId;
	}
	public int getStartType() {
		return startType;
	}
	public void setStartType(int startType) {
		this.startType = startType;
	}
	public String getStartString() {
		return startString;
	}
	public void setStartString(String startString) {
		this.startString = startString;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getDeviceClass() {
		return deviceClass;
	}
	public void setDeviceClass(int deviceClass) {
		this.deviceClass = deviceClass;
	}
	
	
}
