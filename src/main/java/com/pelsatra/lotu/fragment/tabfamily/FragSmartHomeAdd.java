/*
 * Builds or edits one smart scene: a name, a list of start conditions and a list of actions, each
 * list shown in its own ListView through AddConditionAdapter and AddActionAdapter. Tapping a row
 * or an add button opens FragSmartHomeAddCondition or FragSmartHomeAddAction. The bean those
 * editors hand back arrives in onResult, which merges it into the adapter's list. Long-pressing a
 * row asks for confirmation and then removes it. save checks the name and both lists and sends
 * them through SmartHomeController, and readMsg decodes the reply, leaving the screen on success.
 */
package com.pelsatra.lotu.fragment.tabfamily;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertEditDialog;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.adapter.AddActionAdapter;
import com.pelsatra.lotu.adapter.AddConditionAdapter;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.ExecParameterBean;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.database.model.StartParameterBean;
import com.pelsatra.lotu.net.controller.SmartHomeController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.view.RcTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FragSmartHomeAdd extends BaseFragment {
	@InjectView(R.id.tv_name)
	private RcTextView nameText;

	@InjectView(R.id.lv_condition)
	private ListView listView;

	@InjectView(R.id.lv_action)
	private ListView listViewAction;

	/**
	 * The adapters hold the lists that save sends; onResult refills them with freshly built lists.
	 */
	private AddConditionAdapter adapterCond;
	private AddActionAdapter adapterExec;

	/**
	 * In edit mode this is replaced by the 'smartHomeBean' argument; save reads its parameterId to
	 * decide between adding a scene (0) and updating one.
	 */
	private SmartHomeBean smartHomeBean = new SmartHomeBean();

	/**
	 * The condition adapter is built with this list, and long-press deletion and the add-condition
	 * guard read it, while onResult and edit mode refresh the adapter with other lists.
	 */
	private List<StartParameterBean> startParameterBeanList = new ArrayList<StartParameterBean>();

	private List<ExecParameterBean> execParameterBeanList = new ArrayList<ExecParameterBean>();

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_smart_home_add, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("添加智能场景");
		setTitleLeftVisiable(true, "返回",
				getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(true, "保存", null);
		adapterCond = new AddConditionAdapter(mContext, startParameterBeanList);
		adapterCond.setListItemOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartParameterBean startParameterBean = (StartParameterBean) v
						.getTag(R.id.item_list_data);

				// A type 31 condition can only be deleted. Any other row, including one without a
				// tagged bean, opens the condition editor with that bean as 'data', and the result
				// comes back through onResult.
				if (startParameterBean != null
						&& startParameterBean.getStartType() == 31) {
					LsToast.show("不能修改，只能删除！");
				} else {
					FragSmartHomeAddCondition fragSmartHomeAddCondition = new FragSmartHomeAddCondition();
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", startParameterBean);
					fragSmartHomeAddCondition.setArguments(bundle);
					showFrag(fragSmartHomeAddCondition);
				}
			}
		});
		adapterCond.setListItemOnLongClick(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				final StartParameterBean startParameterBean = (StartParameterBean) v
						.getTag(R.id.item_list_data);
				SweetAlertDialog deleteDialog = new SweetAlertDialog(
						getActivity(), SweetAlertDialog.WARNING_TYPE);
				deleteDialog.setTitleText("确定删除该条件?").setContentText("")
						.setCancelText("取消").setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.cancel();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								// The bean is removed from this field's list, and the adapter is
								// then refreshed with that same list.
								startParameterBeanList
										.remove(startParameterBean);
								sDialog.cancel();
								adapterCond.refreshList(startParameterBeanList);
							}
						}).show();

				return true;
			}
		});
		listView.setAdapter(adapterCond);

		adapterExec = new AddActionAdapter(mContext, execParameterBeanList);
		adapterExec.setListItemOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExecParameterBean execParameterBean = (ExecParameterBean) v
						.getTag(R.id.item_list_data);
				// The tapped action is passed as 'data'; FragSmartHomeAddAction treats that as
				// edit mode and locks the action type.
				FragSmartHomeAddAction fragSmartHomeAddAction = new FragSmartHomeAddAction();
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", execParameterBean);
				fragSmartHomeAddAction.setArguments(bundle);
				showFrag(fragSmartHomeAddAction);
			}
		});
		adapterExec.setListItemOnLongClick(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final ExecParameterBean execParameterBean = (ExecParameterBean) v
						.getTag(R.id.item_list_data);
				SweetAlertDialog deleteDialog = new SweetAlertDialog(
						getActivity(), SweetAlertDialog.WARNING_TYPE);
				deleteDialog.setTitleText("确定删除该动作?").setContentText("")
						.setCancelText("取消").setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.cancel();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								execParameterBeanList
										.remove(execParameterBean);
								sDialog.cancel();
								adapterExec.refreshList(execParameterBeanList);
							}
						}).show();
				return true;
			}
		});
		listViewAction.setAdapter(adapterExec);

		// In edit mode the scene's own lists fill the adapters' lists.
		if (getArguments() != null
				&& getArguments().containsKey("smartHomeBean")) {
			// Taking the argument bean gives save this scene's parameterId, so the request targets
			// the existing scene.
			this.smartHomeBean = (SmartHomeBean) getArguments().getSerializable(
					"smartHomeBean");
			nameText.setText(smartHomeBean.getParameterName());
			adapterCond.refreshList(smartHomeBean.getStartParameterBeanList());

			adapterExec.refreshList(smartHomeBean.getExecParameterBeanList());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			onBack();
			break;
		case R.id.app_right:
			save();
			break;
		case R.id.rl_name:
			changeName();
			break;
		case R.id.add_condition:
			// A type 31 condition must stand alone: [type 31] blocks adding and shows a toast,
			// while [type 31, type 4] is not caught by this check.
			if (startParameterBeanList != null
					&& startParameterBeanList.size() == 1
					&& startParameterBeanList.get(0).getStartType() == 31) {
				LsToast.show("你已经选择了无条件执行了！");
			} else {
				FragSmartHomeAddCondition fragSmartHomeAddCondition = new FragSmartHomeAddCondition();
				showFrag(fragSmartHomeAddCondition);
			}
			break;
		case R.id.btn_add_action:
			FragSmartHomeAddAction fragSmartHomeAddAction = new FragSmartHomeAddAction();
			showFrag(fragSmartHomeAddAction);
			break;
		}
	}

	/**
	 * Opens an edit dialog prefilled with the current name. An empty entry shows a toast and keeps
	 * the dialog open; any other entry is written to both smartHomeBean and nameText, which save
	 * reads.
	 */
	private void changeName() {
		SweetAlertEditDialog changeNameDialog = new SweetAlertEditDialog(
				mContext);
		changeNameDialog.setConfirmText("确定");
		changeNameDialog.setCancelText("取消");
		changeNameDialog
				.setConfirmClickListener(new SweetAlertEditDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertEditDialog sweetAlertDialog) {
						String name = sweetAlertDialog.getContentText();
						if (StringUtil.isEmpty(name)) {
							LsToast.show("请输入名称");
						} else {
							smartHomeBean.setParameterName(name);
							nameText.setText(name);
							sweetAlertDialog.cancel();
						}
					}
				});
		changeNameDialog.show();
		// The content and title are set after show(). The prefill is skipped when the current name
		// is empty.
		if (nameText.getText() != null
				&& !StringUtil.isEmpty(nameText.getText().toString())) {
			changeNameDialog.setContentText(nameText.getText().toString());
		}
		changeNameDialog.setTitleText("智能场景名称");
	}

	@Override
	public void onResult(Bundle bundle) {
		if (bundle != null && bundle.containsKey("data")) {
			if (bundle.get("data") instanceof StartParameterBean) {
				List<StartParameterBean> sList = new ArrayList<StartParameterBean>();
				StartParameterBean startParameterBean = (StartParameterBean) bundle
						.get("data");
				for (StartParameterBean bean : adapterCond.getList()) {
					// Types 4 and 31 allow one entry each: an old entry is dropped only when the
					// incoming bean has the same type. Types 28 and 29 are matched by paramId, and
					// all other types by MAC plus channel. Example: [A(mac m1, ch 1), B(type 4)]
					// plus C(type 2, mac m1, ch 1) drops A, keeps B and gives [B, C].
					if (bean.getStartType() == 4
							|| bean.getStartType() == 31) {
						if (startParameterBean.getStartType() != bean
								.getStartType()) {
							sList.add(bean);
						}
					} else if (bean.getStartType() == 28
							|| bean.getStartType() == 29) {
						if (bean.getParamId() != startParameterBean
								.getParamId()) {
							sList.add(bean);
						}
					} else {
						if (!(bean.getDeviceMac().equals(startParameterBean
								.getDeviceMac()) && bean.getChannelNumber() == startParameterBean
								.getChannelNumber())) {
							sList.add(bean);
						}
					}
				}
				sList.add(startParameterBean);
				adapterCond.refreshList(sList);
			} else if (bundle.get("data") instanceof ExecParameterBean) {
				ExecParameterBean execParameterBean = (ExecParameterBean) bundle
						.get("data");
				List<ExecParameterBean> eList = new ArrayList<ExecParameterBean>();
				for (ExecParameterBean bean : adapterExec.getList()) {
					// Type 1 is matched by infrared id, type 2 by MAC plus channel, and type 3 by
					// paramId. Existing type 5 entries are dropped only when the incoming item is
					// also type 5, and other types are always kept.
					if (bean.getExecType() == 1) {
						if (bean.getInfraredId() != execParameterBean
								.getInfraredId()) {
							eList.add(bean);
						}
					} else if (bean.getExecType() == 2) {
						if (!(bean.getDeviceMac().equals(execParameterBean
								.getDeviceMac()) && bean.getChannelNumber() == execParameterBean
								.getChannelNumber())) {
							eList.add(bean);
						}
					} else if (bean.getExecType() == 3) {
						if (bean.getParamId() != execParameterBean
								.getParamId()) {
							eList.add(bean);
						}
					} else if (bean.getExecType() != 5
							|| execParameterBean.getExecType() != 5) {
						// 推送只能有一个
						eList.add(bean);
					}
				}
				// Example: [push(type 5), switch(type 2, m1, ch 2)] plus a new push gives [switch,
				// new push]; plus switch(m1, ch 2) instead gives [push, new switch].
				eList.add(execParameterBean);
				adapterExec.refreshList(eList);
			}
		}
	}

	/**
	 * Proceeds only when a name is set and both adapter lists hold at least one item. The home id
	 * comes from the first scene stored for the current group.
	 */
	public void save() {
		if (nameText.getText() == null
				|| StringUtil.isEmpty(nameText.getText().toString())) {
			LsToast.show("请输入场景名称！");
		} else if (adapterCond.getList().size() < 1
				|| adapterExec.getList().size() < 1) {
			LsToast.show("启动条件和执行动作都至少有一个");
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("groupId", ManagerFactory.getGroupManager().getCurGroup()
					.getGroupId());
			SmartHomeBean smartHome = ManagerFactory.getSmartHomeManager()
					.getListByParams(map).get(0);
			long homeId = smartHome.getHomeId();
			long paramId = this.smartHomeBean.getParameterId();
			String name = nameText.getText().toString();
			// A parameterId of 0 marks a new scene, which may not reuse the name of any stored
			// scene in the group. Updates skip this name check.
			if (paramId == 0) {//新增
				List<SmartHomeBean> list = ManagerFactory.getSmartHomeManager().getListByParams(map, "parameterId", true);
				for (SmartHomeBean bean : list) {
					if (bean.getParameterName().equals(name)) {
						LsToast.show("智能场景名称重复");
						return;
					}
				}
			}
			// The progress dialog stays open until readMsg decodes the reply.
			showProgressDialog();
			SmartHomeController.addOrUpdateSmartHomeRequest(homeId, paramId,
					name, this.adapterCond.getList(), this.adapterExec.getList());
		}
	}

	@Override
	public void readMsg(Object msg) {
		try {
			SmartHomeController.addOrUpdateSmartHomeResponse(msg,
					new DecodeListener() {
						@Override
						public void onSuccess(Object msg) {
							closeProgressAllDialog();
							onBack();
						}

						@Override
						public void onError(Object msg) {
							closeProgressAllDialog();
							LsToast.show("添加失败[" + msg.toString() + "]");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<StartParameterBean> getStartParameterBeanList() {
		return startParameterBeanList;
	}

	/**
	 * This only swaps the field; the adapters that onResult and save use are not touched.
	 */
	public void setStartParameterBeanList(
			List<StartParameterBean> startParameterBeanList) {
		this.startParameterBeanList = startParameterBeanList;
	}

	public List<ExecParameterBean> getExecParameterBeanList() {
		return execParameterBeanList;
	}

	public void setExecParameterBeanList(
			List<ExecParameterBean> execParameterBeanList) {
		this.execParameterBeanList = execParameterBeanList;
	}
}
