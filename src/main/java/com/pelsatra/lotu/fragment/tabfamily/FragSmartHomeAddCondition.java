/*
 * Lets the user pick and set up one start condition for a smart-home scene, then hands it back to
 * the previous fragment as a StartParameterBean under the key "data". When the arguments carry
 * "data", defaultFrag picks the child editor from the bean's start type, and the type is then
 * locked. Otherwise chooseCondition builds a pick list of a fixed first entry, then channels, then
 * the current group's scenes, and changeFrag turns the chosen index into a child editor in the
 * frame layout. add checks the bean and the current editor before returning.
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
import com.ixrelix.core.fragment.FragMain;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.BaseBean;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.TabControlManager;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.database.model.StartParameterBean;
import com.pelsatra.lotu.dialog.RcChooseDialog;
import com.pelsatra.lotu.fragment.tabfamily.SmartHomeCondition.FragConditionHumi;
import com.pelsatra.lotu.fragment.tabfamily.SmartHomeCondition.FragConditionLllum;
import com.pelsatra.lotu.fragment.tabfamily.SmartHomeCondition.FragConditionNightLight;
import com.pelsatra.lotu.fragment.tabfamily.SmartHomeCondition.FragConditionSwitch;
import com.pelsatra.lotu.fragment.tabfamily.SmartHomeCondition.FragConditionTemper;
import com.pelsatra.lotu.fragment.tabfamily.SmartHomeCondition.FragConditionTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 添加/编辑启动条件
 * 
 */
public class FragSmartHomeAddCondition extends BaseFragment {

	@InjectView(R.id.frag_add_condition_text)
	private TextView textView;

	/**
	 * Filled by chooseCondition with each key set to list.size() just before the matching name is
	 * added, so a key always equals that name's index in the dialog; changeFrag looks the chosen
	 * index up here.
	 */
	private Map<Integer, BaseBean> channelBeanMap = new HashMap<Integer, BaseBean>();

	private StartParameterBean startParameterBean;

	/**
	 * Child editor now in the frame layout, or null for the unconditional case; add picks its
	 * checks by this fragment's type, and onClick forwards unknown clicks to it.
	 */
	private BaseFragment curFragment;

	private RcChooseDialog chooseDialog;
	private FragmentManager fragmentManager;
	private boolean isEdit = false;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_smart_home_add_condition, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		// Editors are nested inside this fragment's frame layout, so they go through the child
		// fragment manager.
		fragmentManager = getChildFragmentManager();
		setTitle("添加条件");
		setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(true, "确定", null);

