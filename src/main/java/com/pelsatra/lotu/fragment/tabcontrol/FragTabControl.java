/*
 * Lists the current control items from TabControlManager in a slide list. When an item is tapped,
 * it either sends an on/off command or opens a detail fragment, and it reloads the list whenever a
 * network message arrives. onCoreViewCreated calls init, which calls changeGridViewData; that
 * method loads the list and then calls downloadOpenHtml, which collects owner and product ids for
 * class 101 channels and sends them in one throttled request. Logo taps that send a command record
 * the send time in the shared time field. readMsg vibrates when a reply arrives within
 * RuicherConfig.delayTime of that record, then reloads everything through refreshView.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.net.tcp.CoreTcpUtil;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.widget.LsTextView;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.adapter.SlideAdapter;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.TabControlManager;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.fragment.tabcontrol.bluelotu.FragBlueLotu;
import com.pelsatra.lotu.fragment.web.FragWebControl;
import com.pelsatra.lotu.net.controller.TabControlController;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.UpdateManager;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcCircleImageView;
import com.pelsatra.lotu.view.slidelistview.SlideListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Shows the control items in a SlideListView. Tapping an item's logo either sends a command directly or
 * opens a detail screen, as in FragTabControlOld; tapping the rest of the item opens its screen
 * (FragBlueLotu for a deviceclas 111 channel).
 */
public class FragTabControl extends BaseFragment {
	@InjectView(R.id.frag_tab_control_slidelistview)
	private SlideListView mSlideListView;
	/**
	 * Created in changeGridViewData and reused afterwards; it is rebuilt only when it is still
	 * null or the loaded list is empty.
	 */
	private SlideAdapter mAdapter;
	
	@InjectView(R.id.app_left)
	private RcCircleImageView titleLeftBtn;
	@InjectView(R.id.app_title)
	private LsTextView titleText;
	@InjectView(R.id.app_right)
	private ImageButton titleRightBtn;
	
	@InjectView(R.id.app_pro)
	private ProgressBar appPro;
	
	/**
	 * Replaced by a fresh TabControlManager list on every changeGridViewData call;
	 * downloadOpenHtml reads it straight after.
	 */
	private List<ControlModel> listData;
	
	/**
	 * Maps a device MAC to "base36UserId,productId" for class 101 channels. Entries are only
	 * added, so a MAC that already has an entry is not looked up in the database again.
	 */
	private Map<String,String> openDeviceMap = new HashMap<String, String>();
	/**
	 * Starting at 0 means the first request passes the throttle check in downloadOpenHtml.
	 */
	private long lastRequestWebView = 0;

