/*
 * Shows a bottom-sheet dialog with two linked wheels for picking a region and then an area inside
 * it, both read from the Area table of RcAssetsAreaDBHelper. The first wheel lists areas whose
 * arealevel is 1. Selecting one of them reloads the second wheel with the areas whose parentno is
 * that area's areano. On confirm, one chosen name goes to the ComfirListener set through
 * setConfirmListener.
 */
package com.pelsatra.lotu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.db.RcAssetsAreaDBHelper;
import com.pelsatra.lotu.database.model.Area;
import com.pelsatra.lotu.view.WheelView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DialogAddCity extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private TextView btnCancel;
	private TextView btnConfirm;
	private WheelView wv1,wv2;
	private List<Area> data1,data2;
	private ComfirListener confirmListener;
	
	public DialogAddCity(Context context) {
		super(context, R.style.loadingDialogStyle);
		mContext = context;
	}

	public DialogAddCity(Context context, int theme) {
		super(context, R.style.loadingDialogStyle);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_city);
		Window window = getWindow();
		window.setWindowAnimations(R.style.add_scene_dialog_anim);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		btnCancel = (TextView) findViewById(R.id.dialog_add_city_cancel);
		btnConfirm = (TextView) findViewById(R.id.dialog_add_city_confirm);
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		initView();
	}

	/**
	 * Fills the first wheel, then seeds the second with the first entry's children; data1 must
	 * hold at least one area here, since get(0) is read with no size check.
	 */
	private void initView() {
		initWheel1();
		String areaCode = data1.get(0).getAreano();
		initWheel2(areaCode);
	}

	private void initWheel1() {
		data1 = new ArrayList<>();
		List<Area> dataList;
		try {
			dataList = RcAssetsAreaDBHelper.getHelper(mContext).getDao(Area.class).queryForEq("arealevel", "1");
			for (int i = 0; i < dataList.size(); i++) {
				Area a = dataList.get(i);
				data1.add(a);
			}
		} catch (SQLException e) {
			// On a query failure the stack trace is printed and data1 stays empty, so the first
			// wheel gets no items.
			e.printStackTrace();
		}
		List<String> d = new ArrayList<String>();
		for(Area area : data1){
			d.add(area.getAreaname());
		}
		// The view and its listener are set up only on the first call; later calls just replace
		// the items.
		if(wv1 == null){
			wv1 = (WheelView) findViewById(R.id.dialog_add_city_1);
			wv1.setOffset(2);// 选中上下各2
			wv1.setSeletion(0);
			wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					LogUtils.e("Ruicher", "选中城市"+selectedIndex+" item = "+item);
					// The listener's index is reduced by the offset of 2 set above before indexing
					// data1, e.g. an index of 3 reads data1.get(1).
					String areaCode = data1.get(selectedIndex-2).getAreano();
					initWheel2(areaCode );
				}
			});
		}
		wv1.setItems(d);
	}

	private void initWheel2(String areaCode) {
		List<Area> dataList;
		try {
			dataList = RcAssetsAreaDBHelper.getHelper(mContext).getDao(Area.class)
					.queryForEq("parentno", areaCode);
			
			// data2 is reused and cleared, so the second wheel never keeps children of an earlier
			// parent; entries whose areacode is empty are left out.
			if(data2==null){
				data2 = new ArrayList<>();
			}
			data2.clear();
			if(dataList.size() > 0){
				for(int i = 0; i < dataList.size(); i++){
					if(!StringUtil.isEmpty(dataList.get(i).getAreacode())){
						data2.add(dataList.get(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		List<String> d = new ArrayList<String>();
		for(Area area : data2){
			d.add(area.getAreaname());
		}
		if(wv2 == null){
			wv2 = (WheelView) findViewById(R.id.dialog_add_city_2);
			wv2.setOffset(2);
			wv2.setSeletion(0);
			wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					
				}
			});
		}
		// Selection is reset to index 0 before the new items go in, then the wheel is asked to
		// redraw.
		wv2.setSeletion(0);
		wv2.setItems(d);
		wv2.postInvalidate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_add_city_cancel:
			cancel();
			break;
		case R.id.dialog_add_city_confirm:
			String s1 = wv1.getSeletedItem();
			String s2 = wv2.getSeletedItem();
			// If the first wheel's item ends with 市, that item alone is reported; otherwise the
			// item picked on the second wheel is reported instead.
			if(s1.endsWith("市")){
				if(confirmListener != null){
					confirmListener.listener(s1);
				}
			}else{
				if(confirmListener != null){
					confirmListener.listener(s2);
				}
			}
			
			break;
		case R.id.dialog_add_scene_add:
			LsToast.show("添加城市");
			break;
		default:
			break;
		}
	}

	public interface ComfirListener{
		public void listener(String city);
	}

	public ComfirListener getConfirmListener() {
		return confirmListener;
	}

	public void setConfirmListener(ComfirListener confirmListener) {
		this.confirmListener = confirmListener;
	}

}
