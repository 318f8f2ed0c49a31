/*
 * Shows the on/off state and title of one channel taken from a ControlModel. setControlModel must
 * be called before the view is created so that channelBean is set; onCoreViewCreated then draws
 * the first state and title. Neither readMsg overload decodes its payload: each reloads the
 * channel's stored state by device MAC and channel number, copies it into channelBean and redraws.
 * refreshView updates only the title, and the settings button opens FragSetting for the same
 * channel.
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
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.util.StringUtil;

import roboguice.inject.InjectView;

public class FragDetailMagnet extends BaseFragment {
	@InjectView(R.id.frag_detail_switch_icon)
	private ImageView switchIcon;
	@InjectView(R.id.frag_detail_switch_btn)
	private ImageButton switchBtn;
	/**
	 * Set together with controlModel in setControlModel; refreshView checks it for null, but
	 * setSwitchStatus and both readMsg overloads use it directly.
	 */
	private ChannelBean channelBean;
	private ControlModel controlModel;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_datile_magnet, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("门磁");
		setTitleLeftVisiable(true, "返回",
				getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(false, null);
		// With no control model, the switch images stay as inflated and the fixed title set above
		// remains.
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

		case R.id.frag_detail_set_btn:
			FragSetting fragSetting = new FragSetting();
			fragSetting.setChannelBean(channelBean);
			showFrag(fragSetting);
			break;
		}
	}

	@Override
	public void refreshView() {
		if (channelBean != null) {
			// The stored record is read instead of channelBean, so the title follows the stored
			// nickname; a missing record or a null nickname falls back to a fixed title.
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
	 * The flag picks the on or off images; the small icon uses the same pair for every class,
	 * while device class 11 gets the hardware socket images on the button and any other class the
	 * magnet images.
	 */
	private void setSwitchStatus(boolean flag) {
		if (flag) {
			switchIcon.setImageResource(R.mipmap.icon_on);
			if (channelBean.getDeviceclas() == 11) {
				switchBtn.setImageResource(R.mipmap.hardware_socketon);
			} else {
				switchBtn.setImageResource(R.mipmap.detail_magnet_on);
			}
		} else {
			switchIcon.setImageResource(R.mipmap.icon_off);
			if (channelBean.getDeviceclas() == 11) {
				switchBtn.setImageResource(R.mipmap.hardware_socketoff);
			} else {
				switchBtn.setImageResource(R.mipmap.detail_magnet_off);
			}

		}
	}

	@Override
	public void readMsg(Object msg) {
		// The payload is ignored and only triggers a reload of the stored state; a state of 1
		// shows on and any other value shows off, and any exception is printed and swallowed.
		try {
			String msgmac = channelBean.getDeviceMac();
			int msgchannelmunber = channelBean.getChannelNumber();
			ChannelBean storedChannel = ManagerFactory.getChannelManager()
					.getChannelBeanByMacNum(msgmac, msgchannelmunber);
			channelBean.setChannelState(storedChannel.getChannelState());
			setSwitchStatus(storedChannel.getChannelState() == 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void readMsg(Object... msg) {
		try {
			String msgmac = channelBean.getDeviceMac();
			int msgchannelmunber = channelBean.getChannelNumber();
			// Unlike the one-argument overload, this one skips the lookup when the MAC is empty
			// and upper-cases the MAC before looking it up.
			if (!StringUtil.isEmpty(msgmac)) {
				ChannelBean storedChannel = ManagerFactory
						.getChannelManager().getChannelBeanByMacNum(
								msgmac.toUpperCase(), msgchannelmunber);
				channelBean.setChannelState(storedChannel.getChannelState());
				setSwitchStatus(storedChannel.getChannelState() == 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ControlModel getControlModel() {
		return controlModel;
	}

	/**
	 * The model must not be null, and its bean is cast to ChannelBean, so a model holding any
	 * other bean type throws ClassCastException here.
	 */
	public void setControlModel(ControlModel controlModel) {
		this.controlModel = controlModel;
		channelBean = (ChannelBean) controlModel.getBean();
	}

}
