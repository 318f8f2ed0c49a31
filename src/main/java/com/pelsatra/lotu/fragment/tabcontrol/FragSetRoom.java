/*
 * Lets the user move one device, either an infrared controller or a channel, into another room
 * group. onCoreViewCreated fills the device header, then init loads the current account's groups
 * from the local database into a list; tapping a row marks that group as selected in the adapter.
 * The right title button sends the request through SetController. It carries the selected group,
 * the group id stored under curGroupId, and the device identity. readMsg decodes the reply, closes
 * the progress dialog, and either returns to the previous page or shows the error text.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.PreferenceUtil;
import com.ixrelix.core.widget.pullview.PullListView;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.adapter.ChangeRoomAdapter;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.net.controller.SetController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 切换房间页面
 */
public class FragSetRoom extends BaseFragment{

	@InjectView(R.id.frag_set_room_list_view)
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
	 * The header shows this bean when it is non-null; submit uses it only when infraredBean is
	 * null.
	 */
	private ChannelBean channelBean;

	private InfraredBean infraredBean;
	
	private ChangeRoomAdapter adapter;
	
	/**
	 * Groups owned by the logged-in account, loaded once in init; the click listener indexes into
	 * this list.
	 */
	private List<GroupBean> listItems = null;
	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_set_room, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("切换房屋");
		setTitleLeftVisiable(true,"返回",getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(true,"完成",null);
		
		// The channel test comes first here, so a non-null channelBean decides the header.
		if(channelBean != null) {
			name.setText("设备名称："+ channelBean.getChannelNickName());
			dsc.setText(Utils.getDeviceDsc(channelBean.getDeviceclas()));
			mac.setText(""+channelBean.getDeviceMac());
			
			// Picks a default icon by device class. Unlisted classes, or class 31 with a channel
			// number outside 0 to 2, leave the layout's icon.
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
			case 121://开关
				icon.setImageResource(Utils.getIconSet(2));
				break;
			case 151://定时开关
				icon.setImageResource(Utils.getIconSet(25));
				break;
			}
			
			// A positive custom icon number replaces the default from the switch.
			if(channelBean.getIconSn() > 0) {
				icon.setImageResource(Utils.getIconSet(channelBean.getIconSn()));
			}
		} else if(infraredBean != null) {
			name.setText("设备名称："+ infraredBean.getName());
			dsc.setText(Utils.getDeviceDsc(31));
			mac.setText(""+infraredBean.getControlId());
			
			// An icon number of 0 means no custom icon, so a fixed default is shown.
			if(infraredBean.getIconSn() == 0) {
				icon.setImageResource(Utils.getIconSet(12));
			} else {
				icon.setImageResource(Utils.getIconSet(infraredBean.getIconSn()));
			}
		}
		
		// The group list is built only after the header has been filled.
		init();
	}

	private void init() {
		Map<String , Object> map = new HashMap<String, Object>();
		// Only groups whose ownerAcctid matches the current user are read, so UserManager.user
		// must already be set.
		map.put("ownerAcctid", UserManager.user.getAcctid());
		
		//获取总数据
		listItems = ManagerFactory.getGroupManager().getListByParams(map);
		
		adapter = new ChangeRoomAdapter(mContext,listItems);
		listView.setAdapter(adapter);
		// Both pull gestures are turned off; this is a plain selection list that is loaded once.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i is one more than the index into listItems, so position 1 selects the
				// first group. The adapter keeps the selection, and the redraw shows it.
				adapter.setCurGroupId(listItems.get(i-1).getGroupId());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			onBack();
			break;
		case R.id.app_right:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// The target group is the adapter's current selection; the source group is the stored
		// curGroupId preference.
		long newGroupId = adapter.getCurGroupId();
		long oldGroupId = PreferenceUtil.getLong("curGroupId");
		List<String> mac = new ArrayList<String>();
		List<Integer> channelNum = new ArrayList<Integer>();
		List<Long> infraredId = new ArrayList<Long>();
		
		// One identity goes into the request: either the infrared control id, or the mac and
		// channel number. The unused lists are sent empty.
		if(infraredBean != null) {
			infraredId.add(infraredBean.getControlId());
		} else {
			mac.add(channelBean.getDeviceMac());
			channelNum.add(channelBean.getChannelNumber());
		}
		// The dialog is closed in the success and error callbacks of readMsg.
		showProgressDialog();
		SetController.modifyDeviceGroupRequest(newGroupId, oldGroupId, mac, channelNum, infraredId);
	}

	@Override
	public void readMsg(Object msg) {
		try {
			SetController.modifyDeviceGroupResponse((byte[])msg, new DecodeListener() {
				@Override
				public void onSuccess(Object o) {
					// The dialog opened in submit is closed before leaving the page.
					closeProgressAllDialog();
					LsToast.show("切换成功");
					onBack();
				}
				
				@Override
				public void onError(Object o) {
					closeProgressAllDialog();
					// The error object's text is shown as-is.
					LsToast.show(o.toString());
				}
			});
		} catch (Exception e) {
			// A failed cast or decode is only printed; neither callback runs, so the progress
			// dialog stays open.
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
