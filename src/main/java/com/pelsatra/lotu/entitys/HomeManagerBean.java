/*
 * Model for one home entry: its name, icon index, share flag, group id and GroupBean. It also
 * holds an optional temporary name that overrides the name when shown.
 */
package com.pelsatra.lotu.entitys;

import com.pelsatra.lotu.database.model.GroupBean;

public class HomeManagerBean {

	private String home_name;
	private int iv_icon = 0;
	/**
	 * Starts as the string "no" rather than null, so the getter returns "no" until setIsShare is
	 * called.
	 */
	private String isShare = "no";
	private long groupId = 0;
	private GroupBean group;
	private String temHomeName;
	
	

	/**
	 * Returns the temporary name if one was set and otherwise falls back to the raw home_name
	 * field. If both are null, it returns null, unlike getHome_name.
	 */
	public String getTemHomeName() {
		if (temHomeName != null) {
			return temHomeName;
		} else {
			return home_name;
		}

	}

	public void setTemHomeName(String temHomeName) {
		this.temHomeName = temHomeName;
	}

	public GroupBean getGroup() {
		return group;
	}

	public void setGroup(GroupBean group) {
		this.group = group;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

	/**
	 * Returns "" instead of null, so callers can append the result or compare it without a null
	 * check.
	 */
	public String getHome_name() {
		if (home_name != null) {
			return home_name;
		}
		return "";
	}

	public void setHome_name(String home_name) {
		this.home_name = home_name;
	}

	public int getIv_icon() {
		return iv_icon;
	}

	public void setIv_icon(int iv_icon) {
		this.iv_icon = iv_icon;
	}

	@Override
	public String toString() {
		return "HomeManagerBean{" +
				"home_name='" + home_name + '\'' +
				", iv_icon=" + iv_icon +
				", isShare='" + isShare + '\'' +
				", groupId=" + groupId +
				", group=" + group +
				", temHomeName='" + temHomeName + '\'' +
				'}';
	}
}
