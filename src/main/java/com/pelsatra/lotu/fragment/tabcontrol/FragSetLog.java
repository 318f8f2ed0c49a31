/*
 * Shows the operation records of one device, which is either an infrared controller or a channel,
 * depending on which bean was set before the view was built. When both are set, the infrared bean
 * wins. onCoreViewCreated fills the header, sends a record request through SetController and
 * installs a pull-to-refresh listener that sends the same request again. readMsg decodes each
 * reply and builds the list adapter from the records. The adapter field also works as a flag: a
 * reply is shown only while it is null, and refresh clears it first.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import Common.PBMessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.widget.pullview.OnListViewListener;
import com.ixrelix.core.widget.pullview.PullListView;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.adapter.SetDeviceLogAdapter;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.net.controller.SetController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcTextView;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 设备查看日志页面
 */
public class FragSetLog extends BaseFragment{

	@InjectView(R.id.frag_set_log_list_view)
	private PullListView listView;
	
	@InjectView(R.id.frag_set_time_icon)
	private ImageView icon;
	@InjectView(R.id.frag_set_time_name)
	private RcTextView name;
	@InjectView(R.id.frag_set_time_dsc)
	private RcTextView dsc;
	@InjectView(R.id.frag_set_time_mac)
	private RcTextView mac;
	
	/**
	 * Null until the first decoded reply arrives, and reset to null on each refresh.
	 */
	private SetDeviceLogAdapter adapter;
	
	/**
	 * When non-null, this selects the infrared branch in both onCoreViewCreated and readMsg.
	 */
	private InfraredBean infraredBean;

	/**
	 * Read only when infraredBean is null.
	 */
	private ChannelBean channelBean;
	
	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_set_log, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("操作日志");
		setTitleLeftVisiable(true,"返回",getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(false,null);
		
		// The infrared test comes first, so a non-null infraredBean overrides channelBean.
		if(infraredBean != null) {
			name.setText("设备名称："+ infraredBean.getName());
			dsc.setText(Utils.getDeviceDsc(31));
			mac.setText(""+infraredBean.getControlId());
			
			// An icon number of 0 means no custom icon was chosen, so a fixed default icon is
			// used.
			if(infraredBean.getIconSn() == 0) {
				icon.setImageResource(Utils.getIconSet(12));
			} else {
				icon.setImageResource(Utils.getIconSet(infraredBean.getIconSn()));
			}
			
			// Infrared requests pass 2, no mac, channel 0 and the control id. The channel branch
			// below passes 1, the mac and the channel number, and 0 for the id.
			SetController.deviceChannelRecordRequest(2, null, 0, infraredBean.getControlId());
			
			// Only pull-to-refresh is used; loading more is disabled and onLoadMore does nothing.
			listView.setPullLoadEnable(false);
			listView.setOnListViewListener(new OnListViewListener() {
				@Override
				public void onRefresh() {
					// Clearing the adapter empties the list and lets readMsg install the reply to
					// the new request.
					adapter = null;
					listView.setAdapter(adapter);
					SetController.deviceChannelRecordRequest(2, null, 0, infraredBean.getControlId());
				}
				
				@Override
				public void onLoadMore() {
					
				}
			});
			
		} else {
			name.setText("设备名称："+ channelBean.getChannelNickName());
			dsc.setText(Utils.getDeviceDsc(channelBean.getDeviceclas()));
			mac.setText(""+channelBean.getDeviceMac());
			
			// Picks a default icon by device class. A class not listed here, or class 31 with a
			// channel number outside 0 to 2, leaves the icon as the layout set it.
			switch (channelBean.getDeviceclas()) {
			case 11://窗帘
				icon.setImageResource(Utils.getIconSet(1));
				break;
			case 22://调光灯
				icon.setImageResource(Utils.getIconSet(4));
				break;
			case 31://按钮
				if(channelBean.getChannelNumber() == 0){
					icon.setImageResource(Utils.getIconSet(5));//按钮
				} else if(channelBean.getChannelNumber() == 1) {
					icon.setImageResource(Utils.getIconSet(3));//开关
				} else if(channelBean.getChannelNumber() == 2) {
					icon.setImageResource(Utils.getIconSet(21));//净化器
				}
				break;
			case 101://触控按钮
				icon.setImageResource(Utils.getIconSet(63));
				break;
			case 151://定时开关
				icon.setImageResource(Utils.getIconSet(25));
				break;
			case 121://开关
				icon.setImageResource(Utils.getIconSet(2));
				break;
			}
			
			// A positive custom icon number replaces the default that the switch picked.
			if(channelBean.getIconSn() > 0) {
				icon.setImageResource(Utils.getIconSet(channelBean.getIconSn()));
			}
			SetController.deviceChannelRecordRequest(1, channelBean.getDeviceMac(), channelBean.getChannelNumber(),0);
			
			listView.setPullLoadEnable(false);
			listView.setOnListViewListener(new OnListViewListener() {
				@Override
				public void onRefresh() {
					adapter = null;
					listView.setAdapter(adapter);
					SetController.deviceChannelRecordRequest(1, channelBean.getDeviceMac(), channelBean.getChannelNumber(),0);
				}
				
				@Override
				public void onLoadMore() {
					
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Only the left title button is handled, and it leaves the page.
		switch (v.getId()) {
		case R.id.app_left:
			onBack();
			break;

		default:
			break;
		}
	}

	@Override
	public void readMsg(Object msg) {
		try {
			// Decode errors only stop the refresh indicator, and exceptions, including a failed cast
			// of msg, are only printed.
			SetController.deviceChannelRecordResponse((byte[])msg, new DecodeListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object o) {
					// The decoded result is cast to a record list and handed straight to the
					// adapter.
					List<PBMessage.Record> recordList = (List<PBMessage.Record>)o;
					
					//红外设备
					if(infraredBean != null) {
						// If an adapter already exists, the reply is ignored and the refresh
						// indicator is not stopped here.
						if(adapter == null) {
							adapter = new SetDeviceLogAdapter(mContext,recordList,infraredBean.getName());
							listView.setAdapter(adapter);
							listView.stopRefresh();
						}
					} else {
						if(adapter == null) {
							adapter = new SetDeviceLogAdapter(mContext,recordList,channelBean.getChannelNickName());
							listView.setAdapter(adapter);
							listView.stopRefresh();
						}
					}
				}
				
				@Override
				public void onError(Object o) {
					// A failed decode leaves the current list as it is and only ends the refresh
					// animation.
					listView.stopRefresh();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public ChannelBean getChannelBean() {
		return channelBean;
	}

	public void setChannelBean(ChannelBean channelBean) {
		this.channelBean = channelBean;
	}

	public InfraredBean getInfraredBean() {
		return infraredBean;
	}

	public void setInfraredBean(InfraredBean infraredBean) {
		this.infraredBean = infraredBean;
	}

}
