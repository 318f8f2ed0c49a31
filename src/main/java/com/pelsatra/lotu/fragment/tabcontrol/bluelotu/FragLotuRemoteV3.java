/*
 * Works as a remote-control screen for one device, driven by a byte command array that starts from
 * Utils.getLotuBytes(version). Byte 7 holds power, byte 8 warm air and byte 9 the fan level.
 * Button clicks change those bytes and sendOrder hex-encodes the whole array and passes it to
 * WebController.operateOpenDevice with the device MAC. Incoming status strings go through decode,
 * which copies the reported bytes back into the array and redraws the panels. setControlModel must
 * run before the view is created and before any click, since channelBean supplies both the MAC and
 * the initial status.
 */
package com.pelsatra.lotu.fragment.tabcontrol.bluelotu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.Action;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.UdpDeviceBean;
import com.pelsatra.lotu.net.controller.WebController;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.util.WifiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FragLotuRemoteV3 extends BaseFragment{
	/**
	 * 30 睡眠
	 * 35 一档
	 * 40 二档
	 * 45 三档
	 * 50 四档
	 * 70 五档
	 */
	public static final byte DANG1 = 30,DANG2=35,DANG3=40,DANG4=45,DANG5=50,DANG6=70;
	/**
	 * Fan levels indexed by curDang. Index 0 (30) is the sleep level, and indexes 1 to 5 are the
	 * five speeds.
	 */
	public static final byte DANG[] = {DANG1,DANG2,DANG3,DANG4,DANG5,DANG6};
	/**
	 * Parallel to DANG by index and shown in pmTextView. For example, curDang 2 (level 40)
	 * displays 220.
	 */
	private static final int LIANG[] = {150,180,220,280,330,400};
	
	@InjectView(R.id.frag_lotu_remote_text)
	private TextView pmTextView;//浓度text
	@InjectView(R.id.frag_lotu_remote_notext)
	private TextView pmTextViewNo;//浓度text
	@InjectView(R.id.frag_lotu_remote_btn_power)
	private ImageButton btnPower;
	@InjectView(R.id.frag_lotu_remote_btn_sleep)
	private ImageButton btnSleep;
	@InjectView(R.id.frag_lotu_remote_btn_chaoqiang)
	private ImageButton btnChaoqiang;
	@InjectView(R.id.frag_lotu_remote_fengsu_btn_text)
	private ImageButton fengsuBtnText;
	@InjectView(R.id.frag_lotu_remote_fengsu_btn_jia)
	private ImageButton fengsuBtnAdd;
	@InjectView(R.id.frag_lotu_remote_fengsu_btn_jian)
	private ImageButton fengsuBtnJian;
	
	@InjectView(R.id.frag_lotu_remote_fengsu_panel_icon)
	private ImageView fengsuIcon;
	@InjectView(R.id.frag_lotu_remote_sleep_panel_icon)
	private ImageView sleepIcon;
	@InjectView(R.id.frag_lotu_remote_nuanfeng_panel_icon)
	private ImageView chaoqiangIcon;
	@InjectView(R.id.frag_lotu_remote_fengsu_panel)
	private LinearLayout fengsuPanel;
	@InjectView(R.id.frag_lotu_remote_sleep_panel)
	private LinearLayout sleepPanel;
	@InjectView(R.id.frag_lotu_remote_nuanfeng_panel)
	private LinearLayout chaoqiangPanel;
	
	private ControlModel controlModel;
	private ChannelBean channelBean;
	/**
	 * Last priority accepted by ReceiveControlCommand. It is -1 until the first accepted command.
	 */
	private int oldPri = -1;
	/**
	 * Stays null until onCoreViewCreated fills it. decode and onClick index bytes 7 to 9, so
	 * neither may run before then.
	 */
	private byte[] orderBytes = null;
	/**
	 * Changed only by decode, so clicks step relative to the level the device last reported, not
	 * the last one sent.
	 */
	private int curDang = 0;//当前所处的档位
	private byte version = 3;
	/**
	 * Level byte last recorded by a click, used to spot a click that would resend the same level.
	 */
	private byte lastPassDang = 0;
	/**
	 * When the UDP path is not available, only one order can be sent until the next decode sets
	 * this back to true.
	 */
	private boolean isSendTCPControl = true;
	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_lotu_remote_v3, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("");
		setTitleLeftVisiable(true, "返回",getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(true, "", getResources().getDrawable(R.mipmap.icon_moshi));
		orderBytes = Utils.getLotuBytes(version);
		if (channelBean != null) {
			// Starts the view from the device's last stored status so the first toggle flips from
			// the real state.
			decode(channelBean.getLastZigbeeInfo());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			onBack();
			break;
		case R.id.frag_lotu_remote_btn_power: // 电源开关按钮
			// Flips the power flag in place, so the new state depends on the last value written
			// here or by decode.
			if (orderBytes[7] == 1) {//开状态，准备关
				orderBytes[7] = 0;
			}
			else {//关状态，准备开
				orderBytes[7] = 1;
			}
			sendOrder(orderBytes);
			break;
		case R.id.frag_lotu_remote_btn_sleep: // 睡眠
			// Sleep always targets DANG[0]. When that matches the last recorded level, the click
			// either sends the current level and then sleep again (UDP path), or sends the current
			// level and records it.
			orderBytes[9] = DANG[0];
			if (lastPassDang == orderBytes[9]) {//当前的档位跟上一次的档位一样
				if (isNeedUdp()) {
					//需要来回切档，让硬件一直睡眠
					orderBytes[9] = DANG[curDang];
					sendOrder(orderBytes);
					orderBytes[9] = DANG[0];//再发睡眠命令
					sendOrder(orderBytes);
				}
				else {
					orderBytes[9] = DANG[curDang];
					sendOrder(orderBytes);
					lastPassDang = orderBytes[9];
				}
			}
			else {
				lastPassDang = orderBytes[9];
				sendOrder(orderBytes);
			}
			break;
		case R.id.frag_lotu_remote_btn_chaoqiang: // 暖风
			if (orderBytes[8] == 1) {//暖风开
				orderBytes[8] = 0;
			}
			else {//暖风关
				orderBytes[8] = 1;
			}
			sendOrder(orderBytes);
			break;
		case R.id.frag_lotu_remote_fengsu_btn_jian: // 风速减
			// Lowers by one only above DANG[1] (35), so a click never reaches sleep. For example,
			// curDang 3 (45) gives 40, while at 35 the byte stays 35.
			if (orderBytes[9] > DANG[1])
				orderBytes[9] = DANG[curDang - 1 >= 0? curDang - 1 : 0];
			if (lastPassDang == orderBytes[9]) {//当前的档位跟上一次的档位一样
				if (isNeedUdp()) {
					orderBytes[9] = DANG[curDang];//手机档位变成当前的档位
					sendOrder(orderBytes);
					//需要来回切档
					if (orderBytes[9] > DANG[1])
						orderBytes[9] = DANG[curDang - 1 >= 0? curDang - 1 : 0];//手机档位变成减以后的档位
					sendOrder(orderBytes);//发送减以后的档位
				}
				else {
					orderBytes[9] = DANG[curDang];
					sendOrder(orderBytes);
					lastPassDang = orderBytes[9];
				}
			}
			else {
				lastPassDang = orderBytes[9];
				sendOrder(orderBytes);
			}
			break;
		case R.id.frag_lotu_remote_fengsu_btn_jia:// 风速加
			// Raises by one and stops at DANG[5] (70). For example, curDang 2 gives 45, and at 70
			// the byte is unchanged.
			if (orderBytes[9] < DANG[DANG.length - 1]) {
				orderBytes[9] = DANG[curDang + 1 >= DANG.length ? DANG.length - 1 : curDang + 1];
			}
			// A repeated level takes the same two branches as the decrease case: resend the old
			// level, then the new one over UDP, or else resend and record the current level.
			if (lastPassDang == orderBytes[9]) {
				if (isNeedUdp()) {
					orderBytes[9] = DANG[curDang];//重发以前的档位
					sendOrder(orderBytes);
					//发送加以后的档位
					if (orderBytes[9] < DANG[DANG.length - 1]) {
						orderBytes[9] = DANG[curDang + 1 >= DANG.length ? DANG.length - 1 : curDang + 1];
						sendOrder(orderBytes);
					}
				}
				else {
					orderBytes[9] = DANG[curDang];
					sendOrder(orderBytes);
					lastPassDang = orderBytes[9];
				}
			}
			else {
				lastPassDang = orderBytes[9];
				sendOrder(orderBytes);
			}
			break;
		case R.id.app_right:// 跳转场景值的界面
			// The scene screen gets the same model and protocol version so it can build orders of
			// the same layout.
			FragLotuScene fragLotuScene = new FragLotuScene();
			fragLotuScene.setControlModel(controlModel);
			fragLotuScene.setCurVersion(version);
			showFrag(fragLotuScene);
			break;
		default:
			break;
		}
	}
	/**
	 * True only while Wi-Fi is connected and at least one UDP device record matches the
	 * upper-cased MAC. The database query runs on every call, including each sendOrder.
	 */
	private boolean isNeedUdp(){
		Map<String, Object> mapQuery2 = new HashMap<String, Object>();
		mapQuery2.put("mac", channelBean.getDeviceMac().toUpperCase());
		List<UdpDeviceBean> udpDeviceBeenQuery2 = ManagerFactory.getUdpDeviceManager().getListByParams(mapQuery2);
		return WifiUtils.isWifiConnected() && udpDeviceBeenQuery2 != null && udpDeviceBeenQuery2.size() > 0;
	}
	/**
	 * Both branches make the same call. They differ only in gating: without UDP, the first order
	 * goes out, the flag is cleared, and later orders are dropped until decode runs.
	 */
	private void sendOrder(byte[] bytes){
		String order = StringUtil.bytesToHexString(bytes);
		if(isNeedUdp()){
			WebController.operateOpenDevice(channelBean.getDeviceMac(),order);
		}
		else{
			if (isSendTCPControl) {
				WebController.operateOpenDevice(channelBean.getDeviceMac(),order);
				isSendTCPControl = false;
			}
		}
	}
	/**
	 * Greys out and disables every control except power, which stays usable so the device can be
	 * switched back on.
	 */
	private void powerOffView() {
		pmTextViewNo.setVisibility(android.view.View.VISIBLE);
		pmTextView.setVisibility(android.view.View.INVISIBLE);
		fengsuPanel.setVisibility(android.view.View.INVISIBLE);
		sleepPanel.setVisibility(android.view.View.INVISIBLE);
		chaoqiangPanel.setVisibility(android.view.View.INVISIBLE);
		btnPower.setImageResource(R.mipmap.img_yaokong_butto_kaiguan_off);
		btnSleep.setImageResource(R.mipmap.img_yaokong_butto_sleep_off);
		btnSleep.setEnabled(false);
		btnChaoqiang.setImageResource(R.mipmap.img_yaokong_butto_feng_unselect);
		btnChaoqiang.setEnabled(false);
		fengsuBtnJian.setImageResource(R.mipmap.img_yaokong_button_jian_off);
		fengsuBtnJian.setEnabled(false);
		fengsuBtnText.setImageResource(R.mipmap.img_yaokong_button_text_off);
		fengsuBtnText.setEnabled(false);
		fengsuBtnAdd.setImageResource(R.mipmap.img_yaokong_button_add_off);
		fengsuBtnAdd.setEnabled(false);
	}
	/**
	 * Restores the visible panels and enabled buttons that powerOffView hid.
	 */
	private void powerOnView(){
		pmTextViewNo.setVisibility(android.view.View.INVISIBLE);
		pmTextView.setVisibility(android.view.View.VISIBLE);
		fengsuPanel.setVisibility(android.view.View.VISIBLE);
		sleepPanel.setVisibility(android.view.View.VISIBLE);
		chaoqiangPanel.setVisibility(android.view.View.VISIBLE);
		btnPower.setImageResource(R.drawable.button_yaokong_kaiguan);
		btnSleep.setImageResource(R.drawable.button_yaokong_sleep);
		btnSleep.setEnabled(true);
		btnChaoqiang.setImageResource(R.drawable.button_yaokong_nuan);
		btnChaoqiang.setEnabled(true);
		fengsuBtnJian.setImageResource(R.drawable.button_yaokong_jian);
		fengsuBtnJian.setEnabled(true);
		fengsuBtnText.setImageResource(R.mipmap.img_yaokong_button_nuanfeng_select);
		fengsuBtnText.setEnabled(true);
		fengsuBtnAdd.setImageResource(R.drawable.button_yaokong_add);
		fengsuBtnAdd.setEnabled(true);
	}
	/**
	 * Parses a hex status string. Only frames with byte 6 equal to 0x01 update state, and any
	 * other frame changes nothing but the send flag.
	 */
	private void decode(String params) {
		if (!StringUtil.isEmpty(params)) {
			Action action = new Action();
			action.setType("hardware");
			action.setOrder(params);
			action.setBytes(Utils.hexString2Bytes(params));
			// Values other than 0 or 1 in bytes 7 and 8 leave both orderBytes and the view
			// unchanged.
			switch (action.getBytes()[6]) {
			case 0x01://设备状态1
				switch(action.getBytes()[7]){
				case 0x00://power off
					orderBytes[7] = 0;
					powerOffView();
					break;
				case 0x01://power on
					orderBytes[7] = 1;
					powerOnView();
					break;
				}
				switch(action.getBytes()[8]){
				case 0x00://nuanfeng off 
					orderBytes[8] = 0;
					chaoqiangIcon.setImageResource(R.mipmap.img_yaokong_nuanfeng_unselected);
					break;
				case 0x01://nuanfeng on 
					orderBytes[8] = 1;
					chaoqiangIcon.setImageResource(R.mipmap.img_yaokong_nuanfeng);
					break;
				}
				byte dang = action.getBytes()[9];
				// Copied even when it matches no known level. In that case curDang keeps its
				// previous index, so the text and icons show the older level.
				orderBytes[9] = dang;
				LogUtils.e(TAG, "蓝莲风速："+dang);
				switch (dang) {
				case DANG1:
					curDang = 0;
					LogUtils.e(TAG, "蓝莲风速：睡眠");
					fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_01);
					sleepIcon.setImageResource(R.mipmap.img_yaokong_sleep);
					break;
				case DANG2:
					curDang = 1;
					LogUtils.e(TAG, "蓝莲风速：一档");
					fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_01);
					sleepIcon.setImageResource(R.mipmap.img_yaokong_sleep_unselected);
					break;
				case DANG3:
					curDang = 2;
					LogUtils.e(TAG, "蓝莲风速：二档");
					fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_02);
					sleepIcon.setImageResource(R.mipmap.img_yaokong_sleep_unselected);
					break;
				case DANG4:
					curDang = 3;
					LogUtils.e(TAG, "蓝莲风速：三档");
					fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_03);
					sleepIcon.setImageResource(R.mipmap.img_yaokong_sleep_unselected);
					break;
				case DANG5:
					curDang = 4;
					LogUtils.e(TAG, "蓝莲风速：四档");
					fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_04);
					sleepIcon.setImageResource(R.mipmap.img_yaokong_sleep_unselected);
					break;
				case DANG6:
					curDang = 5;
					LogUtils.e(TAG, "蓝莲风速：五档");
					fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_05);
					sleepIcon.setImageResource(R.mipmap.img_yaokong_sleep_unselected);
					break;
				}
				// Uses curDang as it stands after the switch, which may come from an earlier
				// frame.
				pmTextView.setText(""+LIANG[curDang]);
				break;
			}
			// Any non-empty string re-enables the non-UDP send, including frames not handled
			// above. An empty string leaves the flag as it was.
			isSendTCPControl = true;
		}
	}
	//处理控制命令
	public void ReceiveControlCommand(int newPpri, final String params) {
		// oldPri is updated on the calling thread right away, while decode runs later on the UI
		// thread.
		if (Utils.isNeedUpdateByPri(newPpri, oldPri)) {
			oldPri = newPpri;// 更新优先级
			// Runs decode on the UI thread because it changes views.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					decode(params);
				}
			});
		}
	}
	public ControlModel getControlModel() {
		return controlModel;
	}

	public void setControlModel(ControlModel controlModel) {
		this.controlModel = controlModel;
		// Assumes the model's bean is a ChannelBean, because its MAC and last status are read
		// elsewhere in this class.
		channelBean = (ChannelBean) controlModel.getBean();
	}
}
