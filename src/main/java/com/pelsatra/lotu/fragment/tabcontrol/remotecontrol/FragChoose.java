/*
 * Remote-control setup flow on a ViewFlipper with four pages: 0 start, 1 brand list, 2 model list
 * and 3 a picker for when several infrared sensors exist. Brands come from the database and can be
 * filtered by the search box, either by substring or by pinyin prefix. Picking a brand loads its
 * models, and picking a model opens a naming dialog that sends an add-remote request. The reply
 * arrives in readMsg(Object) and returns to the main fragment. next() chooses curChannelBean, the
 * sensor that the learning-mode UDP message and FragMatching then use.
 */
package com.pelsatra.lotu.fragment.tabcontrol.remotecontrol;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.fragment.FragMain;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.LsViewUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.adapter.SelectBrandAdapter;
import com.pelsatra.lotu.adapter.SelectModelAdapter;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.TabControlManager;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.RcModelBean;
import com.pelsatra.lotu.database.model.RcRemoteBean;
import com.pelsatra.lotu.dialog.RemoteDialog;
import com.pelsatra.lotu.net.controller.RemoteController;
import com.pelsatra.lotu.net.controller.UdpController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.udp.UdpMsgListener;
import com.pelsatra.lotu.view.sortlistview.CharacterParser;
import com.pelsatra.lotu.view.sortlistview.ClearEditText;
import com.pelsatra.lotu.view.sortlistview.PinyinComparator;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FragChoose extends BaseFragment {
	/** 红外集合 */
	private List<RcRemoteBean> listRemoteBean = null;

	private SelectBrandAdapter adapterBrand;
	private SelectModelAdapter adapterModel;
	
	/** 型号集合 */
	private List<RcModelBean> listModelBean = null;

	/** 品牌集合 */
	private List<String> listRemoteItems = new ArrayList<String>();
	/** 型号集合 */
	private List<String> listModelItems = new ArrayList<String>();

	@InjectView(R.id.frag_remote_control_choose_layout_flipper)
	private ViewFlipper layoutFlipper;

	@InjectView(R.id.selectBrandListView)
	private ListView listViewBrand;
	@InjectView(R.id.selectModelListView)
	private ListView listViewModel;

	@InjectView(R.id.many_infrared_panel)
	private LinearLayout manyInfraredPanel;

	@InjectView(R.id.filter_edit)
	private ClearEditText cet_search;

	/**汉字转换成拼音的类*/
	private CharacterParser characterParser;
	/**根据拼音来排列ListView里面的数据类*/
	private PinyinComparator pinyinComparator;

	/**
	 * chooseRemoteBean is set by the brand click and chooseModelBean by the model click.
	 * chooseModel() needs both.
	 */
	private RcRemoteBean chooseRemoteBean;
	private RcModelBean chooseModelBean;
	/** 当前选中的红外 */
	private ChannelBean curChannelBean;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_remote_control_choose, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitleLeftVisiable(true, "返回",
				getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(false, "", null);

		listRemoteBean = ManagerFactory.getRcRemoteManager().getListBarnd();
		listRemoteItems.clear();
		for (RcRemoteBean rcRemoteBean : listRemoteBean) {
			listRemoteItems.add(rcRemoteBean.getRemoteName());
		}

		adapterBrand = new SelectBrandAdapter(mContext, listRemoteItems);
		adapterBrand.setListener(new View.OnClickListener() {
			/**
			 * 选择品牌.
			 * 
			 * 遍历所有品牌，寻找该品牌的型号信息并显示
			 */
			@Override
			public void onClick(View view) {
				try {
					String name = (String) view.getTag();
					// The tag is a display name cut at its first '('. For example, "Sony(12)"
					// becomes "Sony". A name without '(' throws, and the catch below ends the
					// click with no change.
					name = name.substring(0, name.indexOf('('));
					// The first bean whose name has the same prefix wins. If none matches,
					// chooseRemoteBean keeps its earlier value.
					for (RcRemoteBean rcRemoteBean : listRemoteBean) {
						String tmpName = rcRemoteBean.getRemoteName()
								.substring(
										0,
										rcRemoteBean.getRemoteName().indexOf(
												'('));
						if (tmpName.equals(name)) {
							chooseRemoteBean = rcRemoteBean;
							break;
						}
					}

					listModelBean = ManagerFactory.getRcModelManager()
							.getListModel(name);
					listModelItems.clear();
					for (RcModelBean rcModelBean : listModelBean) {
						// Each model label is its pattern followed by ")". The list keeps the
						// order of listModelBean, so a row position indexes both lists.
						listModelItems.add(rcModelBean.getModelPattern() + ")");
					}

					adapterModel = new SelectModelAdapter(mContext,
							listModelItems);
					adapterModel.setListener(new View.OnClickListener() {

						/**
						 * 选择型号.
						 */
						@Override
						public void onClick(View view) {
							// The row tag is its position, used directly as an index into
							// listModelBean.
							int postion = (Integer) view.getTag();

							chooseModelBean = listModelBean.get(postion);

							chooseModel();
						}
					});
					listViewModel.setAdapter(adapterModel);

					// Called from the brand page (1), so next() moves on to the model page (2).
					next();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		listViewBrand.setAdapter(adapterBrand);
		
		View v = new View(mContext);
		// A 120 dp blank footer, not selectable, leaves empty space below the last model row.
		v.setMinimumHeight(LsViewUtil.dip2px(mContext, 120));
		v.setClickable(false);
		listViewModel.addFooterView(v, null, false);
		initTitle();
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		cet_search = (ClearEditText) view.findViewById(R.id.filter_edit);
		//根据输入框输入值的改变来过滤搜索
		cet_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	private List<String> filterDateList;
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		filterDateList = new ArrayList<String>();
		
		// An empty query shows the full brand list again. That list object itself is handed to the
		// adapter.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = listRemoteItems;
		}else{
			filterDateList.clear();
			for(String string : listRemoteItems){
				String name = string;
				name = name.toLowerCase();
				filterStr = filterStr.toLowerCase();
				// Both the name and the query are lowercased. A row matches when the query is a
				// substring of the name or a prefix of the name's pinyin spelling; for example,
				// "so" matches "Sony(3)".
				if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(string);
				}
			}
		}
		adapterBrand.updateListView(filterDateList);
	}
	
	public void sendUdp2Infrared(){
		// Does nothing until next() or the sensor picker has chosen a channel.
		if (this.curChannelBean == null) {
			return;
		}
		UdpController.send2InfraredLearning(this.curChannelBean.getDeviceMac(), true);
	}

	@Override
	public void readMsg(Object msg) {
		try {
			// Decodes the add-remote reply bytes. Both the success and the error outcome close the
			// progress dialogs opened in chooseModel().
			RemoteController.addRemoteResponse((byte[]) msg,
					new DecodeListener() {

						@Override
						public void onSuccess(Object o) {
							closeProgressAllDialog();
							showFrag(FragMain.getFragMain());
						}

						@Override
						public void onError(Object msg) {
							closeProgressAllDialog();
							LsToast.show(msg.toString());
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			closeProgressAllDialog();
			LsToast.show(e.getLocalizedMessage());
		}
	}

	@Override
	public void readMsg(Object... msg) {
		try {
			// 进入学习状态
			if (msg.length >= 2 && msg[1] instanceof InetSocketAddress) {
				InetSocketAddress address = (InetSocketAddress) msg[1];
				UdpController.intoLearingResponse(msg[0], address, new UdpMsgListener() {

					@Override
					public void receiveLearningStatus(String mac, boolean isInto) {
						if(isInto){
							LsToast.show("进入学习状态");
						}else{
							LsToast.show("退出学习状态");
						}
					}

					@Override
					public void LearningContext(String mac, byte[] context) {
						System.out.println(context);
					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 回退
		case R.id.app_left:
			onBack();
			break;
		case R.id.frag_remote_control_choose_type_btn:
			next();
			break;
		case R.id.frag_remote_control_choose_model_btn:
			// 发送udp进入学习状态
			sendUdp2Infrared();
			// 跳到匹配页
			FragMatching fragMatching = new FragMatching();
			fragMatching.setCurChannelBean(curChannelBean);
			fragMatching.setChooseRemote(chooseRemoteBean);
			showFrag(fragMatching);
			break;
		}
	}

	private void initTitle() {
		// Page 3, the sensor picker, has no case, so the title stays as it was.
		switch (layoutFlipper.getDisplayedChild()) {
		case 0:
			setTitle("请选择");
			break;
		case 1:
			setTitle("选择品牌");
			break;
		case 2:
			setTitle("选择型号");
			break;
		}
	}

	@Override
	public boolean onBack() {
		boolean r = true;
		// Page 0 leaves the fragment and returns super's result. Page 3 goes straight back to page
		// 0, because showPrevious would land on page 2. Pages 1 and 2 step back one page; every
		// case except page 0 returns true.
		if (layoutFlipper.getDisplayedChild() == 0) {
			r = super.onBack();
		} else if (layoutFlipper.getDisplayedChild() == 3) {
			// 从多个红外智能传感器页面返回
			layoutFlipper.setDisplayedChild(0);
			initTitle();
		} else {
			layoutFlipper.showPrevious();
			initTitle();
		}
		return r;
	}

	public void next() {
		// On the model page, next() acts as back to the brand page.
		if (layoutFlipper.getDisplayedChild() == 2) {
			onBack();
		} else {
			if (layoutFlipper.getDisplayedChild() == 0) {
				// 先判断是否有多个智能红外传感器
				Map<String, ChannelBean> map = new HashMap<String, ChannelBean>();
				List<ControlModel> listData = TabControlManager.getControlList();
				for (ControlModel controlModel : listData) {
					if(controlModel.getBean() instanceof ChannelBean){
						ChannelBean channelBean = (ChannelBean) controlModel.getBean();
						if(channelBean.getDeviceclas() == 31){
							map.put(channelBean.getDeviceMac(), channelBean);
							
							curChannelBean = channelBean;
						}
					}
				}
				// With more than one distinct sensor, a picker row is built for each and page 3 is
				// shown. Otherwise the flow moves to page 1 with the single sensor, or with none.
				if(map.size() > 1){
					manyInfraredPanel.removeAllViews();
					for (String key : map.keySet()) {
						ChannelBean channelBean = map.get(key);
						TextView textView = new TextView(mContext);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						int padding = LsViewUtil.dip2px(mContext, 16);
						layoutParams.setMargins(0,padding, 0, 0);
						textView.setTextColor(getResources().getColor(R.color.text_color333));
						textView.setPadding(padding, padding, padding, padding);
						textView.setBackgroundColor(getResources().getColor(R.color.white));
						
						String name = "传感器-"+channelBean.getDeviceMac();
						// A longer MAC is cut to its last 6 characters. For example,
						// "ACCF23A1B2C3" gives the label 传感器-A1B2C3.
						if(channelBean.getDeviceMac().length() > 6){
							name = "传感器-"+channelBean.getDeviceMac().substring(channelBean.getDeviceMac().length() - 6,channelBean.getDeviceMac().length());
						}
						textView.setText(name);
						textView.setTag(channelBean);
						textView.setLayoutParams(layoutParams);
						textView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								// The tapped row's tag is its ChannelBean; picking it jumps
								// straight to the brand page.
								curChannelBean = (ChannelBean) view.getTag();
								layoutFlipper.setDisplayedChild(1);
								initTitle();
							}
						});
						manyInfraredPanel.addView(textView);
					}
					
					layoutFlipper.setDisplayedChild(3);
				}else{
					layoutFlipper.showNext();
				}

			} else {
				layoutFlipper.showNext();
			}
		}
		initTitle();
	}
	
	/**
	 * Needs curChannelBean, chooseRemoteBean and chooseModelBean to be set already. The dialog's
	 * clicked view carries the remote name in its tag.
	 */
	public void chooseModel(){
		RemoteDialog dialog = new RemoteDialog(mContext);
		dialog.show();
		dialog.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String name = view.getTag().toString();

				dialog.cancel();
				
				showProgressDialog();

				// infraredId is always 0 here, and infraredType is always 1.
				mac = curChannelBean.getDeviceMac();
				// The request is bound to whichever group is current at the time of the click.
				groupId = ManagerFactory.getGroupManager().getCurGroup().getGroupId();
				infraredType = 1;
				brandSn = chooseRemoteBean.getRemoteIndex();
				CodeSn =chooseModelBean.getModelCode();
				infraredId = 0;
				
				RemoteController.addRemoteRequest(mac, name, groupId, infraredType, brandSn, CodeSn, infraredId);
			}
		});
	}
	
	/**
	 * These fields hold the parameters of the last add-remote request; chooseModel() is the only
	 * place that writes them.
	 */
	int CodeSn;
	long groupId;
	private String mac;
	int infraredType;
	int brandSn;
	
	long infraredId;
}
