/*
 * Lists the current group's smart-home scenes, each with an on/off switch, and deletes a scene on
 * long press after a confirmation. onCoreViewCreated and refreshView load the group's scenes by
 * parameterId and move any whose name ends with "家庭保镖" to the top. A toggle sends a switch request
 * on a new thread. A confirmed delete sends a request, removes the row at once and shows a
 * progress dialog, which readMsg closes when a delete response arrives; both kinds of response
 * trigger refreshView.
 */
package com.pelsatra.lotu.fragment.tabfamily;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.adapter.FamilyAdapter;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.net.controller.SmartHomeController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcCircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FragTabFamily extends BaseFragment {

	@InjectView(R.id.frag_tab_family_list)
	private ListView listView;

	@InjectView(R.id.app_left)
	private RcCircleImageView titleLeftBtn;

	private FamilyAdapter adapter;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_tab_family, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		// Puts the user's photo in the left title button; refreshView reloads it when the
		// preference flag says it changed.
		Utils.loadUserPhoto(this, titleLeftBtn);

		GroupBean groupBean = ManagerFactory.getGroupManager().getCurGroup();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupId", groupBean.getGroupId());
		String sortField = "parameterId";
		List<SmartHomeBean> list = ManagerFactory.getSmartHomeManager().getListByParams(map, sortField, true);

		// Each matching scene is inserted at index 0, so several matches end up in reverse of
		// their query order, ahead of all other scenes. For example, matching ids 3 and 7 give 7,
		// 3, then the rest.
		List<SmartHomeBean> list2 = new ArrayList<SmartHomeBean>();
		for (SmartHomeBean smartHomeBean : list) {
			if (smartHomeBean.getParameterName().endsWith("家庭保镖")) {
				list2.add(0, smartHomeBean);
			} else {
				list2.add(smartHomeBean);
			}

		}

		adapter = new FamilyAdapter(this, mContext, list2);
		adapter.setChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
				// The request runs off the UI thread, and the scene comes from the button's tag.
				// Failures are only printed, and the switch keeps its new state.
				new Thread() {
					@Override
					public void run() {
						try {
							SmartHomeBean smartHomeBean = (SmartHomeBean) compoundButton.getTag();
							SmartHomeController.switchSmartHomeRequest(smartHomeBean.getHomeId(), smartHomeBean.getParameterId(), b);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		adapter.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View view) {
				final SmartHomeBean smartHomeBean = (SmartHomeBean) view.getTag();
				// Only a name exactly equal to "家庭保镖" is protected here, unlike the endsWith test
				// used for ordering. A row without a tag does nothing.
				if (smartHomeBean != null && !"家庭保镖".equals(smartHomeBean.getParameterName())) {
					// Deletion is allowed only to the scene's creator or the group's owner.
					if (smartHomeBean.getParamAcctid() != UserManager.user.getAcctid() && ManagerFactory.getGroupManager().getCurGroup().getOwnerAcctid() != UserManager.user.getAcctid()) {
						LsToast.show("好友设定场景，您无权操作！");
					} else {
						new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("确定删除该智能场景?").setContentText("").setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.cancel();
							}
						}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								// The row leaves the adapter right after the request is sent,
								// without waiting for the response.
								showProgressDialog();
								SmartHomeController.delSmartHomeRequest(smartHomeBean.getHomeId(), smartHomeBean.getParameterId());
								sDialog.cancel();
								if (smartHomeBean != null) {
									adapter.getList().remove(smartHomeBean);
									adapter.notifyDataSetChanged();
								}
							}
						}).show();
					}
				}
				// Consumed, so the row's click does not also open the editor.
				return true;
			}
		});
		listView.setAdapter(adapter);
	}

	@Override
	public void refreshView() {
		// The list is rebuilt only once onCoreViewCreated has created the adapter.
		if (adapter != null) {
			GroupBean groupBean = ManagerFactory.getGroupManager().getCurGroup();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("groupId", groupBean.getGroupId());
			String sortField = "parameterId";
			List<SmartHomeBean> list = ManagerFactory.getSmartHomeManager().getListByParams(map, sortField, true);

			List<SmartHomeBean> list2 = new ArrayList<SmartHomeBean>();
			for (SmartHomeBean smartHomeBean : list) {
				if (smartHomeBean.getParameterName().endsWith("家庭保镖")) {
					list2.add(0, smartHomeBean);
				} else {
					list2.add(smartHomeBean);
				}

			}
			// An empty query result empties the list, so another group's rows don't stay.
			adapter.refreshList(list2);
		}
		try {
			// The flag is cleared after the photo reloads, so the photo reloads once per change.
			String hasChange = SharedPreferencesUtil.getData(getActivity(), "changeUserFragTabControl");
			if ("true".equals(hasChange)) {
				Utils.loadUserPhoto(this, titleLeftBtn);
				SharedPreferencesUtil.saveData(getActivity(), "changeUserFragTabControl", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.frag_tab_family_add:
				FragSmartHomeAdd fragSmartHomeAdd = new FragSmartHomeAdd();
				showFrag(fragSmartHomeAdd);
				break;
			case R.id.app_left:
				((MainActivity) getActivity()).showMenu();
				break;
		}
	}

	@Override
	public void readMsg(Object msg) {
		try {
			// Incoming messages are handled as switch and delete responses.
			SmartHomeController.switchSmartHomeResponse(msg, new DecodeListener() {
				@Override
				public void onSuccess(Object data) {
					refreshView();
				}

				@Override
				public void onError(Object data) {
				}
			});
			// Every message also goes to the delete decoder. Either outcome closes the progress
			// dialog; only success reloads the list, so a failed delete leaves the row missing
			// until the next refresh.
			SmartHomeController.delSmartHomeResponse(msg, new DecodeListener() {
				@Override
				public void onSuccess(Object data) {
					closeProgressAllDialog();
					refreshView();

				}

				@Override
				public void onError(Object data) {
					closeProgressAllDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
