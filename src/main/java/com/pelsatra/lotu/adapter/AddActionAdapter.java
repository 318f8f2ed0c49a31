/*
 * Renders a list of ExecParameterBean actions as name/value rows in R.layout.item_add_condition.
 * The value text comes from each bean's exec type and its slash-separated exec string. When a bean
 * has no name, getView looks one up from the infrared, channel or smart-home manager, chosen by
 * exec type, and writes it back into the bean so later renders skip the lookup. The list is held
 * by reference and shared with the caller, and refreshList refills it in place. Row clicks and
 * long clicks go to listeners set through the setters, and each row's bean is stored in the view
 * tag R.id.item_list_data.
 */
package com.pelsatra.lotu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ExecParameterBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 动作adapter
 */
public class AddActionAdapter extends BaseAdapter {
	private int pageNumber=0;
	private int pageSize =10;
	/**
	 * Held by reference, not copied. refreshList clears and refills this same instance, so the
	 * caller's list changes too.
	 */
	private List<ExecParameterBean> list;
	/* UI instance */
	private LayoutInflater listContainer;
	private int itemViewResource;                   // Item layout resource
	/**
	 * The per-row wrappers in getView read this field at click time, so a listener set after rows
	 * are shown still takes effect. When it is null, clicks are ignored.
	 */
	private View.OnClickListener listItemOnClick;
	private View.OnLongClickListener listItemOnLongClick;

	private Context mContext;
	
	public AddActionAdapter(Context context, List<ExecParameterBean> listData) {
		this.mContext = context;
		listContainer = LayoutInflater.from(mContext);
		itemViewResource = R.layout.item_add_condition;
		list = listData;
	}

	public int getCount() {
		return (null == list) ? 0 : list.size();
	}

