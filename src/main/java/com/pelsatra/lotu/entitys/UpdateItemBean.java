/*
 * Carries the version data for an update check: a minimum version, a latest version, a server
 * version and an info text. It makes no comparison itself; callers compare the ints.
 */
package com.pelsatra.lotu.entitys;

public class UpdateItemBean  {


	private int minVersion;

	private int lastestVersion;

	/**
	 * Starts as "", so getInfo returns an empty string, not null, until setInfo is called.
	 */
	private String info = "";

	private int serverVersion;// 记录server端版本号

	public int getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(int minVersion) {
		this.minVersion = minVersion;
	}

	public int getLastestVersion() {
		return lastestVersion;
	}

	public void setLastestVersion(int lastestVersion) {
		this.lastestVersion = lastestVersion;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(int serverVersion) {
		this.serverVersion = serverVersion;
	}

	@Override
	public String toString() {
		return "UpdateItemBean [minVersion=" + minVersion + ", lastestVersion="
				+ lastestVersion + ", info=" + info + ", serverVersion="
				+ serverVersion + "]";
	}
}
