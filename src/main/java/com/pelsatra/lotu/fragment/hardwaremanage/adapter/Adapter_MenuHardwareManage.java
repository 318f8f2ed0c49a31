/*
 * Binds hardware entries to ListView rows, each showing a device icon and description worked out
 * from the entry's numeric device type, its MAC, a second text and a column of channel nickname
 * labels. getView inflates a row only when no recycled view is offered, keeping its child views in
 * a ListItemView stored as the row's tag. Each call rebuilds the channel labels and reapplies the
 * entry's visibility code, so a row's look comes from its entry and not from the recycled view.
 */
package com.pelsatra.lotu.fragment.hardwaremanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.entitys.HardWareManagerBean;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcTextView;

import java.util.List;

/**
 * 自定义ListView数据适配器
 */
public class Adapter_MenuHardwareManage extends BaseAdapter {
	Context context;
	/**
	 * The list is read on every getCount and getView call, so a caller that changes it must call
	 * notifyDataSetChanged before rows rebind.
	 */
	List<HardWareManagerBean> listItems;
	LayoutInflater layoutInflater;
	/**
	 * Holds the row currently being bound; getView reassigns it on each call, so it means nothing
	 * between calls.
	 */
	ListItemView listItemView = null;

	public Adapter_MenuHardwareManage(Context context, List<HardWareManagerBean> listItems) {
		this.context = context;
		this.listItems = listItems;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = layoutInflater.inflate(R.layout.listview_item_hardwaremanage, null);
			listItemView.iv_device = (ImageView) convertView.findViewById(R.id.iv_hardwaremanage_hard);
			listItemView.tv_deviceType = (RcTextView) convertView.findViewById(R.id.tv_hardwaremanage_name);
			listItemView.tv_mac = (RcTextView) convertView.findViewById(R.id.tv_hardwaremanage_mac);
			listItemView.tv_pd = (RcTextView) convertView.findViewById(R.id.tv_hardwaremanage_pd);
			listItemView.tv_devname = (RcTextView) convertView.findViewById(R.id.tv_hardwaremanage_devname);
			listItemView.tv_pdname = (RcTextView) convertView.findViewById(R.id.tv_hardwaremanage_pdname);
			listItemView.ll_channels = (LinearLayout) convertView.findViewById(R.id.ll_hardwaremanage_dev);
			listItemView.ib_right = (ImageButton) convertView.findViewById(R.id.ib_hardwaremanage_add);
			listItemView.ib_right.setTag(0);

			//GONE的状态
			{
				int isGone = View.GONE;
				listItemView.ll_channels.setVisibility(isGone);
				listItemView.tv_pdname.setVisibility(isGone);
				listItemView.tv_pd.setVisibility(isGone);
				listItemView.tv_devname.setVisibility(isGone);
				if (isGone == View.GONE) {
					listItemView.ib_right.setImageResource(R.mipmap.menu_hardmanage_down);
				} else {
					listItemView.ib_right.setImageResource(R.mipmap.menu_hardmanage_up);
				}
			}

			// A fresh row starts with an empty channel column, so one label is appended per
			// channel nickname; a null channel list leaves the column empty.
			List<ChannelBean> list_channels = listItems.get(position).getChannels();
			if (list_channels != null) {
				for (ChannelBean channelBean : list_channels) {
					RcTextView tv_channel = new RcTextView(context, null);
					tv_channel.setTextColor(context.getResources().getColor(R.color.tv_hint));
					tv_channel.setText(channelBean.getChannelNickName());
					listItemView.ll_channels.addView(tv_channel);
				}
			}

			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView) convertView.getTag();

			List<ChannelBean> list_channels = listItems.get(position).getChannels();
			// A recycled row still holds the previous entry's labels, and clearing first stops
			// them piling up: a row reused from a 3-channel entry for a 1-channel entry would
			// otherwise show 4 labels.
			if (listItemView.ll_channels != null) {
				listItemView.ll_channels.removeAllViews();
			}
			if (list_channels != null) {
				for (ChannelBean channelBean : list_channels) {
					RcTextView tv_channel = new RcTextView(context, null);
					tv_channel.setTextColor(context.getResources().getColor(R.color.tv_hint));
					tv_channel.setText(channelBean.getChannelNickName());
					listItemView.ll_channels.addView(tv_channel);
				}
			}



		}

		//==== 判断变化 ====
		{
			// The code sets the channel column and three text views: 0 shows them, a value equal
			// to View.GONE (8) collapses them, and any other value such as 4 hides them but keeps
			// their space. The arrow is the down image only for View.GONE, so 0 and 4 both show
			// the up image.
			int isGone = Integer.valueOf(listItems.get(position).getIsGone());

			if (isGone == 0) {
				listItemView.ll_channels.setVisibility(View.VISIBLE);
				listItemView.tv_pdname.setVisibility(View.VISIBLE);
				listItemView.tv_pd.setVisibility(View.VISIBLE);
				listItemView.tv_devname.setVisibility(View.VISIBLE);
			} else if (View.GONE == isGone) {
				listItemView.ll_channels.setVisibility(View.GONE);
				listItemView.tv_pdname.setVisibility(View.GONE);
				listItemView.tv_pd.setVisibility(View.GONE);
				listItemView.tv_devname.setVisibility(View.GONE);
			} else {
				listItemView.ll_channels.setVisibility(View.INVISIBLE);
				listItemView.tv_pdname.setVisibility(View.INVISIBLE);
				listItemView.tv_pd.setVisibility(View.INVISIBLE);
				listItemView.tv_devname.setVisibility(View.INVISIBLE);
			}

			if(isGone == View.GONE){
				listItemView.ib_right.setImageResource(R.mipmap.menu_hardmanage_down);
			}else {
				listItemView.ib_right.setImageResource(R.mipmap.menu_hardmanage_up);
			}
		}



		//set data
		int cls = 0;
		// If the device type text is not an integer, the exception is printed and cls stays 0, so
		// the icon and the description are both looked up for type 0.
		try{
			cls = Integer.parseInt(listItems.get(position).getTv_deviceType());
		}catch (Exception e){
			e.printStackTrace();
		}
		int res = Utils.getDeviceIcon(cls);

		// 0 is not a valid resource ID, so the light icon is shown in its place.
		if(res == 0){
			listItemView.iv_device.setImageResource(R.mipmap.icon_light);
		}else{
			listItemView.iv_device.setImageResource(res);
		}

		listItemView.tv_deviceType.setText(Utils.getDeviceDsc(cls));
		listItemView.tv_mac.setText(listItems.get(position).getDeviceMac());
		listItemView.tv_pd.setText(listItems.get(position).getTv_pd());


		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Per-row view holder kept as the row's tag, so findViewById runs once per inflated row and
	 * not on each reuse.
	 */
	public final class ListItemView { // 自定义控件集合
		ImageView iv_device;
		RcTextView tv_deviceType, tv_mac, tv_pdname, tv_pd, tv_devname;
		LinearLayout ll_channels;
		ImageButton ib_right;
	}

}