	@Override
	public View onCoreCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_tab_control, null);
		
		return view;
	}

	private Map<String,Long> mapOpen = new HashMap<String, Long>();
	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		titleText.setText("我的设备");
		Utils.loadUserPhoto(this, titleLeftBtn);
		init();
		UpdateManager updateManager = new UpdateManager();
		// The update check runs after the list has been loaded.
		updateManager.manager(getActivity());
	}

	private void init() {
		changeGridViewData();
		// If the TCP link is already active, the spinner is hidden here; otherwise it stays
		// visible until readMsg(Object) hides it.
		if (CoreTcpUtil.isActive()) {
			appPro.setVisibility(View.INVISIBLE);
		}
	}
	
	private void downloadOpenHtml() {
		// Nothing is looked up or sent while the list is missing or appConnectGetwayTime is not
		// positive.
		if (listData == null || RuicherConfig.appConnectGetwayTime <= 0) {
			return;
		}
		for (ControlModel controlModel : listData) {
			if (controlModel.getBean() instanceof ChannelBean) {
				ChannelBean channelBean = (ChannelBean) controlModel.getBean();
				if (channelBean.getDeviceclas() == 101) {
					if(!openDeviceMap.containsKey(channelBean.getDeviceMac())){//存在不需要再次添加
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("deviceMac", channelBean.getDeviceMac());// 这是加参数，等下要加入到数据库的参数
						LogUtils.e(TAG, "deviceMac = " + channelBean.getDeviceMac());
						List<DeviceBean> listDeviceBean = ManagerFactory.getDeviceManager().getListByParams(map);// 传加参数到数据库去查询
						
						if (listDeviceBean != null && listDeviceBean.size() > 0) {
							DeviceBean deviceBean = listDeviceBean.get(0);// 获取设备的信息
							long userId = deviceBean.getUserId();
							long pid = deviceBean.getProductId();
							// Example: userId 1000 becomes "rs" in base 36, so with productId 5
							// the stored value is "rs,5".
							String uidStr = Long.toString(userId, 36);
							openDeviceMap.put(channelBean.getDeviceMac(), uidStr + "," + pid);
							LogUtils.e(TAG, "long userid = " + userId);
							LogUtils.e(TAG, "userId = " + uidStr + " pid = " + pid);
						}
					}
				}
			}
		}
		// The whole map, old and new entries together, is sent at most once per
		// minRequestOpenWebView ms. Entries added inside that window go out with a later call.
		if((System.currentTimeMillis() - lastRequestWebView) > RuicherConfig.minRequestOpenWebView){
			TabControlController.requestOpenDeviceWebView(openDeviceMap);
			lastRequestWebView = System.currentTimeMillis();
		}
	}

	private void changeGridViewData() {
		listData = TabControlManager.getControlList();
		downloadOpenHtml();
		// The in-place refresh needs an existing adapter and a non-empty list; an empty list falls
		// to the else branch, which builds a new adapter and listeners on every such call.
		if (mAdapter != null && listData.size() > 0) {
			mAdapter.refreshList(listData);
			mAdapter.notifyDataSetChanged();
			mSlideListView.postInvalidate();
		} else {
			mAdapter = new SlideAdapter(mContext, listData);
			// One listener factory serves both targets: true marks a tap on the item logo, false a
			// tap on the rest of the item.
			mAdapter.setItemLogoOnClick(itemClick(true));
			mAdapter.setItemDscOnClick(itemClick(false));
			mSlideListView.setAdapter(mAdapter);
			mSlideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row tap reacts only to class 111 channels; every other class is handled
					// by the logo and description listeners.
					ControlModel controlModel = (ControlModel) parent.getAdapter().getItem(position);
					if(controlModel.getBean() instanceof ChannelBean){
						ChannelBean bean = (ChannelBean) controlModel.getBean();
						if(bean.getDeviceclas() == 111){
							FragBlueLotu fragment = new FragBlueLotu();
							fragment.setControlModel(controlModel);
							showFrag(fragment);
						}
					}
				}
			});
		}
	}

	/** FragTabControlOld's item callbacks: the logo switches a 22/11/81 channel, every other tap opens the item's screen. */
	private View.OnClickListener itemClick(final boolean logo) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Views without a ControlModel tag are ignored.
				if (!(v.getTag() instanceof ControlModel)) {
					return;
				}
				ControlModel controlModel = (ControlModel) v.getTag();
				// Infrared beans are handled first, because every later branch casts the bean to
				// ChannelBean.
				if (controlModel.getBean() instanceof InfraredBean) {
					FragDetailAirCond fragment = new FragDetailAirCond();
					fragment.setInfraredBean((InfraredBean) controlModel.getBean());
					showFrag(fragment);
					return;
				}
				ChannelBean bean = (ChannelBean) controlModel.getBean();
				int clas = bean.getDeviceclas();
				// State 0 becomes 1, and any other state becomes 0.
				int toggle = bean.getChannelState() == 0 ? 1 : 0;
				if (logo && (clas == 22 || clas == 11)) {
					TabControlController.channelOperationRequestCS(bean.getDeviceMac(), bean.getChannelNumber(), toggle);
					// Records the send time so readMsg can vibrate if the device's reply arrives
					// within RuicherConfig.delayTime.
					time = System.currentTimeMillis();
				} else if (logo && clas == 81) {
					time = System.currentTimeMillis();
					TabControlController.channelOperationThreeWayRequestCS(bean.getDeviceMac(), bean.getChannelNumber(), toggle);
				} else if (clas == 22 || clas == 81 || clas == 11) {
					FragDetailSwitch fragment = new FragDetailSwitch();
					fragment.setControlModel(controlModel);
					showFrag(fragment);
				} else if (clas == 31) {
					FragDetailInfrared fragment = new FragDetailInfrared();
					fragment.setControlModel(controlModel);
					showFrag(fragment);
				} else if (clas == 101) {
					FragWebControl fragment = new FragWebControl();
					fragment.setControlModel(controlModel);
					showFrag(fragment);
				} else if (clas == 71) {
					FragDetailMagnet fragment = new FragDetailMagnet();
					fragment.setControlModel(controlModel);
					showFrag(fragment);
				} else if (clas == 41) {
					FragDetailNightLight fragment = new FragDetailNightLight();
					fragment.setControlModel(controlModel);
					showFrag(fragment);
				} else if (clas == 111 && !logo) {
					FragBlueLotu fragment = new FragBlueLotu();
					fragment.setControlModel(controlModel);
					showFrag(fragment);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			((MainActivity) getActivity()).showMenu();
			break;
		case R.id.app_right:
			// Only the owner of the current group may add devices; anyone else gets a toast and
			// FragAddDevice is not shown.
			if(ManagerFactory.getGroupManager().getCurGroup().getOwnerAcctid() != UserManager.user.getAcctid()){
				LsToast.show("好友房间，不能添加设备");
				return;
			}
			showFrag(new FragAddDevice());
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshView() {
		super.refreshView();
		GroupBean groupBean = ManagerFactory.getGroupManager().getCurGroup();
		if(groupBean != null && !StringUtil.isEmpty(groupBean.getGroupName())){
		}
		changeGridViewData();
		// One-shot flag: when it reads "true", the title photo is reloaded and the flag is
		// cleared, so later refreshes skip the reload.
		String hasChange = SharedPreferencesUtil.getData(getActivity(), "changeUserInfoFragTabControl");
		if("true".equals(hasChange)){
			Utils.loadUserPhoto(this, titleLeftBtn);
			SharedPreferencesUtil.saveData(getActivity(), "changeUserInfoFragTabControl", "");
		}
	}

	/**
	 * Holds the send time of the last logo command. While it is 0, the elapsed time in readMsg is
	 * huge, so no vibration occurs before the first command.
	 */
	private long time = 0;

	@Override
	public void readMsg(Object... msg) {
		try {
			// Example: with delayTime 3000 and a command sent 1200 ms ago, the phone vibrates.
			// Exceptions from the refresh are printed and not rethrown.
			long dratime = System.currentTimeMillis() - time;
			if (dratime < RuicherConfig.delayTime) {
				Utils.vibratePhone(mContext);
			}
			refreshView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void readMsg(Object msg) {
		try {
			long dratime = System.currentTimeMillis() - time;
			if (dratime < RuicherConfig.delayTime) {
				Utils.vibratePhone(mContext);
			}
			// Unlike the varargs overload, this overload also hides the connection spinner before
			// refreshing.
			appPro.setVisibility(View.INVISIBLE);
			refreshView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ProgressBar getAppPro() {
		return appPro;
	}

}
