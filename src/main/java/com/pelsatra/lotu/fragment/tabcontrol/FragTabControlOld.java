/*
 * Older grid version of the control panel. It loads the current group's control items into a
 * GridView through ControlPanelAdapter and shows the group name in the title. Logo and description
 * taps either send a channel command or open a detail fragment. init loads the data through
 * changeGridViewData, which reuses or rebuilds the adapter after downloadOpenHtml batches class
 * 101 device info into a throttled web-view request. readMsg reloads the screen through
 * refreshView and vibrates when a reply follows a command sent within RuicherConfig.delayTime.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.net.tcp.CoreTcpUtil;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.widget.LsTextView;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.adapter.ControlPanelAdapter;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.TabControlManager;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.DeviceBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.fragment.web.FragWebControl;
import com.pelsatra.lotu.net.controller.TabControlController;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.UpdateManager;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcCircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FragTabControlOld extends BaseFragment {
	@InjectView(R.id.frag_tab_control_gridview)
	private GridView gridView;
	
	@InjectView(R.id.app_left)
	private RcCircleImageView titleLeftBtn;
	@InjectView(R.id.app_title)
	private LsTextView titleText;
	@InjectView(R.id.app_right)
	private ImageButton titleRightBtn;
	
	@InjectView(R.id.app_pro)
	private ProgressBar appPro;
	
	/**
	 * Built on the first load and kept; it is recreated, with new listeners, only while it is null
	 * or the list is empty.
	 */
	private ControlPanelAdapter adapter;
	private List<ControlModel> listData;
	
	/**
	 * Device MAC to "base36UserId,productId" for class 101 channels. A MAC with an entry is
	 * skipped on later scans, and a MAC whose lookup found no device stays absent and is queried
	 * again next time.
	 */
	private Map<String,String> openDeviceMap = new HashMap<String, String>();
	/**
	 * Zero lets the first web-view request through the throttle.
	 */
	private long lastRequestWebView = 0;

	@Override
	public View onCoreCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_tab_control_old, null);
		
		return view;
	}

	private Map<String,Long> mapOpen = new HashMap<String, Long>();
	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		// The title shows the current group's name here; refreshView rewrites it whenever that
		// name is non-empty.
		titleText.setText(""+ManagerFactory.getGroupManager().getCurGroup().getGroupName());
		Utils.loadUserPhoto(this, titleLeftBtn);
		init();
		UpdateManager updateManager = new UpdateManager();
		updateManager.manager(getActivity());
	}

	private void init() {
		changeGridViewData();
		// The spinner is hidden now only if the TCP link is already active; otherwise
		// readMsg(Object) hides it later.
		if (CoreTcpUtil.isActive()) {
			appPro.setVisibility(View.INVISIBLE);
		}
	}
	

	private void downloadOpenHtml() {
		// Bails out while there is no list or appConnectGetwayTime is zero or negative.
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
							// Example: userId 46656 is 36 cubed, so it prints as "1000" in base
							// 36, and with productId 7 the map stores "1000,7".
							String uidStr = Long.toString(userId, 36);
							openDeviceMap.put(channelBean.getDeviceMac(), uidStr + "," + pid);
							LogUtils.e(TAG, "long userid = " + userId);
							LogUtils.e(TAG, "userId = " + uidStr + " pid = " + pid);
						}
					}
				}
			}
		}
		// Sends the full accumulated map at most once per minRequestOpenWebView ms; calls inside
		// that window only update the map.
		if((System.currentTimeMillis() - lastRequestWebView) > RuicherConfig.minRequestOpenWebView){
			TabControlController.requestOpenDeviceWebView(openDeviceMap);
			lastRequestWebView = System.currentTimeMillis();
		}
	}

	private void changeGridViewData() {
		listData = TabControlManager.getControlList();
		downloadOpenHtml();
		// Reuses the adapter when one exists and the list has items; otherwise a new adapter is
		// built below.
		if (adapter != null && listData.size() > 0) {
			adapter.refreshList(listData);
			adapter.notifyDataSetChanged();
			gridView.postInvalidate();
		} else {
			adapter = new ControlPanelAdapter(mContext, listData);
			adapter.setItemLogoOnClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps on views whose tag is not a ControlModel do nothing.
					Object tag = v.getTag();
					if(tag != null && tag instanceof ControlModel){
						ControlModel controlModel = (ControlModel) tag;
						if(controlModel.getBean() instanceof ChannelBean){
							ChannelBean channelBean = (ChannelBean) controlModel.getBean();
							// Classes 22 and 11 send a plain channel command with the inverted
							// state (0 becomes 1, anything else becomes 0); class 81 uses the
							// three-way request instead.
							if(channelBean.getDeviceclas() == 22  || channelBean.getDeviceclas() == 11  ){
								String devicemac = channelBean.getDeviceMac();
								int channelNumber = channelBean.getChannelNumber();
								int toggle = channelBean.getChannelState()==0? 1:0;
								TabControlController.channelOperationRequestCS(devicemac,channelNumber,toggle);
								// The send time lets readMsg vibrate when the device's reply comes
								// back within RuicherConfig.delayTime.
								time = System.currentTimeMillis();
							}else if(channelBean.getDeviceclas() == 81){
								String devicemac = channelBean.getDeviceMac();
								int channelNumber = channelBean.getChannelNumber();
								int toggle = channelBean.getChannelState()==0? 1:0;
								time = System.currentTimeMillis();
								TabControlController.channelOperationThreeWayRequestCS(devicemac,channelNumber,toggle);
							}else if(channelBean.getDeviceclas() == 31){
								FragDetailInfrared fragment = new FragDetailInfrared();
								fragment.setControlModel(controlModel);
								showFrag(fragment);
							}else if(channelBean.getDeviceclas() == 101){
								FragWebControl fragment = new FragWebControl();
								fragment.setControlModel(controlModel);
								showFrag(fragment);
							}else if(channelBean.getDeviceclas() == 71){
								FragDetailMagnet fragment = new FragDetailMagnet();
								fragment.setControlModel(controlModel);
								showFrag(fragment);
							}else if(channelBean.getDeviceclas() == 41){
								FragDetailNightLight fragment = new FragDetailNightLight();
								fragment.setControlModel(controlModel);
								showFrag(fragment);
							}
						}else if(controlModel.getBean() instanceof InfraredBean){
							FragDetailAirCond fragment = new FragDetailAirCond();
							fragment.setInfraredBean((InfraredBean) controlModel.getBean());
							showFrag(fragment);
						}
					}
				}
			});
			adapter.setItemDscOnClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if(tag != null && tag instanceof ControlModel){
						ControlModel controlModel = (ControlModel) tag;
						if(controlModel.getBean() instanceof ChannelBean){
							ChannelBean bean = (ChannelBean) controlModel.getBean();
							// Description taps never send commands; switch-type classes 22, 81 and
							// 11 open FragDetailSwitch.
							if(bean.getDeviceclas() == 22  || bean.getDeviceclas() == 81  ||    bean.getDeviceclas() == 11 ){
								FragDetailSwitch fragment = new FragDetailSwitch();
								fragment.setControlModel(controlModel);
								showFrag(fragment);
							}else if(bean.getDeviceclas() == 31){
								FragDetailInfrared fragment = new FragDetailInfrared();
								fragment.setControlModel(controlModel);
								showFrag(fragment);
							}else if(bean.getDeviceclas() == 101){
								FragWebControl fragment = new FragWebControl();
								fragment.setControlModel(controlModel);
								showFrag(fragment);
							}else if(bean.getDeviceclas() == 71){
								FragDetailMagnet fragment = new FragDetailMagnet();
								fragment.setControlModel(controlModel);
								showFrag(fragment);
							}else if(bean.getDeviceclas() == 41){
								FragDetailNightLight fragment = new FragDetailNightLight();
								fragment.setControlModel(controlModel);
								showFrag(fragment);
							}
						}else if(controlModel.getBean() instanceof InfraredBean){
							FragDetailAirCond fragment = new FragDetailAirCond();
							fragment.setInfraredBean((InfraredBean) controlModel.getBean()); 
							showFrag(fragment);
						}
					}
				}
			});
			// The grid is attached only when a new adapter is built; the reuse path relies on
			// notifyDataSetChanged and postInvalidate instead.
			gridView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			((MainActivity) getActivity()).showMenu();
			break;
		case R.id.app_right:
			// Adding devices is limited to the owner of the current group; others get a toast.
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
		// The title changes only when the current group has a non-empty name; otherwise the
		// previous title stays.
		if(groupBean != null && !StringUtil.isEmpty(groupBean.getGroupName())){
			titleText.setText(""+groupBean.getGroupName());
		}
		changeGridViewData();
		// A "true" value set elsewhere triggers one photo reload; saving "" resets the flag so
		// later refreshes skip the reload.
		String hasChange = SharedPreferencesUtil.getData(getActivity(), "changeUserInfoFragTabControl");
		if("true".equals(hasChange)){
			Utils.loadUserPhoto(this, titleLeftBtn);
			SharedPreferencesUtil.saveData(getActivity(), "changeUserInfoFragTabControl", "");
		}
	}

	/**
	 * Time of the last command sent from a logo tap; 0 until the first send.
	 */
	private long time = 0;

	@Override
	public void readMsg(Object... msg) {
		try {
			// Example: if delayTime were 2000 and the last command went out 500 ms ago, the phone
			// vibrates; any exception is printed and swallowed.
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
			// This single-argument overload also hides the spinner, which the varargs one leaves
			// alone.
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
