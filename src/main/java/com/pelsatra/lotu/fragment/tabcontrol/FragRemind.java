/*
 * Lets the user turn message notification on or off for either a channel or an infrared device.
 * One of setChannelBean or setInfraredBean must be called before the view is created; a null
 * channelBean selects the infrared path throughout. The view fills in the device's name,
 * description, id and icon, and sets the switch from its notice flag, and only then attaches the
 * listener. After that, each toggle sends a notice-flag request, and readMsg decodes the reply and
 * reports the result in a toast.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.kyleduo.switchbutton.SwitchButton;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.net.controller.SetController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcTextView;

import roboguice.inject.InjectView;

/**
 * 消息提醒
 */
public class FragRemind extends BaseFragment{
	@InjectView(R.id.frag_set_remind_switch)
	private SwitchButton switchButton;
	@InjectView(R.id.frag_set_time_name)
	private RcTextView name;
	@InjectView(R.id.frag_set_time_icon)
	private ImageView icon;
	@InjectView(R.id.frag_set_time_dsc)
	private RcTextView dsc;
	@InjectView(R.id.frag_set_time_mac)
	private RcTextView mac;
	
	private ChannelBean channelBean;
	private InfraredBean infraredBean;
	
	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_set_remind,null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("信息提醒");
		setTitleLeftVisiable(true, "返回",getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(false, null);
		// For infrared devices a fixed class 31 is passed for the description text, and the
		// control id is shown in the MAC field.
		if(channelBean == null){
			name.setText("设备名称：" + infraredBean.getName());
			dsc.setText(Utils.getDeviceDsc(31));
			mac.setText(infraredBean.getControlId() + "");
			icon.setImageResource(Utils.getIconSet(infraredBean.getIconSn()));
			// A notice flag of 1 means checked and any other value unchecked; the state is set
			// before the listener exists, so opening the screen sends no request.
			switchButton.setCheckedImmediately(infraredBean.getNoticeInfo() == 1 ? true : false);
		}else{
			name.setText("设备名称：" + channelBean.getChannelNickName());
			dsc.setText(Utils.getDeviceDsc(channelBean.getDeviceclas()));
			mac.setText(channelBean.getDeviceMac() + "");
			icon.setImageResource(Utils.getIconSet(channelBean.getIconSn()));
			switchButton.setCheckedImmediately(channelBean.getNoticeInfo() == 1 ? true : false);
		}
		
		
		// Registered after the initial state is set, so only changes made by the user reach
		// sendSwitch.
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sendSwitch(isChecked);
			}
		});
	}
	
	/**
	 * 切换消息提醒
	 * @param flag
	 */
	private void sendSwitch(boolean flag){
		// Sends the new flag for this channel, or for the infrared device by its id as FragSetLog
		// asks for its log, and the reply comes back through readMsg.
		if(channelBean == null){
			// The infrared request passes type 2, no MAC, channel 0 and the control id; the
			// channel request below passes type 1, the MAC, the channel number and 0L as the id.
			SetController.setNoticeFlagRequest(2, null, 0, infraredBean.getControlId(), flag);
			return;
		}
		SetController.setNoticeFlagRequest(1, channelBean.getDeviceMac(), channelBean.getChannelNumber(), 0L, flag);
	}
	
	@Override
	public void readMsg(Object msg) {
			try {
				SetController.setNoticeFlagResponse((byte[])msg, new DecodeListener() {
					@Override
					public void onSuccess(Object object) {
						// The channel is reloaded from storage so channelBean holds the saved
						// flag. The toast wording comes from the switch's current checked state,
						// not from the reply.
						channelBean = ManagerFactory.getChannelManager().getChannelBeanByMacNum(channelBean.getDeviceMac(), channelBean.getChannelNumber());
						LsToast.show("信息提醒设置" + (switchButton.isChecked() ? "已开启" : "已关闭"));
					}
					@Override
					public void onError(Object object) {
						// On error the progress dialogs are closed and the error object's text is
						// shown, while the switch keeps the position the user set.
						closeProgressAllDialog();
						LsToast.show(object.toString());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.app_left:
			onBack();
			break;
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
