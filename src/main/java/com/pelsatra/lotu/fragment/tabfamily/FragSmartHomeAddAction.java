/*
 * Lets the user pick one action target, set its parameters, and hand the result back as an
 * ExecParameterBean. chooseAction lists channels, infrared controls, the group's scenes and a
 * final push entry. changeFrag then fills execParameterBean from the chosen bean and hosts a
 * matching switch, infrared or push editor in the frame layout. In edit mode the bean comes in the
 * arguments: defaultFrag picks the editor by execType and the type is locked. add checks the bean
 * and passes it to back2LastFrag under 'data', the key FragSmartHomeAdd.onResult reads.
 */
package com.pelsatra.lotu.fragment.tabfamily;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.BaseBean;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.TabControlManager;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.ExecParameterBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.dialog.RcChooseDialog;
import com.pelsatra.lotu.fragment.tabfamily.SmartHomeAddAction.FragActionInfrared;
import com.pelsatra.lotu.fragment.tabfamily.SmartHomeAddAction.FragActionPush;
import com.pelsatra.lotu.fragment.tabfamily.SmartHomeAddAction.FragActionSwitch;
import com.pelsatra.lotu.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FragSmartHomeAddAction extends BaseFragment {

	private FragmentManager fragmentManager;

	/**
	 * This is the editor currently in the frame layout. Clicks this fragment does not handle go to
	 * it, and add reads the push text from it.
	 */
	private BaseFragment curFragment;

	@InjectView(R.id.frag_add_action_text)
	private TextView textView;

	private RcChooseDialog chooseDialog;

	/**
	 * Maps a position in the choice list to its bean. The push entry has no key.
	 */
	private Map<Integer, BaseBean> channelBeanMap = new HashMap<Integer, BaseBean>();

	/**
	 * Built up across changeFrag calls; add accepts it only with an execType above 0.
	 */
	private ExecParameterBean execParameterBean;

	private boolean isEdit = false;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_smart_home_add_action, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		this.fragmentManager = getChildFragmentManager();
		setTitle("添加动作");
		setTitleLeftVisiable(true, "返回",
				getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(true, "确定", null);

		// A 'data' argument means an existing action is being edited: its editor is shown at once
		// and the type choice is locked.
		if (getArguments() != null && getArguments().containsKey("data")) {
			this.execParameterBean = (ExecParameterBean) getArguments().get(
					"data");
			defaultFrag(execParameterBean);
			isEdit = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			onBack();
			break;
		case R.id.app_right:
			add();
			break;
		case R.id.frag_smart_home_choose_action:
			if (isEdit) {
				LsToast.show("不能修改类型！");
			} else {
				chooseAction();
			}
			break;
		default:
			// Any other view id is forwarded to the current child editor's onClick.
			if (curFragment != null) {
				curFragment.onClick(v);
			}
			break;
		}
	}

	private void chooseAction() {
		final List<String> list = new ArrayList<String>();
		List<ControlModel> listData = TabControlManager.getControlList();
		for (ControlModel controlModel : listData) {
			BaseBean baseBean = controlModel.getBean();
			if (baseBean instanceof ChannelBean) {
				ChannelBean channelBean = (ChannelBean) baseBean;
				// Channels of device classes 101, 31, 71, 41 and 151 are left out; changeFrag
				// would show no editor for them.
				if (channelBean.getDeviceclas() != 101
						&& channelBean.getDeviceclas() != 31
						&& channelBean.getDeviceclas() != 71
						&& channelBean.getDeviceclas() != 41
						&& channelBean.getDeviceclas() != 151) {
					// Taking list.size() before the add ties each map key to that label's index;
					// for example, two channels then one infrared give keys 0, 1 and 2.
					channelBeanMap.put(list.size(), channelBean);
					list.add(channelBean.getChannelNickName());
				}

			} else if (baseBean instanceof InfraredBean) {
				InfraredBean infraredBean = (InfraredBean) baseBean;
				channelBeanMap.put(list.size(), infraredBean);
				list.add(infraredBean.getName());
			}
		}

		GroupBean groupBean = ManagerFactory.getGroupManager().getCurGroup();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupId", groupBean.getGroupId());
		List<SmartHomeBean> listSmartHome = ManagerFactory
				.getSmartHomeManager().getListByParams(map);
		for (SmartHomeBean smartHomeBean : listSmartHome) {
			channelBeanMap.put(list.size(), smartHomeBean);
			list.add(smartHomeBean.getParameterName());
		}

		// The push label is added last without a map entry, and changeFrag recognises it by a
		// position equal to the map's size.
		list.add("推送");

		if (chooseDialog == null) {
			chooseDialog = new RcChooseDialog(mContext, list);
			chooseDialog.setTitle("选择类型");
			chooseDialog.setListener(new RcChooseDialog.ChooseBtnListener() {

				@Override
				public void onclick(View v, Integer[] cehcks) {
					if (chooseDialog.isChooseItem()) {
						// cehcks[0] is the index of the picked label in list and is passed to
						// changeFrag as the position.
						textView.setText(list.get(cehcks[0]) + " ＞");
						changeFrag(cehcks[0]);
						chooseDialog.cancel();
					} else {
						LsToast.show("请选择类型");
					}
				}
			});
		}
		chooseDialog.show();
	}

	private void defaultFrag(ExecParameterBean execParameterBean) {
		FragmentTransaction transation = fragmentManager.beginTransaction();
		// The editor is chosen by execType; type 4 gets none, so nothing is shown and the header
		// text is unchanged.
		switch (execParameterBean.getExecType()) {
		case 1:// 红外
			curFragment = new FragActionInfrared();
			break;
		case 2:// 普通设备
			curFragment = new FragActionSwitch();
			break;
		case 3:// 智能场景
			curFragment = new FragActionSwitch();
			break;
		case 4:
			curFragment = null;
			break;
		case 5:// 推送
			curFragment = new FragActionPush();
			break;
		}
		if (curFragment != null) {
			textView.setText("" + execParameterBean.getName());
			Bundle bundle = new Bundle();
			bundle.putSerializable("execParameterBean", execParameterBean);
			curFragment.setArguments(bundle);
			transation.replace(R.id.frag_add_action_frame_layout, curFragment);
			transation.commit();
		}
	}

	private void changeFrag(int pos) {
		// The first choice creates the bean with paramId 0; later choices reuse it and overwrite
		// the fields for the new target.
		if (this.execParameterBean == null) {
			this.execParameterBean = new ExecParameterBean();
			this.execParameterBean.setParamId(0);
		}
		FragmentTransaction transation = fragmentManager.beginTransaction();
		if (channelBeanMap.containsKey(pos)) {
			BaseBean baseBean = this.channelBeanMap.get(pos);
			if (baseBean instanceof ChannelBean) {
				ChannelBean channelBean = (ChannelBean) baseBean;
				execParameterBean.setName(channelBean.getChannelNickName());
				// Only classes 11, 22 and 81 get the switch editor, taking the channel's MAC and
				// channel number; any other class leaves no editor to show.
				switch (channelBean.getDeviceclas()) {
				case 11:
				case 22:
				case 81:
					execParameterBean.setDeviceMac(channelBean.getDeviceMac());
					execParameterBean.setChannelNumber(channelBean
							.getChannelNumber());
					curFragment = new FragActionSwitch();
					break;
				case 31:
				case 71:
				case 41:
				case 101:
				case 151:
				default:
					curFragment = null;
					break;
				}
			} else if (baseBean instanceof InfraredBean) {
				InfraredBean infraredBean = (InfraredBean) baseBean;
				execParameterBean.setName(infraredBean.getName());
				execParameterBean.setInfraredId(infraredBean.getControlId());
				curFragment = new FragActionInfrared();
			} else if (baseBean instanceof SmartHomeBean) {
				SmartHomeBean smartHomeBean = (SmartHomeBean) baseBean;
				execParameterBean.setName(smartHomeBean.getParameterName());
				execParameterBean.setParamId(smartHomeBean.getParameterId());
				curFragment = new FragActionSwitch();
			}
			if (curFragment != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("baseBean", baseBean);
				bundle.putSerializable("execParameterBean", execParameterBean);
				curFragment.setArguments(bundle);
				transation.replace(R.id.frag_add_action_frame_layout,
						curFragment);
			}
		} else if (pos == channelBeanMap.size()) {
			curFragment = new FragActionPush();
			if (curFragment != null) {
				execParameterBean.setExecType(5);
				execParameterBean.setName("推送");
				Bundle bundle = new Bundle();
				bundle.putSerializable("execParameterBean", execParameterBean);
				curFragment.setArguments(bundle);
				transation.replace(R.id.frag_add_action_frame_layout,
						curFragment);
			}
		} else {
			// Any other position hides the current editor without replacing it.
			if (curFragment != null) {
				transation.hide(curFragment);
			}
		}
		transation.commit();
	}

	private void add() {
		// A bean without a positive execType counts as not chosen. For push, the text must be
		// non-empty and at most 100 characters, and it is stored with a '1/' prefix: 'hi' becomes
		// '1/hi'.
		if (execParameterBean != null && execParameterBean.getExecType() > 0) {
			if (curFragment instanceof FragActionPush) {
				FragActionPush fragActionPush = (FragActionPush) curFragment;
				if (fragActionPush.getEditText() == null
						|| fragActionPush.getEditText().getText() == null
						|| StringUtil.isEmpty(fragActionPush.getEditText()
								.getText().toString())) {
					LsToast.show("请选择参数");
					return;
				} else {
					if (fragActionPush.getEditText().getText().toString()
							.length() > 100) {
						LsToast.show("推送字数不得超过100");
						return;
					} else {
						execParameterBean.setExecString("1/" + fragActionPush.getEditText().getText().toString());
					}
				}
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", execParameterBean);
			back2LastFrag(bundle);
		} else {
			LsToast.show("请选择参数");
		}
	}

}
