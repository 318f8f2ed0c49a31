/*
 * Remote-control screen for one device channel. It keeps a command frame, orderBytes, that mirrors
 * the device state, shows that state in its views, and sends the edited frame back when a button
 * is pressed. The frame is built in onCoreViewCreated. After that, decode overwrites its power,
 * warm-air, sleep, super-strong and gear bytes from each hex status report, either the channel's
 * last stored report or one passed to ReceiveControlCommand. onClick flips or steps those same
 * bytes and hands the whole frame to sendOrder. setControlModel must run before the view is
 * created so that channelBean is set.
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
import com.pelsatra.lotu.database.model.Action;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.net.controller.WebController;
import com.pelsatra.lotu.util.Utils;

import roboguice.inject.InjectView;

/**
 * 蓝莲风一体机
 */
public class FragLotuRemoteV4 extends BaseFragment {

	/**
	 * Set through setControlModel. channelBean is the model's bean cast to ChannelBean, and it
	 * supplies both the device MAC used by sendOrder and the last stored report decoded on view
	 * creation.
	 */
	private ControlModel controlModel;
	private ChannelBean channelBean;

	@InjectView(R.id.frag_lotu_remote_text)
	private TextView pmTextView;
	@InjectView(R.id.frag_lotu_remote_notext)
	private TextView pmTextViewNo;
	@InjectView(R.id.frag_lotu_remote_fengsu)
	private TextView fengLiang;// 风量

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_lotu_remote_v4, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("");
		setTitleLeftVisiable(true, "返回",
				getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(true, "", getResources().getDrawable(
				R.mipmap.icon_moshi));

		// The frame must exist before decode runs, because decode writes the received state into
		// it.
		orderBytes = Utils.getLotuBytes(version);

		// Without a channel bean the screen shows its layout defaults until a report arrives
		// through ReceiveControlCommand.
		if (channelBean != null) {
			decode(channelBean.getLastZigbeeInfo());
		}

	}

