/*
 * Holds one device record as a row of the rc_udp_device table through ORMLite, with one field per
 * column and plain getters and setters; it has no logic of its own.
 */
package com.pelsatra.lotu.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;

@DatabaseTable(tableName="rc_udp_device")
public class UdpDeviceBean extends BaseBean{

	/**
	 * The mac string is the primary key and, unlike a generated id, must be set by the caller
	 * before saving; two beans with the same mac refer to the same row.
	 */
	@DatabaseField(id=true)
	private String mac;
	@DatabaseField
	private int deviceClass;
	@DatabaseField
	private int pri;
	@DatabaseField
	private int state;
	@DatabaseField
	private long lastReceiveTime;
	@DatabaseField
	private String ip;
	/**
	 * Kept as a single byte, so only values from -128 to 127 fit.
	 */
	@DatabaseField
	private byte lastMac;
	@DatabaseField
	private int panid;
	@DatabaseField
	private int port;
	
	
	
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public int getDeviceClass() {
		return deviceClass;
	}
	public void setDeviceClass(int deviceClass) {
		this.deviceClass = deviceClass;
	}
	public int getPri() {
		return pri;
	}
	public void setPri(int pri) {
		this.pri = pri;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public long getLastReceiveTime() {
		return lastReceiveTime;
	}
	public void setLastReceiveTime(long lastReceiveTime) {
		this.lastReceiveTime = lastReceiveTime;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public byte getLastMac() {
		return lastMac;
	}
	public void setLastMac(byte lastMac) {
		this.lastMac = lastMac;
	}
	public int getPanid() {
		return panid;
	}
	public void setPanid(int panid) {
		this.panid = panid;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	
	
	
}