		// 如果参数非空，则说明为编辑
		if (getArguments() != null && getArguments().containsKey("data")) {
			startParameterBean = (StartParameterBean) getArguments().get("data");
			defaultFrag(startParameterBean);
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
			case R.id.frag_smart_home_choose_condition:
				if (isEdit) {
					LsToast.show("不能修改类型！");
				} else {
					chooseCondition();
				}
				break;
			default:
				// Any other click id goes to the current child editor, if there is one.
				if (curFragment != null) {
					curFragment.onClick(v);
				}
				break;
		}
	}

	private void chooseCondition() {
		// Final because the dialog listener below reads it to label the chosen item.
		final List<String> list = new ArrayList<String>();

		// 检查当前设置的执行是否已经存在
		try {
			FragSmartHomeAdd fragSmartHomeAdd = (FragSmartHomeAdd) FragMain.getFragMain().getFrag(FragSmartHomeAdd.class);
			if (fragSmartHomeAdd.getStartParameterBeanList().size() < 1) {
				list.add("无条件执行");
			} else {
				list.add("定时");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}



		// Channels whose device class is 101 are skipped. When the first entry is at index 0, the
		// first kept channel gets key 1 and sits at position 1.
		List<ControlModel> listData = TabControlManager.getControlList();
		for (ControlModel controlModel : listData) {
			BaseBean baseBean = controlModel.getBean();
			if (baseBean instanceof ChannelBean) {
				ChannelBean channelBean = (ChannelBean) baseBean;
				if(channelBean.getDeviceclas() != 101){
					channelBeanMap.put(list.size(), channelBean);
					list.add(channelBean.getChannelNickName());
				}
			}
		}

		// Scenes of the current group come after the channels and are indexed the same way.
		GroupBean groupBean = ManagerFactory.getGroupManager().getCurGroup();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupId", groupBean.getGroupId());
		List<SmartHomeBean> listSmartHome = ManagerFactory.getSmartHomeManager().getListByParams(map);
		for (SmartHomeBean smartHomeBean : listSmartHome) {
			channelBeanMap.put(list.size(), smartHomeBean);
			list.add(smartHomeBean.getParameterName());
		}

		// The dialog is built once and then reused; its listener uses cehcks[0] both as the index
		// into list and as the argument to changeFrag.
		if (chooseDialog == null) {
			chooseDialog = new RcChooseDialog(mContext, list);
			chooseDialog.setTitle("选择类型");
			chooseDialog.setListener(new RcChooseDialog.ChooseBtnListener() {
				@Override
				public void onclick(View v, Integer[] cehcks) {
					if (chooseDialog.isChooseItem()) {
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

	/**
	 * 初始化界面
	 * 
	 * @param startParameterBean
	 */
	private void defaultFrag(StartParameterBean startParameterBean) {
		switch (startParameterBean.getStartType()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				curFragment = new FragConditionTime();
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				curFragment = new FragConditionTemper();
				break;
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				curFragment = new FragConditionHumi();
				break;
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
				curFragment = new FragConditionLllum();
				break;
			case 23:
				curFragment = new FragConditionNightLight();
				break;
			case 21:
			case 22:
			case 26:
			case 27:
			case 29:
				curFragment = new FragConditionSwitch();
				break;
			case 28:
				curFragment = new FragConditionSwitch();
				break;
			case 31:
				curFragment = null;
				break;
		}
		// Type 31 gets the unconditional label. Other types show the bean's name only when an
		// editor was picked. The transaction is committed only if there is an editor to place.
		FragmentTransaction transation = fragmentManager.beginTransaction();
		if(startParameterBean.getStartType()==31){
			textView.setText("无条件执行" + " ＞");
		}else if (curFragment != null) {
			textView.setText(startParameterBean.getName() + " ＞");
		}
		if (curFragment != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("startParameterBean", startParameterBean);
			curFragment.setArguments(bundle);
			transation.replace(R.id.frag_add_condition_frame_layout, curFragment);
			transation.commit();
		}
	}

	private void changeFrag(int pos) {
		// An existing bean is reused, so fields from edit mode or from an earlier choice stay
		// unless they are overwritten below.
		if (startParameterBean == null) {
			startParameterBean = new StartParameterBean();
		}
		FragmentTransaction transation = fragmentManager.beginTransaction();
		// Index 0 is the fixed entry. With no start parameters yet it becomes type 31 and any
		// editor is removed; otherwise it becomes type 4 with a time editor. Only this branch sets
		// a start type here, and add requires one above zero.
		if(pos==0){
			try {
				FragSmartHomeAdd fragSmartHomeAdd = (FragSmartHomeAdd) FragMain.getFragMain().getFrag(FragSmartHomeAdd.class);
				if (fragSmartHomeAdd.getStartParameterBeanList().size() < 1) {
					startParameterBean.setName("无条件执行");
					startParameterBean.setStartType(31);
					if (curFragment != null) {
						transation.remove(curFragment);
					}
					curFragment = null;
				} else {
					curFragment = new FragConditionTime();
					startParameterBean.setName("定时");
					startParameterBean.setStartType(4);
					transation.replace(R.id.frag_add_condition_frame_layout, curFragment);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (channelBeanMap.containsKey(pos)) {
			BaseBean baseBean = channelBeanMap.get(pos);
			if (baseBean instanceof ChannelBean) { // 通道实体
				ChannelBean channelBean = (ChannelBean) baseBean;
				startParameterBean.setName(channelBean.getChannelNickName());
				startParameterBean.setDeviceMac(channelBean.getDeviceMac());
				startParameterBean.setChannelNumber(channelBean.getChannelNumber());
				startParameterBean.setDeviceClass(channelBean.getDeviceclas());
				// Classes 11, 71, 81 and 22 use the switch editor. Class 31 picks by channel
				// number: 0 is temperature, 1 is humidity, 2 is illumination. Class 41 uses night
				// light. Other classes keep whatever curFragment held.
				switch (channelBean.getDeviceclas()) {
					case 11:
					case 71:
					case 81:
						curFragment = new FragConditionSwitch();
						break;
					case 22:
						curFragment = new FragConditionSwitch();
						break;
					case 31:
						switch (channelBean.getChannelNumber()) {
							case 0:
								curFragment = new FragConditionTemper();
								break;
							case 1:
								curFragment = new FragConditionHumi();
								break;
							case 2:
								curFragment = new FragConditionLllum();
								break;
						}
						break;
					case 41:
						curFragment = new FragConditionNightLight();
						break;
				}
			} else if (baseBean instanceof SmartHomeBean) { // 智能场景
				SmartHomeBean smartHome = (SmartHomeBean) baseBean;
				startParameterBean.setParamId(smartHome.getParameterId());
				startParameterBean.setName(smartHome.getParameterName());
				curFragment = new FragConditionSwitch();
			} else if (baseBean instanceof InfraredBean) { // 无
				LsToast.show("启动参数不可能为虚拟遥控");
			}
			if (curFragment != null) {
				Bundle bundle = new Bundle();
				// The editor gets both the source bean and the condition bean in its arguments.
				bundle.putSerializable("baseBean", baseBean);
				bundle.putSerializable("startParameterBean", startParameterBean);
				curFragment.setArguments(bundle);
				transation.replace(R.id.frag_add_condition_frame_layout, curFragment);
			}
		} else if (curFragment != null) {
			transation.hide(curFragment);
		}
		transation.commit();
	}

	private void add() {
		// A bean is required with a start type above zero. The humidity, illumination and
		// temperature editors also need a non-empty start string on the bean.
		if (startParameterBean != null && startParameterBean.getStartType() > 0) {

			if (curFragment instanceof FragConditionHumi) {
				if (StringUtil.isEmpty(startParameterBean.getStartString())) {
					LsToast.show("请选择湿度");
					return;
				}
			} else if (curFragment instanceof FragConditionLllum) {
				if (StringUtil.isEmpty(startParameterBean.getStartString())) {
					LsToast.show("请选择光照");
					return;
				}
			} else if (curFragment instanceof FragConditionTemper) {
				if (StringUtil.isEmpty(startParameterBean.getStartString())) {
					LsToast.show("请选择温度");
					return;
				}
			} else if (curFragment instanceof FragConditionTime) {
				FragConditionTime fragConditionTime = (FragConditionTime) curFragment;
				String startString = fragConditionTime.getStartString();

				String[] startTime = fragConditionTime.getArgsStartTime();
				String[] stopTime = fragConditionTime.getArgsStopTime();
				// Element 0 of each time array is compared first, and element 1 only on a tie, so
				// the start must be strictly earlier. For example, start {"8","30"} with stop
				// {"8","30"} is rejected, while {"8","30"} to {"9","0"} passes.
				if (Integer.parseInt(startTime[0]) > Integer.parseInt(stopTime[0])) {
					LsToast.show("开始时间不得大于结束时间");
					return;
				} else if (Integer.parseInt(startTime[0]) == Integer.parseInt(stopTime[0])) {
					if (Integer.parseInt(startTime[1]) >= Integer.parseInt(stopTime[1])) {
						LsToast.show("开始时间不得大于结束时间");
						return;
					}
				}

				// For the time editor, the start string is read from the editor and copied onto
				// the bean before returning.
				startParameterBean.setStartString(startString);
			}

			Bundle bundle = new Bundle();
			bundle.putSerializable("data", startParameterBean);
			// The previous fragment receives the bean under "data", the same key this fragment
			// reads for edit mode.
			back2LastFrag(bundle);
		} else {
			LsToast.show("请选择参数");
		}
	}

}
