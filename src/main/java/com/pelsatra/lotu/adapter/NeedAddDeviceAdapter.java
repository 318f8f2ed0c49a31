/*
 * Builds the rows of a list of devices waiting to be added. Each NeedBindingBean becomes a row
 * with a name, a logo, its MAC text and a panel of one or more sub-rows chosen by the bean's
 * device class. getView reuses rows through a holder kept as a keyed tag, clears the panel, then
 * dispatches on getDiviceClass to an init helper. Each helper inflates item_item_include_device
 * sub-rows labelled from the last four MAC characters. The add button carries the bean as its tag
 * and forwards taps to the listener from setItemAddOnClick; names for class-101 rows come from the
 * static deviceOpenMap.
 */
package com.pelsatra.lotu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.model.NeedBindingBean;
import com.pelsatra.lotu.view.RcButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NeedAddDeviceAdapter extends BaseAdapter {

	private Context mContext;
	private int pageNumber = 0;
	private int pageSize = 10;
	private LayoutInflater listContainer;
	private List<NeedBindingBean> list;
	private int itemViewResource;
	private View.OnClickListener itemAddOnClick;

	/**
	 * Static, so every adapter instance and any other code share one map. Keys are uid and pid
	 * joined by an underscore, e.g. uid 7 and pid 3 give "7_3". A matching value replaces the
	 * default label of class-101 rows.
	 */
	public static Map<String,String> deviceOpenMap=new HashMap<>();

	/**
	 * Keeps the caller's list reference rather than a copy, so refreshList and outside changes to
	 * that list change what is shown.
	 */
	public NeedAddDeviceAdapter(Context context, List<NeedBindingBean> list) {
		this.mContext = context;
		this.listContainer = LayoutInflater.from(mContext);
		this.itemViewResource = R.layout.item_need_add_device;
		this.list = list;
	}

	/**
	 * A null list yields zero rows, so getView is not asked for any position.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Returns null for every position; a row's bean travels instead as the add button's tag.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Reuses convertView when one is given, reading the holder from the item_list_view keyed tag;
	 * otherwise it inflates the row and caches its five child views in a new holder. Every field
	 * must be set on each call, because a reused row still shows the previous device.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		NeedBindingBean deviceItem = list.get(position);
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.logo = (ImageView) convertView.findViewById(R.id.item_need_add_device_logo);
			listItemView.name = (TextView) convertView.findViewById(R.id.item_need_add_device_name);
			listItemView.num = (TextView) convertView.findViewById(R.id.item_need_add_device_num);
			listItemView.addBtn = (RcButton) convertView.findViewById(R.id.item_need_add_device_add_btn);
			listItemView.includePanel = (LinearLayout) convertView.findViewById(R.id.item_need_add_device_include_dpanel);
			convertView.setTag(R.id.item_list_view,listItemView);

		} else {
			listItemView = (ListItemView)convertView.getTag(R.id.item_list_view);
		}
		// Reused rows still hold the previous device's sub-rows; without this clear, each rebind
		// would append more rows to the panel.
		listItemView.includePanel.removeAllViews();

		listItemView.num.setText(deviceItem.getMac());
		// Each listed class sets the name, logo and sub-rows. A class matching no case sets none
		// of them, so a reused row keeps its earlier name and logo while its panel stays empty.
		switch (deviceItem.getDiviceClass()){
			case 11:
				listItemView.name.setText("星禾单路插座");
				listItemView.logo.setImageResource(R.mipmap.icon_single);
				initSingle(deviceItem,listItemView.includePanel);
				break;
			case 41:
				listItemView.name.setText("小夜灯");
				listItemView.logo.setImageResource(R.mipmap.icon_hardware_nightlight);
				initNightLight(deviceItem,listItemView.includePanel);
				break;
			case 22:
				listItemView.name.setText("星禾墙内开关");
				listItemView.logo.setImageResource(R.mipmap.icon_hardware_socket);
				initSwitch(deviceItem,listItemView.includePanel);
				break;
			case 71:
				listItemView.name.setText("门窗磁");
				listItemView.logo.setImageResource(R.mipmap.icon_hardware_magnet);
				initMagnet(deviceItem,listItemView.includePanel);
				break;
			case 101:
				// Built the same way as the deviceOpenMap keys; a key with no entry falls back to
				// the fixed default label.
				String key=deviceItem.getUid()+"_"+deviceItem.getPid();
				if (deviceOpenMap.containsKey(key)){
					listItemView.name.setText(deviceOpenMap.get(key));
				}else {
					listItemView.name.setText("第三方开放设备");
				}
				listItemView.logo.setImageResource(R.mipmap.icon_hardware_open);
				initOpen(deviceItem,listItemView.includePanel);
				break;
			case 81:
				listItemView.name.setText("三路开关");
				listItemView.logo.setImageResource(R.mipmap.icon_single);
				initThreeWaySwitch(deviceItem,listItemView.includePanel);
				break;
			case 31:
				listItemView.name.setText("星禾红外遥控");
				listItemView.logo.setImageResource(R.mipmap.icon_hardware_remote);
				initInfrared(deviceItem,listItemView.includePanel);
				break;
			// Shares the open-device logo and single sub-row with class 101, but does not look in
			// deviceOpenMap.
			case 111:
				listItemView.name.setText("云杉新风设备");
				listItemView.logo.setImageResource(R.mipmap.icon_hardware_open);
				initOpen(deviceItem,listItemView.includePanel);
				break;

		}

		// The click handler reads the bean back from the tapped view's tag. A fresh listener is
		// attached on each bind and reads itemAddOnClick only when tapped, so a listener set after
		// binding still gets clicks; with none set, the tap is ignored.
		listItemView.addBtn.setTag(deviceItem);
		listItemView.addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemAddOnClick!=null){
					itemAddOnClick.onClick(view);
				}
			}
		});
		return convertView;
	}

	public List<NeedBindingBean> getList() {
		return list;
	}

	public void setList(List<NeedBindingBean> list) {
		this.list = list;
	}

	/**
	 * Copies into the list held since construction instead of swapping references, which also
	 * changes the caller's list. It does not call notifyDataSetChanged, so the caller must.
	 * Passing the adapter's own list empties it before the copy, leaving no rows.
	 */
	public void refreshList(List<NeedBindingBean> list){
		this.list.clear();
		this.list.addAll(list);
	}

	/**
	 * Adds four sub-rows: three labelled with the MAC suffix and one with a fixed label. Only this
	 * helper checks the MAC length. More than four characters gives the last four, e.g. "AB12CD34"
	 * gives "CD34". Four or fewer leaves the suffix empty, so the label shows empty parentheses.
	 */
	private void initInfrared(NeedBindingBean deviceItem, LinearLayout item_need_add_device_include_dpanel) {
		String mac="";
		if (deviceItem.getMac().length()>4){
			mac=deviceItem.getMac().substring(deviceItem.getMac().length()-4,deviceItem.getMac().length());
		}
		View inAdd1 = listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo1 = (ImageView) inAdd1.findViewById(R.id.item_item_include_device_logo);
		TextView name1 = (TextView) inAdd1.findViewById(R.id.item_item_include_device_name);
		name1.setText("温度计("+mac+")");
		logo1.setImageResource(R.mipmap.img_wenduji);
		item_need_add_device_include_dpanel.addView(inAdd1);

		View inAdd2 = listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo2 = (ImageView) inAdd2.findViewById(R.id.item_item_include_device_logo);
		TextView name2 = (TextView) inAdd2.findViewById(R.id.item_item_include_device_name);
		name2.setText("湿度计("+mac+")");
		logo2.setImageResource(R.mipmap.img_shiduji);
		item_need_add_device_include_dpanel.addView(inAdd2);

		View inAdd3 = listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo3 = (ImageView) inAdd3.findViewById(R.id.item_item_include_device_logo);
		TextView name3 = (TextView) inAdd3.findViewById(R.id.item_item_include_device_name);
		name3.setText("光照度("+mac+")");
		logo3.setImageResource(R.mipmap.img_guangzhao);
		item_need_add_device_include_dpanel.addView(inAdd3);

		View inAdd4 = listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo4 = (ImageView) inAdd4.findViewById(R.id.item_item_include_device_logo);
		TextView name4 = (TextView) inAdd4.findViewById(R.id.item_item_include_device_name);
		name4.setText("遥控功能");
		logo4.setImageResource(R.mipmap.img_hardware_remote2);
		item_need_add_device_include_dpanel.addView(inAdd4);
	}

	/**
	 * Takes the last four MAC characters with no length check, so it expects a MAC of at least
	 * four characters, or substring throws StringIndexOutOfBoundsException. "AB12CD34" gives a
	 * label ending in "(CD34)".
	 */
	private void initSwitch(NeedBindingBean deviceItem,LinearLayout item_need_add_device_include_dpanel){
		View inAdd1= listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo1 = (ImageView)inAdd1.findViewById(R.id.item_item_include_device_logo);
		TextView name1= (TextView) inAdd1.findViewById(R.id.item_item_include_device_name);
		name1.setText("开关("+deviceItem.getMac().substring(deviceItem.getMac().length()-4,deviceItem.getMac().length())+")");
		logo1.setImageResource(R.mipmap.icon_light);
		item_need_add_device_include_dpanel.addView(inAdd1);
	}

	/**
	 * Adds three sub-rows, one per switch channel. All share the icon and the same MAC suffix;
	 * only the label prefix differs.
	 */
	private void initThreeWaySwitch(NeedBindingBean deviceItem,LinearLayout item_need_add_device_include_dpanel){
		View inAdd2= listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo2 = (ImageView)inAdd2.findViewById(R.id.item_item_include_device_logo);
		TextView name2= (TextView) inAdd2.findViewById(R.id.item_item_include_device_name);
		name2.setText("第一路开关("+deviceItem.getMac().substring(deviceItem.getMac().length()-4,deviceItem.getMac().length())+")");
		logo2.setImageResource(R.mipmap.icon_single);
		item_need_add_device_include_dpanel.addView(inAdd2);

		View inAdd3= listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo3 = (ImageView)inAdd3.findViewById(R.id.item_item_include_device_logo);
		TextView name3= (TextView) inAdd3.findViewById(R.id.item_item_include_device_name);
		name3.setText("第二路开关("+deviceItem.getMac().substring(deviceItem.getMac().length()-4,deviceItem.getMac().length())+")");
		logo3.setImageResource(R.mipmap.icon_single);
		item_need_add_device_include_dpanel.addView(inAdd3);

		View inAdd4= listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo4 = (ImageView)inAdd4.findViewById(R.id.item_item_include_device_logo);
		TextView name4= (TextView) inAdd4.findViewById(R.id.item_item_include_device_name);
		name4.setText("第三路开关("+deviceItem.getMac().substring(deviceItem.getMac().length()-4,deviceItem.getMac().length())+")");
		logo4.setImageResource(R.mipmap.icon_single);
		item_need_add_device_include_dpanel.addView(inAdd4);
	}

	/**
	 * Adds one sub-row, with the same unchecked four-character MAC rule as initSwitch.
	 */
	private void initSingle(NeedBindingBean deviceItem,LinearLayout item_need_add_device_include_dpanel){
		View inAdd5= listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo5 = (ImageView)inAdd5.findViewById(R.id.item_item_include_device_logo);
		TextView name5= (TextView) inAdd5.findViewById(R.id.item_item_include_device_name);
		name5.setText("单插("+deviceItem.getMac().substring(deviceItem.getMac().length()-4,deviceItem.getMac().length())+")");
		logo5.setImageResource(R.mipmap.icon_single);
		item_need_add_device_include_dpanel.addView(inAdd5);

	}

	/**
	 * Adds one sub-row, with the same unchecked MAC-suffix rule as initSwitch.
	 */
	private void initMagnet(NeedBindingBean deviceItem,LinearLayout item_need_add_device_include_dpanel){
		View inAdd6= listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo6 = (ImageView)inAdd6.findViewById(R.id.item_item_include_device_logo);
		TextView name6= (TextView) inAdd6.findViewById(R.id.item_item_include_device_name);
		name6.setText("门窗磁("+deviceItem.getMac().substring(deviceItem.getMac().length()-4,deviceItem.getMac().length())+")");
		logo6.setImageResource(R.mipmap.icon_hardware_magnet);
		item_need_add_device_include_dpanel.addView(inAdd6);

	}
	private void initNightLight(NeedBindingBean deviceItem,LinearLayout item_need_add_device_include_dpanel){
		View inAdd7= listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo7 = (ImageView)inAdd7.findViewById(R.id.item_item_include_device_logo);
		TextView name7= (TextView) inAdd7.findViewById(R.id.item_item_include_device_name);
		name7.setText("小夜灯("+deviceItem.getMac().substring(deviceItem.getMac().length()-4,deviceItem.getMac().length())+")");
		logo7.setImageResource(R.mipmap.icon_hardware_nightlight);
		item_need_add_device_include_dpanel.addView(inAdd7);
	}


	/**
	 * The label is the MAC suffix plus a fixed "-01", e.g. "AB12CD34" gives "CD34-01". Used for
	 * both class 101 and class 111.
	 */
	private void initOpen(NeedBindingBean deviceItem,LinearLayout item_need_add_device_include_dpanel){
		View inAdd6= listContainer.inflate(R.layout.item_item_include_device, null);
		ImageView logo6 = (ImageView)inAdd6.findViewById(R.id.item_item_include_device_logo);
		TextView name6= (TextView) inAdd6.findViewById(R.id.item_item_include_device_name);
		name6.setText(deviceItem.getMac().substring(deviceItem.getMac().length()-4,deviceItem.getMac().length())+"-01");
		logo6.setImageResource(R.mipmap.icon_hardware_open);
		item_need_add_device_include_dpanel.addView(inAdd6);
	}

	/**
	 * Holder that caches a row's child views, so reused rows skip findViewById.
	 */
	static class ListItemView{
		public ImageView logo;
		public TextView name;
		public TextView num;
		public RcButton addBtn;
		public LinearLayout includePanel;
	}

	public View.OnClickListener getItemAddOnClick() {
		return itemAddOnClick;
	}

	/**
	 * Can be set or replaced at any time, because the row listeners read it only when a tap
	 * happens.
	 */
	public void setItemAddOnClick(View.OnClickListener itemAddOnClick) {
		this.itemAddOnClick = itemAddOnClick;
	}

}