	@Override
	public void onClick(View v) {
		// Frame indices used below: 7 power, 8 warm air, and with offset 2, 9 sleep, 10
		// super-strong, 11 gear. Any exception in a branch is only printed, and bytes already
		// changed in orderBytes stay changed.
		try {
			switch (v.getId()) {
			case R.id.app_right:// 模式
				FragLotuScene fragLotuScene = new FragLotuScene();
				fragLotuScene.setControlModel(controlModel);
				fragLotuScene.setCurVersion(version);
				showFrag(fragLotuScene);
				break;
			case R.id.app_left:
				onBack();
				break;
			case R.id.frag_lotu_remote_btn_power:// 开关
				// 设备的开关状态以zb发来的状态为准
				if (orderBytes[7] == 1) {
					orderBytes[7] = 0;
				} else {
					orderBytes[7] = 1;
				}

				// Only the frame is sent here; the views change when decode handles the device's
				// next report.
				sendOrder(orderBytes);
				break;
			case R.id.frag_lotu_remote_btn_nuanfeng:// 制暖
				// 切换暖风开关
				if (orderBytes[8] == 0) {
					orderBytes[8] = 1;
				} else {
					orderBytes[8] = 0;
				}

				sendOrder(orderBytes);
				break;
			case R.id.frag_lotu_remote_btn_sleep:// SLEEP
				// 开启睡眠时关闭超强
				if (orderBytes[7 + offset] == 0) {
					orderBytes[7 + offset] = 1;
					orderBytes[8 + offset] = 0;
				} else {
					orderBytes[7 + offset] = 0;
				}

				sendOrder(orderBytes);
				break;
			case R.id.frag_lotu_remote_btn_chaoqiang:// 超强
				// 开启超强时关闭睡眠
				if (orderBytes[8 + offset] == 0) {
					orderBytes[8 + offset] = 1;
					orderBytes[7 + offset] = 0;
				} else {
					orderBytes[8 + offset] = 0;
				}

				sendOrder(orderBytes);
				break;

			case R.id.frag_lotu_remote_fengsu_btn_jian:// 风速-
				// 睡眠模式下风速不能再减；超强模式下减速则退出超强并设为五档
				if (orderBytes[7 + offset] != 1) {
					// If super-strong is on, the press only clears it and sets gear 5. Otherwise
					// gear g sits at DANG[g - 1], so g - 2 picks the gear below: gear 3 becomes
					// DANG[1], which is gear 2. Gear 1 fails the guard below, so nothing is sent.
					if (orderBytes[8 + offset] == 1) {
						orderBytes[8 + offset] = 0;
						orderBytes[9 + offset] = DANG[4];
						sendOrder(orderBytes);
					} else {
						// The next gear is taken from the gear byte itself, so repeated presses
						// before the device reports back keep stepping down.
						if (orderBytes[9 + offset] > DANG[0]) {
							// 0,1,2,3,4
							orderBytes[9 + offset] = DANG[orderBytes[9 + offset] - 2];
							sendOrder(orderBytes);
						}
					}
				}
				break;
			case R.id.frag_lotu_remote_fengsu_btn_jia:// 风速+
				// 超强模式下风速不能再加；睡眠模式下加速则退出睡眠并设为一档
				if (orderBytes[8 + offset] != 1) {
					// If sleep is on, the press only clears it and sets gear 1. Otherwise gear g
					// becomes DANG[g], the next gear: gear 2 becomes DANG[2], which is gear 3. A
					// gear byte of 0 becomes gear 1.
					if (orderBytes[7 + offset] == 1) {
						orderBytes[7 + offset] = 0;
						orderBytes[9 + offset] = DANG[0];
						sendOrder(orderBytes);
					} else {
						if (orderBytes[9 + offset] < DANG[4]) {
							// The guard keeps the gear byte at 4 or less here. At gear 4
							// this sends DANG[4], gear 5, so DANG6 is never reached from these
							// buttons.
							orderBytes[9 + offset] = DANG[orderBytes[9 + offset]];
							sendOrder(orderBytes);
						}
					}
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 六档，为兼容旧的超强档而保留。
	 */
	@Deprecated
	public static final byte DANG6 = 6;// 六档
	public static final byte DANG5 = 5;// 五档
	public static final byte DANG4 = 4;// 四档
	public static final byte DANG3 = 3;// 三档
	public static final byte DANG2 = 2;// 二档
	public static final byte DANG1 = 1;// 一档
	/**
	 * Gear g is stored at DANG[g - 1], and both speed buttons rely on that layout.
	 */
	public static final byte[] DANG = new byte[] { DANG1, DANG2, DANG3, DANG4,
			DANG5, DANG6 };// 各档位的值
	/**
	 * Air volume shown for each gear, indexed by curDang (gear minus 1). Gear 6 has no entry.
	 */
	private static final int[] LIANG = new int[] { 180, 220, 270, 330, 450 };// 五档的风量定义

	/**
	 * Priority of the last accepted command. It is -1 until ReceiveControlCommand accepts one, and
	 * it is compared through Utils.isNeedUpdateByPri.
	 */
	private int oldPri = -1;
	private byte[] orderBytes = null;
	/**
	 * Index into LIANG for the last recognised gear. A report with any other gear byte keeps the
	 * previous value, which is 0 at start.
	 */
	private int curDang = 0;
	/**
	 * Used to build the frame and passed on to the scene screen.
	 */
	private byte version = 4;// 版本号

	/**
	 * 控制命令，优先级需要更新时刷新界面
	 */
	public void ReceiveControlCommand(int newPpri, final String params) {
		// When the priority check rejects the command, the report is dropped and oldPri stays
		// unchanged.
		boolean isUpdate = Utils.isNeedUpdateByPri(newPpri, oldPri);
		if (isUpdate) {
			oldPri = newPpri;
			// decode changes views, so it is posted to the UI thread. This needs the fragment
			// attached and orderBytes already built.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					decode(params);
				}
			});
		}
	}

	@InjectView(R.id.frag_lotu_remote_btn_power)
	private ImageButton btnPower;
	@InjectView(R.id.frag_lotu_remote_btn_sleep)
	private ImageButton btnSleep;
	@InjectView(R.id.frag_lotu_remote_btn_chaoqiang)
	private ImageButton btnChaoqiang;
	@InjectView(R.id.frag_lotu_remote_btn_nuanfeng)
	private ImageButton nuanfengBtn;
	private static final int LIANGSleep = 150;// 在sleep模式的时候风量为150
	private static final int LIANGChaoqiang = 600;// 在超强模式的时候风量为600

	@InjectView(R.id.frag_lotu_remote_nuan_panel)
	private LinearLayout nuanfengPanel;
	@InjectView(R.id.frag_lotu_remote_sleep_panel)
	private LinearLayout sleepPanel;
	@InjectView(R.id.frag_lotu_remote_nuanfeng_panel)
	private LinearLayout chaoqiangPanel;
	@InjectView(R.id.frag_lotu_remote_fengsu_panel)
	private LinearLayout fengsuPanel;

	@InjectView(R.id.frag_lotu_remote_fengsu_btn_jian)
	private ImageButton fengsuBtnJian;
	@InjectView(R.id.frag_lotu_remote_fengsu_btn_jia)
	private ImageButton fengsuBtnAdd;
	@InjectView(R.id.frag_lotu_remote_fengsu_btn_text)
	private ImageButton fengsuBtnText;

	/**
	 * Shows the no-reading text in place of PM and air volume, hides the four panels, and greys
	 * out and disables every control except the power button, which stays usable to switch back
	 * on.
	 */
	private void powerOffView() {
		pmTextViewNo.setVisibility(View.VISIBLE);
		fengLiang.setVisibility(View.INVISIBLE);
		pmTextView.setVisibility(View.INVISIBLE);
		fengsuPanel.setVisibility(View.INVISIBLE);
		sleepPanel.setVisibility(View.INVISIBLE);
		chaoqiangPanel.setVisibility(View.INVISIBLE);
		nuanfengPanel.setVisibility(View.INVISIBLE);
		btnPower.setImageResource(R.mipmap.img_yaokong_butto_kaiguan_off);
		btnSleep.setImageResource(R.mipmap.img_yaokong_butto_sleep_off);
		btnSleep.setEnabled(false);
		btnChaoqiang.setImageResource(R.mipmap.chaoqiang_icon_unselect);
		btnChaoqiang.setEnabled(false);
		fengsuBtnJian.setImageResource(R.mipmap.img_yaokong_button_jian_off);
		fengsuBtnJian.setEnabled(false);
		fengsuBtnText.setImageResource(R.mipmap.img_yaokong_button_text_off);
		fengsuBtnText.setEnabled(false);

		fengsuBtnAdd.setImageResource(R.mipmap.img_yaokong_button_add_off);
		fengsuBtnAdd.setEnabled(false);
		nuanfengBtn.setImageResource(R.mipmap.img_yaokong_butto_feng_unselect);
		nuanfengBtn.setEnabled(false);
	}

	/**
	 * Undoes powerOffView view for view, enabling the same buttons again.
	 */
	private void powerOnView() {
		pmTextViewNo.setVisibility(View.INVISIBLE);
		fengLiang.setVisibility(View.VISIBLE);
		pmTextView.setVisibility(View.VISIBLE);

		fengsuPanel.setVisibility(View.VISIBLE);
		sleepPanel.setVisibility(View.VISIBLE);
		chaoqiangPanel.setVisibility(View.VISIBLE);
		nuanfengPanel.setVisibility(View.VISIBLE);

		btnPower.setImageResource(R.drawable.button_yaokong_kaiguan);
		btnSleep.setImageResource(R.drawable.button_yaokong_sleep);
		btnSleep.setEnabled(true);
		btnChaoqiang.setImageResource(R.drawable.button_yaokong_feng);
		btnChaoqiang.setEnabled(true);
		fengsuBtnJian.setImageResource(R.drawable.button_yaokong_jian);
		fengsuBtnJian.setEnabled(true);
		fengsuBtnText
				.setImageResource(R.mipmap.img_yaokong_button_nuanfeng_select);
		fengsuBtnText.setEnabled(true);

		fengsuBtnAdd.setImageResource(R.drawable.button_yaokong_add);
		fengsuBtnAdd.setEnabled(true);
		nuanfengBtn.setImageResource(R.drawable.button_yaokong_nuan);
		nuanfengBtn.setEnabled(true);
	}

	@InjectView(R.id.frag_lotu_remote_nuanfeng_panel_icon)
	private ImageView chaoqiangIcon;// 超强
	@InjectView(R.id.frag_lotu_remote_fengsu_panel_icon)
	private ImageView fengsuIcon;// 风速icon
	@InjectView(R.id.frag_lotu_remote_nuan_panel_icon)
	private ImageView nuanIcon;// 暖风的Icon
	@InjectView(R.id.frag_lotu_remote_sleep_panel_icon)
	private ImageView sleepIcon;// 睡眠icon

	/**
	 * Static, so any change is seen by every instance. decode and onClick both index with it, so
	 * the sent frame and the parsed report share one layout.
	 */
	public static int offset = 2;// 睡眠、超强、风速、PM2.5等参数的索引偏移量

	/**
	 * 解析设备状态指令并更新界面
	 */
	private void decode(String params) {

		// An empty report leaves both the frame and the views as they are.
		if (StringUtil.isEmpty(params)) {
			return;
		}

		Action action = new Action();
		action.setType("hardware");
		action.setOrder(params);
		action.setBytes(Utils.hexString2Bytes(params));

		// Byte 6 selects the device type. Only 0x01 is handled; other reports change nothing.
		switch (action.getBytes()[6]) {
		case 0x01:// 蓝莲风

			// A power byte other than 0 or 1 leaves orderBytes[7] and the power view state
			// untouched.
			switch (action.getBytes()[7]) {// 是否开机
			case 0x00:// 关机
				orderBytes[7] = (byte) (action.getBytes()[7]);
				powerOffView();
				break;
			case 0x01:// 开机
				orderBytes[7] = (byte) (action.getBytes()[7]);
				powerOnView();
				break;

			}

			// When set, the mode's fixed volume stays shown instead of the gear's volume.
			boolean is_on = false;// 睡眠或超强模式是否开启
			byte nuanStatus = action.getBytes()[8];
			orderBytes[8] = nuanStatus;
			if (orderBytes[8] == 0x00) {// 关
				nuanIcon.setImageResource(R.mipmap.img_yaokong_nuanfeng_unselected);
			} else {// 开
				nuanIcon.setImageResource(R.mipmap.img_yaokong_nuanfeng);
			}

			byte sleepStatus = action.getBytes()[7 + offset];
			orderBytes[7 + offset] = sleepStatus;
			if (orderBytes[7 + offset] == 0x00) {
				sleepIcon.setImageResource(R.mipmap.img_yaokong_sleep_unselected);

			} else {
				fengLiang.setText(LIANGSleep + "");
				sleepIcon.setImageResource(R.mipmap.img_yaokong_sleep);
				is_on = true;
			}

			byte jisuStatus = action.getBytes()[8 + offset];
			orderBytes[8 + offset] = jisuStatus;
			// Checked after sleep, so when both flags are set the text shows 600.
			if (orderBytes[8 + offset] == 0x00) {// 超强关
				chaoqiangIcon.setImageResource(R.mipmap.qiang_logo_selected);

			} else {// 超强开
				fengLiang.setText(LIANGChaoqiang + "");
				chaoqiangIcon.setImageResource(R.mipmap.qiang_logo);
				is_on = true;
			}

			byte dangStatus = action.getBytes()[9 + offset];
			orderBytes[9 + offset] = dangStatus;

			LogUtils.e(TAG, "蓝莲风速：" + dangStatus);

			// Gear 6 or any unknown value leaves curDang and the icon as they were, though the raw
			// byte is still copied into the frame.
			switch (dangStatus) {
			case DANG1:
				curDang = 0;
				LogUtils.e(TAG, "蓝莲风速：一档");
				fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_01);
				break;

			case DANG2:
				curDang = 1;
				LogUtils.e(TAG, "蓝莲风速：二档");
				fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_02);
				break;
			case DANG3:
				curDang = 2;
				LogUtils.e(TAG, "蓝莲风速：三档");
				fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_03);
				break;
			case DANG4:
				curDang = 3;
				LogUtils.e(TAG, "蓝莲风速：四档");
				fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_04);
				break;
			case DANG5:
				curDang = 4;
				LogUtils.e(TAG, "蓝莲风速：五档");
				fengsuIcon.setImageResource(R.mipmap.img_yaokong_fengsu_05);
				break;

			}

			// 风量
			if (is_on) {

			} else {
				// Example: gear byte 3 sets curDang to 2, so 270 is shown.
				fengLiang.setText(LIANG[curDang] + "");
			}


			// PM2.5 comes from the two bytes after the gear byte, passed to StringUtil.byteToInt
			// in reverse order: byte 13, then byte 12.
			byte[] pm25Bytes = new byte[] { action.getBytes()[11 + offset],
					action.getBytes()[10 + offset] };
			int pm = StringUtil.byteToInt(pm25Bytes);
			pmTextView.setText(pm + "");
			break;

		}
	}

	public ControlModel getControlModel() {
		return controlModel;
	}

	public void setControlModel(ControlModel controlModel) {
		this.controlModel = controlModel;
		// Throws if controlModel is null or its bean is not a ChannelBean.
		channelBean = (ChannelBean) controlModel.getBean();
	}

	/**
	 * Sends the full frame, not just the changed byte, so every setting held in orderBytes goes
	 * out with each press.
	 */
	private void sendOrder(byte[] bytes) {
		String order = StringUtil.bytesToHexString(bytes);
		WebController.operateOpenDevice(channelBean.getDeviceMac(), order);
	}

}