	/**
	 * Returns null. Callers get a row's bean from the view tag R.id.item_list_data set in getView.
	 */
	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	/**
	 * When convertView is given it is reused, and its holder is found under tag
	 * R.id.item_list_view, so a layout is inflated only once per recycled view.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ExecParameterBean execParameterBean=list.get(position);
		ListItemView  listItemView = null;

		if (convertView == null) {
			// Inflate item view
			convertView = listContainer.inflate(itemViewResource, null);

			// Build view holder
			listItemView = new ListItemView();

			// Get instance
			listItemView.name = (TextView) convertView.findViewById(R.id.item_add_condition_name);
			listItemView.value = (TextView) convertView.findViewById(R.id.item_add_condition_value);

			// Set control object to view
			convertView.setTag(R.id.item_list_view, listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag(R.id.item_list_view);
		}
		switch(execParameterBean.getExecType()){
		case 5:
			// Type 5 drops a leading "1/" before display, so "1/hello" shows "hello". A bare "1/"
			// is shown unchanged because the length check needs more than two characters.
			String pushStr=execParameterBean.getExecString();
			if(pushStr.startsWith("1/")){
				if(pushStr.length()>2) pushStr=pushStr.substring(2, pushStr.length());
			}
			listItemView.value.setText(pushStr);
			// The default name is set only once, because it then stays in the bean.
			if(StringUtil.isEmpty(execParameterBean.getName())){
				list.get(position).setName("推送");
				execParameterBean.setName("推送");
			}
			break;
		case 1:
			// Type 1 reads fixed slash positions: 1 is the temperature, 7 picks from modes (1–5),
			// 2 picks from air (1–4) and 5 is the power flag. For example, "0/26/2/0/0/1/0/2"
			// gives "26℃制冷低风,开启". A missing field or a number outside those ranges throws.
			String[] args=execParameterBean.getExecString().split("/");
			String arg="";
			// 设置温度
			arg+=args[1]+"℃";


			String[] modes={"自动","制冷","抽湿","送风","制热"};
			//设置模式
			arg+=modes[(Integer.parseInt(args[7])-1)];
			String[] air={"自动","低风","中风","高风"};
			arg+=air[Integer.parseInt(args[2])-1];
			// 开关
			if(args[5].equals("1")){
				arg+=",开启";
			}else{
				// If the power flag is anything but "1", the whole text is replaced with "关闭", so
				// the temperature and mode are not shown.
				arg="关闭";
			}
			listItemView.value.setText(arg);
			if(StringUtil.isEmpty(execParameterBean.getName())){
				// The name comes from the infrared record. If no record is found, the name stays
				// empty and the lookup runs again on the next render.
				InfraredBean infraredBean= ManagerFactory.getInfraredManager().getObjectById(execParameterBean.getInfraredId());
				if(infraredBean!=null){
					execParameterBean.setName(infraredBean.getName());
					list.get(position).setName(infraredBean.getName());
				}

			}
			break;
		case 2:
			// Type 2 shows "关闭" only for exactly "0". Any other value, including null, shows "开启".
			if("0".equals(execParameterBean.getExecString())){
				listItemView.value.setText("关闭");
			}else {
				listItemView.value.setText("开启");
			}
			if(StringUtil.isEmpty(execParameterBean.getName())){
				ChannelBean channelBean=ManagerFactory.getChannelManager().getChannelBeanByMacNum(execParameterBean.getDeviceMac(), execParameterBean.getChannelNumber());
				if(channelBean!=null){
					execParameterBean.setName(channelBean.getChannelNickName());
					list.get(position).setName(channelBean.getChannelNickName());
				}
			}
			break;
		case 3:
			// Type 3 uses the opposite rule from type 2: "1" shows "关闭" and anything else shows
			// "开启".
			if("1".equals(execParameterBean.getExecString())){
				listItemView.value.setText("关闭");
			}else{
				listItemView.value.setText("开启");
			}

			if(StringUtil.isEmpty(execParameterBean.getName())){
				Map<String, Object> map=new HashMap<>();
				map.put("parameterId",execParameterBean.getParamId());
				// Only the first matching smart-home record's parameter name is used.
				List<SmartHomeBean> smartHomeBeanList=ManagerFactory.getSmartHomeManager().getListByParams(map);
				if(smartHomeBeanList!=null&&smartHomeBeanList.size()>0){
					list.get(position).setName(smartHomeBeanList.get(0).getParameterName());
					execParameterBean.setName(smartHomeBeanList.get(0).getParameterName());
				}
			}
			break;
		}
		listItemView.name.setText(execParameterBean.getName());
		// Stored so the click listeners can recover the row's bean from the clicked view.
		convertView.setTag(R.id.item_list_data, execParameterBean);

		// Set events
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listItemOnClick != null)
					listItemOnClick.onClick(v);
			}
		});
		// A listener that consumes the press keeps the click listener from also firing on release.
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

	public List<ExecParameterBean> getList() {
		return list;
	}

	public void setList(List<ExecParameterBean> list) {
		this.list = list;
	}
	
	/**
	 * The items are copied into a new list before clear(), so passing the adapter's own list (as
	 * returned by getList) is not emptied before addAll. listData must not be null.
	 */
	public void refreshList(List<ExecParameterBean> listData) {
		List<ExecParameterBean> listD=new ArrayList<ExecParameterBean>();
		for(ExecParameterBean execParameterBean:listData){
			listD.add(execParameterBean);
		}
		list.clear();
		list.addAll(listD);
		notifyDataSetChanged();
	}
	
	public View.OnClickListener getListItemOnClick() {
		return listItemOnClick;
	}

	public void setListItemOnClick(View.OnClickListener listItemOnClick) {
		this.listItemOnClick = listItemOnClick;
	}

	public View.OnLongClickListener getListItemOnLongClick() {
		return listItemOnLongClick;
	}

	public void setListItemOnLongClick(View.OnLongClickListener listItemOnLongClick) {
		this.listItemOnLongClick = listItemOnLongClick;
	}
	
}
