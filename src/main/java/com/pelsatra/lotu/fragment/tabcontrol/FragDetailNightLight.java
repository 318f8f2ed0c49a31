/*
 * Shows a log of detected events for one night-light channel. setControlModel supplies
 * channelBean, and onCoreViewCreated sends a record request for that channel's MAC and number. The
 * reply reaches readMsg as raw bytes, which SetController decodes into a list of PBMessage
 * records. Records with operation 25 become timestamped lines in an HTML string that replaces the
 * log text.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import Common.PBMessage;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.net.controller.SetController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.StringUtil;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 小夜灯
 */
public class FragDetailNightLight extends BaseFragment {
	@InjectView(R.id.frag_detail_nightlight_log_text)
	private TextView logText;

	private ChannelBean channelBean;
	private ControlModel controlModel;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_datile_nightlight, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("小夜灯");
		setTitleLeftVisiable(true, "返回",
				getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(false, null);
		if (controlModel != null) {
			setTitle(controlModel.getName());
		}
		// The request is sent every time the view is created, so setControlModel must already have
		// been called or channelBean is null here; the reply is handled in readMsg.
		SetController.deviceChannelRecordRequest(1,
				channelBean.getDeviceMac(), channelBean.getChannelNumber(), 0L);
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
			ChannelBean cb = ManagerFactory.getChannelManager()
					.getChannelBeanByMacNum(channelBean.getDeviceMac(),
							channelBean.getChannelNumber());
			// Same lookup as the other detail screens, but the fallback title is the night-light
			// title set in onCoreViewCreated.
			if (cb != null && cb.getChannelNickName() != null) {
				setTitle(cb.getChannelNickName());
			} else {
				setTitle("小夜灯");
			}
		}
	}

	@Override
	public void readMsg(Object msg) {
		try {
			// The payload must be a byte[]; any other type throws ClassCastException, which the
			// catch prints without touching the log.
			SetController.deviceChannelRecordResponse((byte[]) msg,
					new DecodeListener() {
						@Override
						public void onSuccess(Object object) {
							List<PBMessage.Record> datas = (List<PBMessage.Record>) object;
							String log = "";
							// Walks from the last record to the first, so the lines appear in
							// reverse list order; each matching record adds one line ending in a
							// br tag, which Html.fromHtml turns into a line break.
							for (int i = datas.size() - 1; i >= 0; i--) {
								PBMessage.Record record = datas.get(i);
								// Records without an operation, or with any operation other than
								// 25, add nothing, so a list with no matches clears the log to
								// empty text.
								if (record.hasOperation()) {
									if (record.getOperation() == 25) {
										log += StringUtil
												.getDateStr2Second(
														record.getTime())
												+ " 检测到有人经过<br/>";
									}
								}
							}
							logText.setText(Html.fromHtml(log));
						}

						// A decode error leaves the current log text unchanged.
						@Override
						public void onError(Object object) {
						}
					});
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
