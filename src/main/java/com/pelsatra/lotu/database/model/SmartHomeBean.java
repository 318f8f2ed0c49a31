/*
 * Stores one smart-home record as a row of the rc_app_smart_home table through ORMLite, with its
 * start and exec parameter lists kept as JSON text columns. The list setters encode a list with
 * Gson into the matching string column. The list getters decode that column again on every call,
 * so the string columns are the state that is saved and read back.
 */
package com.pelsatra.lotu.database.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelsatra.lotu.database.BaseBean;
import com.pelsatra.lotu.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName="rc_app_smart_home")
public class SmartHomeBean extends BaseBean{

	/**
	 * Row key assigned by the database on insert, so a new bean holds the default 0 until it is
	 * saved.
	 */
	@DatabaseField(generatedId=true)
	private int id;
	@DatabaseField
	private long groupId;
	@DatabaseField
	private long homeId;
	@DatabaseField
	private String startParameter;
	@DatabaseField
	private String execParameter;
	@DatabaseField
	private long parameterId;
	@DatabaseField
	private String parameterName;
	@DatabaseField
	private int isClose;
	@DatabaseField
	private int paramAcctid;
	/**
	 * These two lists have no DatabaseField annotation and are not stored; the getters below
	 * ignore them and rebuild lists from the JSON columns.
	 */
	private List<StartParameterBean> startParameterBeanList;
	private List<ExecParameterBean> execParameterBeanList;
	
	public long getHomeId() {
		return homeId;
	}
	public void setHomeId(long homeId) {
		this.homeId = homeId;
	}
	public long getParameterId() {
		return parameterId;
	}
	public void setParameterId(long parameterId) {
		this.parameterId = parameterId;
	}
	public String getParameterName() {
		return parameterName;
	}
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}
	public int getParamAcctid() {
		return paramAcctid;
	}
	public void setParamAcctid(int paramAcctid) {
		this.paramAcctid = paramAcctid;
	}
	public int getIsClose() {
		return isClose;
	}
	public void setIsClose(int isClose) {
		this.isClose = isClose;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	public String getStartParameter() {
		return startParameter;
	}
	public void setStartParameter(String startParameter) {
		this.startParameter = startParameter;
	}
	public String getExecParameter() {
		return execParameter;
	}
	public void setExecParameter(String execParameter) {
		this.execParameter = execParameter;
	}
	
	
	public List<StartParameterBean> getStartParameterBeanList() {
		List<StartParameterBean> list;
		// Text that StringUtil.isEmpty treats as empty yields a fresh empty list instead of being
		// handed to Gson.
		if(StringUtil.isEmpty(this.startParameter)){
			 list =new ArrayList<StartParameterBean>();
		}else{
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// StartParameterBean objects. Each call returns a new list, so edits to it reach the
			// column only after the list is passed to the setter.
			list = gson.fromJson(this.startParameter, new TypeToken<List<StartParameterBean>>(){}.getType());
		}
		return list;
	}
	
	public void setStartParameterBeanList(List<StartParameterBean> startParameterBeanList) {
		this.startParameterBeanList = startParameterBeanList;
		// A null list stores null; any other list, even an empty one, is written as a JSON array,
		// such as [] for no elements.
		this.startParameter = startParameterBeanList == null ? null : new Gson().toJson(startParameterBeanList);
	}
	
	public List<ExecParameterBean> getExecParameterBeanList() {
		List<ExecParameterBean> list;
		// Same decoding as the start list, using the exec column and ExecParameterBean elements.
		if(StringUtil.isEmpty(this.execParameter)){
			 list =new ArrayList<ExecParameterBean>();
		}else{
			Gson gson = new Gson();
			list = gson.fromJson(this.execParameter, new TypeToken<List<ExecParameterBean>>(){}.getType());
		}
		return list;
	}
	
	public void setExecParameterBeanList(List<ExecParameterBean> execParameterBeanList) {
		this.execParameterBeanList = execParameterBeanList;
		this.execParameter = execParameterBeanList == null ? null : new Gson().toJson(execParameterBeanList);
	}

	
	
}
