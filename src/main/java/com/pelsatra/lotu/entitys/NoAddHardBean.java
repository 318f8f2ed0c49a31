/*
 * Serializable row model for a piece of hardware that has not been added yet. It holds a name, a
 * code, an icon index, a class value, selection and icon ints, and an infrared flag with an
 * infrared id. The getters for name and code return "" when the value is null.
 */
package com.pelsatra.lotu.entitys;

import java.io.Serializable;

public class NoAddHardBean implements Serializable {


	/**
	 * The boolean flag and the long id share one name, so setInfraredId is overloaded.
	 */
	private boolean isInfraredId = false;
	private long infraredId;
	private String tv_name;
	private String tv_code;
	private int iconSn = 0;//图片下标
	private int clas = 0;
	private int iv_select = 0;
	private int iv_icon = 0;

	public boolean isInfraredId() {
		return isInfraredId;
	}

	/**
	 * Java picks the overload by argument type. setInfraredId(true) reaches this flag, while
	 * setInfraredId(5) widens the int to long and sets the id instead.
	 */
	public void setInfraredId(boolean infraredId) {
		isInfraredId = infraredId;
	}

	public long getInfraredId() {
		return infraredId;
	}

	public void setInfraredId(long infraredId) {
		this.infraredId = infraredId;
	}

	public String getTv_name() {
		if (tv_name != null) {
			return tv_name;
		}
		return "";
	}

	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}

	public String getTv_code() {
		if (tv_code != null) {
			return tv_code;
		}
		return "";
	}

	public void setTv_code(String tv_code) {
		this.tv_code = tv_code;
	}

	public int getIconSn() {
		return iconSn;
	}

	public void setIconSn(int iconSn) {
		this.iconSn = iconSn;
	}

	public int getClas() {
		return clas;
	}

	public void setClas(int clas) {
		this.clas = clas;
	}

	public int getIv_select() {
		return iv_select;
	}

	public void setIv_select(int iv_select) {
		this.iv_select = iv_select;
	}

	public int getIv_icon() {
		return iv_icon;
	}

	public void setIv_icon(int iv_icon) {
		this.iv_icon = iv_icon;
	}

	/**
	 * Leaves out isInfraredId and infraredId.
	 */
	@Override
	public String toString() {
		return "NoAddHardBean{" +
				"tv_name='" + tv_name + '\'' +
				", tv_code='" + tv_code + '\'' +
				", iconSn=" + iconSn +
				", clas=" + clas +
				", iv_select=" + iv_select +
				", iv_icon=" + iv_icon +
				'}';
	}
}
