/*
 * Holds one device's frame fields and status, and builds a UDP frame for it. getDataPackage puts
 * four of the fields (macLast, Model, Pri, Key) into a fixed 13-byte frame and addresses it to ip
 * at RuicherConfig.UDP_SEND_PORT. getDeviceCode, getDevicePassword and getChannelCount work the
 * value out on each call from mac, password and Clas, not from their own backing fields.
 */
package com.pelsatra.lotu.entitys;

import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.util.StringUtil;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class BindDeviceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Head, Buff, Tail and leng are public and only stored or returned here; getDataPackage does
	 * not read them.
	 */
	public byte[] Head;
	public int Clas;
	public byte[] mac;

	long beatHeartTime;// 心跳时间

	String ip;
	public byte Model;
	public int leng;
	public byte Pri;
	public byte Key;
	public byte[] Buff;
	public byte[] Tail;
	public byte[] states;// 状态数组(有几个通道有几个状态)
	public byte macLast;

	public int panid;
	String deviceCode;

	String devicePassword;

	int channelCount;
	String deviceMac;

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public byte[] password;
	public byte[] match_code;

	/**
	 * Works out the count from Clas through StringUtil.getDeviceChannelCount on each call, so a
	 * value given to setChannelCount does not change what this returns.
	 */
	public int getChannelCount() {
		return StringUtil.getDeviceChannelCount(getClas());
	}

	public long getBeatHeartTime() {
		return beatHeartTime;
	}

	public int getPanid() {
		return panid;
	}

	public void setPanid(int panid) {
		this.panid = panid;
	}

	public void setBeatHeartTime(long beatHeartTime) {
		this.beatHeartTime = beatHeartTime;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public byte[] getStates() {
		return states;
	}

	public void setStates(byte[] states) {
		this.states = states;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public byte[] getHead() {
		return Head;
	}

	public void setHead(byte[] head) {
		Head = head;
	}

	public int getClas() {
		return Clas;
	}

	public void setClas(int clas) {
		Clas = clas;
	}



	public byte getModel() {
		return Model;
	}

	public void setModel(byte model) {
		Model = model;
	}

	public int getLeng() {
		return leng;
	}

	public void setLeng(int leng) {
		this.leng = leng;
	}

	public byte getPri() {
		return Pri;
	}

	public void setPri(byte pri) {
		Pri = pri;
	}

	public byte getKey() {
		return Key;
	}

	public void setKey(byte key) {
		Key = key;
	}

	public byte[] getBuff() {
		return Buff;
	}

	public void setBuff(byte[] buff) {
		Buff = buff;
	}

	public byte[] getTail() {
		return Tail;
	}

	public void setTail(byte[] tail) {
		Tail = tail;
	}

	public byte getMacLast() {
		return macLast;
	}

	public void setMacLast(byte macLast) {
		this.macLast = macLast;
	}

	public void setMac(byte[] mac) {
		this.mac = mac;
	}

	public byte[] getMac() {
		return mac;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	/**
	 * Built on each call by turning the mac bytes into a hex string with
	 * StringUtil.bytesToHexString.
	 */
	public String getDeviceCode() {

		return StringUtil.bytesToHexString(getMac());
	}

	/**
	 * Built on each call by turning the password bytes into a hex string.
	 */
	public String getDevicePassword() {
		return StringUtil.bytesToHexString(getPassword());
	}

	public void setDevicePassword(String devicePassword) {
		this.devicePassword = devicePassword;
	}

	public byte[] getPassword() {
		return password;
	}

	public void setPassword(byte[] password) {
		this.password = password;
	}

	public byte[] getMatch_code() {
		return match_code;
	}

	public void setMatch_code(byte[] match_code) {
		this.match_code = match_code;
	}

	/**
	 * Returns null if building the address or packet throws, for example when ip is null, which
	 * makes InetSocketAddress throw IllegalArgumentException; the stack trace is printed and
	 * callers must check for null.
	 */
	public DatagramPacket getDataPackage() {
		DatagramPacket dataPacket = null;
		// Zero-based bytes 4, 5, 8 and 9 carry macLast, Model, Pri and Key, and the other nine
		// bytes are constants, so the frame is always 13 bytes long.
		byte[] tempByte = new byte[] { (byte) 0xda, (byte) 0xda, (byte) 0xfe, (byte) 0xff, getMacLast(), getModel(),
				(byte) 0x09, (byte) 0x00, getPri(), getKey(), (byte) 0x08, (byte) 0xde, (byte) 0xde };
		try {
			dataPacket = new DatagramPacket(tempByte, tempByte.length,
					new InetSocketAddress(getIp(), RuicherConfig.UDP_SEND_PORT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPacket;
	}

}
