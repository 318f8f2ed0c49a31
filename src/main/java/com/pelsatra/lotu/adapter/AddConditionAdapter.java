/*
 * Renders StartParameterBean trigger conditions as name/value rows in R.layout.item_add_condition.
 * getView first fills in an empty name and writes it back into the bean. Start types 4 and 31 get
 * fixed text, 28 and 29 are looked up in the smart-home manager, and all others come from the
 * channel manager by MAC and channel number. It then builds the value from the start type and
 * start string. Switch-like types get fixed words, the timer gets a time range and a weekday list,
 * and sensor types get SmartHomeStartType's description plus a reading and unit. The list is
 * shared by reference and refreshed in place, and clicks go to listeners set through the setters.
 */
package com.pelsatra.lotu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.database.model.StartParameterBean;
import com.pelsatra.lotu.util.SmartHomeStartType;
import com.pelsatra.lotu.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddConditionAdapter extends BaseAdapter {
	private int pageNumber=0;
	private int pageSize =10;
	/**
	 * The same list instance the caller passed. refreshList changes it in place rather than
	 * replacing it.
	 */
	private List<StartParameterBean> list;
	/* UI instance */
	private LayoutInflater listContainer;
	private int itemViewResource;                   // Item layout resource
	private View.OnClickListener listItemOnClick;
	private View.OnLongClickListener listItemOnLongClick;

	private Context mContext;
	/**
	 * List构造函数
	 */
	public AddConditionAdapter(Context context, List<StartParameterBean> listData) {
		this.mContext = context;
		listContainer = LayoutInflater.from(mContext);
		itemViewResource = R.layout.item_add_condition;
		list = listData;
	}

	public int getCount() {
		return (null == list) ? 0 : list.size();
	}

	/**
	 * Returns null. The row's bean can be read from the clicked view under tag
	 * R.id.item_list_data.
	 */
	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	/**
	 * When convertView is given it is reused, together with the holder stored under
	 * R.id.item_list_view.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StartParameterBean startParameterBean=list.get(position);
		ListItemView  listItemView = null;

		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.name = (TextView) convertView.findViewById(R.id.item_add_condition_name);
			listItemView.value = (TextView) convertView.findViewById(R.id.item_add_condition_value);
			convertView.setTag(R.id.item_list_view, listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag(R.id.item_list_view);
		}
		// A name is resolved only while it is empty. Once set, the bean keeps it and later renders
		// skip the database lookups.
		if(StringUtil.isEmpty(startParameterBean.getName())){
			if(startParameterBean.getStartType()==4){
				list.get(position).setName("定时器");
				startParameterBean.setName("定时器");
			}else if(startParameterBean.getStartType()==31){
				list.get(position).setName("无条件执行");
				startParameterBean.setName("无条件执行");
			}else if(startParameterBean.getStartType()==28){
				// Types 28 and 29 look up the smart-home parameter by paramId and take the first
				// match's parameter name. If nothing matches, the name stays empty.
				Map<String, Object> map=new HashMap<>();
				map.put("parameterId",startParameterBean.getParamId());
				List<SmartHomeBean> smartHomeBeanList=ManagerFactory.getSmartHomeManager().getListByParams(map);
				if(smartHomeBeanList!=null&&smartHomeBeanList.size()>0){
					list.get(position).setName(smartHomeBeanList.get(0).getParameterName());
					startParameterBean.setName(smartHomeBeanList.get(0).getParameterName());
				}
			}else if(startParameterBean.getStartType()==29){
				Map<String, Object> map=new HashMap<>();
				map.put("parameterId",startParameterBean.getParamId());
				List<SmartHomeBean> smartHomeBeanList=ManagerFactory.getSmartHomeManager().getListByParams(map);
				if(smartHomeBeanList!=null&&smartHomeBeanList.size()>0){
					list.get(position).setName(smartHomeBeanList.get(0).getParameterName());
					startParameterBean.setName(smartHomeBeanList.get(0).getParameterName());
				}
			}else {
				// Without a device MAC, the row falls back to the fixed name "示例硬件". With a MAC
				// but no matching channel, the name stays empty.
				if(!StringUtil.isEmpty(startParameterBean.getDeviceMac())){
					ChannelBean channelBean=ManagerFactory.getChannelManager().getChannelBeanByMacNum(startParameterBean.getDeviceMac(), startParameterBean.getChannelNumber());
					if(channelBean!=null){
						list.get(position).setName(channelBean.getChannelNickName());
						startParameterBean.setName(channelBean.getChannelNickName());
						listItemView.name.setText(channelBean.getChannelNickName());
					}
				}else{

					list.get(position).setName("示例硬件");
					startParameterBean.setName("示例硬件");
					listItemView.name.setText("示例硬件");
				}
			}
		}
		// This runs for every row, so a recycled view never keeps a previous row's name.
		listItemView.name.setText(startParameterBean.getName());

		// Fetched for every type, but only the sensor cases 6–20 use it.
		String dsc=SmartHomeStartType.getDscByType(startParameterBean.getStartType());
		switch(startParameterBean.getStartType()){
		case 22:
			listItemView.value.setText("关闭");
			break;
		case 21:
			listItemView.value.setText("开启");
			break;
		case 27:
			listItemView.value.setText("关闭");
			break;
		case 26:
			listItemView.value.setText("开启");
			break;
		case 23:
			listItemView.value.setText("触发");
			break;
		// Example: "8/5/1/18/30/0/1/1/1/1/1/0" renders "08:05—18:30,周一周二周三周四周五". Single-digit
		// hours and minutes are padded with a zero.
		case 4:
			// Timer: start hour/minute, stop flag, stop hour/minute, then Sunday..Saturday flags
			String startDsc="";
			int cycleCountDay=0;
			String cycleDsc="";
			String startString=startParameterBean.getStartString();
			if(!StringUtil.isEmpty(startString)){
				String[] argsStart=startString.split("/");
				// Stays true unless field 2 is "0". It decides whether fields 3 and 4 are
				// appended.
				boolean hasStopTime=true;

				// The loop walks only the fields that are present. A shorter string such as
				// "8/5/1/18/30" gives "08:05—18:30无设置", because no day was counted.
				for(int i=0;i<argsStart.length;i++){
					switch(i){
					case 0:
						if(argsStart[i].length()<2){
							startDsc+="0"+argsStart[i];
						}else{
							startDsc+=argsStart[i];
						}
						break;
					case 1:
						if(argsStart[i].length()<2){
							startDsc+=":0"+argsStart[i];
						}else{
							startDsc+=":"+argsStart[i];
						}
						break;
					case 2:
						// A stop flag of 0 appends "—无设置" and leaves out the stop hour and minute.
						if(Integer.parseInt(argsStart[i])==0){
							hasStopTime=false;
							startDsc+="—无设置";
						}else{
							hasStopTime=true;
						}
						break;
					case 3:
						if(hasStopTime){
							if(argsStart[i].length()<2){
								startDsc+="—0"+argsStart[i];
							}else{
								startDsc+="—"+argsStart[i];
							}
						}
						break;
					case 4:
						if(hasStopTime){
							if(argsStart[i].length()<2){
								startDsc+=":0"+argsStart[i];
							}else{
								startDsc+=":"+argsStart[i];
							}
						}
						break;
					case 5:
						// The comma is added once, at the Sunday field, and is removed again if
						// the day count ends at 0 or 7.
						cycleDsc+=",";
						if(Integer.parseInt(argsStart[i])==1){
							cycleDsc+="周日";
							cycleCountDay++;
						}
						break;
					case 6:
						if(Integer.parseInt(argsStart[i])==1){
							cycleDsc+="周一";
							cycleCountDay++;
						}
						break;
					case 7:
						if(Integer.parseInt(argsStart[i])==1){
							cycleDsc+="周二";
							cycleCountDay++;
						}
						break;
					case 8:
						if(Integer.parseInt(argsStart[i])==1){
							cycleDsc+="周三";
							cycleCountDay++;
						}
						break;
					case 9:
						if(Integer.parseInt(argsStart[i])==1){
							cycleDsc+="周四";
							cycleCountDay++;
						}
						break;
					case 10:
						if(Integer.parseInt(argsStart[i])==1){
							cycleDsc+="周五";
							cycleCountDay++;
						}
						break;
					case 11:
						if(Integer.parseInt(argsStart[i])==1){
							cycleDsc+="周六";
							cycleCountDay++;
						}
						break;
					}
				}
			}
			// All seven days become "每天" and no days become "无设置", replacing the comma-prefixed
			// list. An empty start string also ends here with a count of 0, so it shows just
			// "无设置".
			if(cycleCountDay==7){
				cycleDsc="每天";
			}else if(cycleCountDay==0){
				cycleDsc="无设置";
			}
			listItemView.value.setText(startDsc+cycleDsc);
			break;
		// Types 6–10 show the description, the raw start string and "度". Types 11–15 show the same
		// with "%".
		case	6:
			listItemView.value.setText(dsc+startParameterBean.getStartString()+"度");
			break;
		case	7:
			listItemView.value.setText(dsc+startParameterBean.getStartString()+"度");
			break;
		case	8:
			listItemView.value.setText(dsc+startParameterBean.getStartString()+"度");
			break;
		case	9:
			listItemView.value.setText(dsc+startParameterBean.getStartString()+"度");
			break;
		case	10:
			listItemView.value.setText(dsc+startParameterBean.getStartString()+"度");
			break;
		case	11:
			listItemView.value.setText(dsc+startParameterBean.getStartString()+"%");
			break;
		case	12:
			listItemView.value.setText(dsc+startParameterBean.getStartString()+"%");
			break;
		case	13:
			listItemView.value.setText(dsc+startParameterBean.getStartString()+"%");
			break;
		case	14:
			listItemView.value.setText(dsc+startParameterBean.getStartString()+"%");
			break;
		case	15:
			listItemView.value.setText(dsc+startParameterBean.getStartString()+"%");
			break;
		// Types 16–20 parse the start string as an integer for Utils.getSunDsc. A non-numeric
		// value throws NumberFormatException.
		case	16:
			listItemView.value.setText(dsc+ Utils.getSunDsc(Integer.parseInt(startParameterBean.getStartString())));
			break;
		case	17:
			listItemView.value.setText(dsc+ Utils.getSunDsc(Integer.parseInt(startParameterBean.getStartString())));
			break;
		case	18:
			listItemView.value.setText(dsc+ Utils.getSunDsc(Integer.parseInt(startParameterBean.getStartString())));
			break;
		case	19:
			listItemView.value.setText(dsc+ Utils.getSunDsc(Integer.parseInt(startParameterBean.getStartString())));
			break;
		case	20:
			listItemView.value.setText(dsc+ Utils.getSunDsc(Integer.parseInt(startParameterBean.getStartString())));
			break;
		case 28:
			listItemView.value.setText("启动");
			break;
		case 29:
			listItemView.value.setText("关闭");
			break;
		case 31:
			// Type 31 forces the name text and blanks the value, whatever name the bean holds.
			listItemView.name.setText("无条件执行");
			listItemView.value.setText("");
			break;

		}
		// Set control object to view
		convertView.setTag(R.id.item_list_data, startParameterBean);

		// Set events
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listItemOnClick != null)
					listItemOnClick.onClick(v);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(listItemOnLongClick != null)
					return listItemOnLongClick.onLongClick(v);
				return false;
			}
		});
		return convertView;
	}

	static class ListItemView{
		public TextView name;
		public TextView value;
	}

	public List<StartParameterBean> getList() {
		return list;
	}

	public void setList(List<StartParameterBean> list) {
		this.list = list;
	}

	/**
	 * Copies the items first, so passing getList()'s own list survives clear(). listData must not
	 * be null.
	 */
	public void refreshList(List<StartParameterBean> listData) {
		List<StartParameterBean> listD=new ArrayList<StartParameterBean>();
		for(StartParameterBean startParameterBean:listData){
			listD.add(startParameterBean);
		}
		list.clear();
		list.addAll(listD);
		notifyDataSetChanged();
	}

	public View.OnClickListener getListItemOnClick() {
		return listItemOnClick;
	}

	/**
	 * Read when a row is clicked, so it can be set or replaced after rows are shown. A null
	 * listener means clicks are ignored.
	 */
	public void setListItemOnClick(View.OnClickListener listItemOnClick) {
		this.listItemOnClick = listItemOnClick;
	}

	public View.OnLongClickListener getListItemOnLongClick() {
		return listItemOnLongClick;
	}

	/**
	 * With no listener set, long presses return false and are not consumed.
	 */
	public void setListItemOnLongClick(View.OnLongClickListener listItemOnLongClick) {
		this.listItemOnLongClick = listItemOnLongClick;
	}

}
