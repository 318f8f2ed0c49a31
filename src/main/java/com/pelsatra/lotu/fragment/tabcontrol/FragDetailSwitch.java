/*
 * Shows one channel's switch state and lets the user toggle it. setControlModel sets channelBean;
 * a click on the switch sends an operation request for the opposite of the cached state and
 * records the click time. The new state is not read from the reply message: readMsg reloads the
 * stored channel state, copies it into channelBean, redraws, and vibrates the phone if this
 * happens within RuicherConfig.delayTime of the last click. The settings and time buttons open
 * FragSetting or FragSetTime for the same channel.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.net.controller.TabControlController;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.Utils;

import roboguice.inject.InjectView;

public class FragDetailSwitch extends BaseFragment {
	@InjectView(R.id.frag_detail_switch_icon)
	private ImageView switchIcon;
	@InjectView(R.id.frag_detail_switch_btn)
	private ImageButton switchBtn;

	private ChannelBean channelBean;
	private ControlModel controlModel;
	/**
	 * Millisecond time of the last switch click, 0 until the first one, so any message before a
	 * click gives a very large difference and never vibrates.
	 */
	private long time = 0;
	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_datile_switch, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("开关");
		setTitleLeftVisiable(true, "返回",
				getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(false, null);
		if (controlModel != null) {
			setSwitchStatus(controlModel.isOn());
			setTitle(controlModel.getName());
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.app_left:
			onBack();
			break;

		case R.id.frag_detail_switch_btn:
			clickSwitch();
			break;

		case R.id.frag_detail_set_btn:
			FragSetting fragSetting = new FragSetting();
			fragSetting.setChannelBean(channelBean);
			showFrag(fragSetting);
			break;
		case R.id.frag_detail_time_btn:
			FragSetTime fragSetTime=new FragSetTime();
			fragSetTime.setChannelBean(channelBean);
			showFrag(fragSetTime);
			break;
		}
	}

	@Override
	public void refreshView() {
		if (channelBean != null) {
			ChannelBean cb = ManagerFactory.getChannelManager()
					.getChannelBeanByMacNum(channelBean.getDeviceMac(),
							channelBean.getChannelNumber());
			if (cb != null && cb.getChannelNickName() != null) {
				setTitle(cb.getChannelNickName());
			} else {
				setTitle("青柚设备");
			}
		}
	}

	/**
	 * The button images depend on class: 11 uses the hardware socket images and any other class
	 * the light images; the small icon only follows the flag.
	 */
	private void setSwitchStatus(boolean flag) {
		if (flag) {
			switchIcon.setImageResource(R.mipmap.icon_on);
			if (channelBean.getDeviceclas() == 11) {
				switchBtn.setImageResource(R.mipmap.hardware_socketon);
			} else {

				switchBtn.setImageResource(R.mipmap.detail_light_on);
			}
		} else {
			switchIcon.setImageResource(R.mipmap.icon_off);

			if (channelBean.getDeviceclas() == 11) {
				switchBtn.setImageResource(R.mipmap.hardware_socketoff);
			} else {
				switchBtn.setImageResource(R.mipmap.detail_light_off);
			}
		}
	}

	private void clickSwitch() {
		// Device class 81 goes through the three-way request and every other class through the
		// plain one. Both send 1 when the cached state is 0 and 0 for any other value, so a cached
		// 1 or 2 both send 0.
		if (channelBean.getDeviceclas() == 81) {
			TabControlController.channelOperationThreeWayRequestCS(
					channelBean.getDeviceMac(), channelBean.getChannelNumber(),
					channelBean.getChannelState() == 0 ? 1 : 0);
		} else {
			TabControlController.channelOperationRequestCS(
					channelBean.getDeviceMac(), channelBean.getChannelNumber(),
					channelBean.getChannelState() == 0 ? 1 : 0);
		}
		// The time is taken after the request call returns, and readMsg measures from it.
		time = System.currentTimeMillis();
	}

	@Override
	public void readMsg(Object msg) {
			try {
				String msgmac = channelBean.getDeviceMac();
				int msgchannelmunber = channelBean.getChannelNumber();
				ChannelBean storedChannel = ManagerFactory
						.getChannelManager().getChannelBeanByMacNum(msgmac,
								msgchannelmunber);
				channelBean.setChannelState(storedChannel.getChannelState());
				setSwitchStatus(storedChannel.getChannelState() == 1);
				// Example: with a click at time t and the stored state reloaded 300 ms later,
				// dratime is 300, and the phone vibrates only if delayTime is greater than 300; a
				// state update with no recent click gives a larger gap and stays silent.
				long dratime=System.currentTimeMillis()-time;
				if(dratime<RuicherConfig.delayTime){
					Utils.vibratePhone(mContext);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void readMsg(Object... msg) {
		try {
			String msgmac = channelBean.getDeviceMac();
			int msgchannelmunber = channelBean.getChannelNumber();
			// Unlike the one-argument overload, this skips everything when the MAC is empty and
			// upper-cases the MAC for the lookup.
			if (!StringUtil.isEmpty(msgmac)) 
			{
				ChannelBean storedChannel = ManagerFactory
						.getChannelManager().getChannelBeanByMacNum(
								msgmac.toUpperCase(), msgchannelmunber);
				channelBean.setChannelState(storedChannel.getChannelState());

				setSwitchStatus(storedChannel.getChannelState() == 1);
				long dratime=System.currentTimeMillis()-time;
				if(dratime<RuicherConfig.delayTime){
					Utils.vibratePhone(mContext);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ControlModel getControlModel() {
		return controlModel;
	}

	public void setControlModel(ControlModel controlModel) {
		this.controlModel = controlModel;
		channelBean = (ChannelBean) controlModel.getBean();
	}

}
