/*
 * Shows a bottom-sheet dialog with four wheels: hours, minutes, a two-item choice and a five-item
 * choice. It hands the combined pick to an outside click listener. onCreate loads the layout and
 * builds each wheel from its fixed item list. Pressing the add image joins the four selected items
 * with commas, stores that text as the view's tag and forwards the view to the listener set
 * through setListener.
 */
package com.pelsatra.lotu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DialogAddScene extends Dialog implements View.OnClickListener {
	
	private ImageView imgBtnAdd;
	private View.OnClickListener listener;
	private WheelView wv1,wv2,wv3,wv4;
	private List<String> data1,data2,data3,data4;

	public DialogAddScene(Context context) {
		super(context, R.style.loadingDialogStyle);
	}

	public DialogAddScene(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_scene);
		Window window = getWindow();
		window.setWindowAnimations(R.style.add_scene_dialog_anim);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		imgBtnAdd = (ImageView) findViewById(R.id.dialog_add_scene_add);
		imgBtnAdd.setOnClickListener(this);
		initView();
	}

	private void initView() {
		
		initWheel1();
		initWheel2();
		initWheel3();
		initWheel4();
		
	}

	private void initWheel1() {
		data1 = new ArrayList<String>();
		// Hour labels run from 00 to 23, and values below 10 get a leading zero, e.g. i = 7 gives
		// "07时" and i = 15 gives "15时".
		for(int i=0;i<24;i++){
			if(i<10){
				data1.add("0"+i+"时");
			}else{
				data1.add(i+"时");
			}
		}
		wv1 = (WheelView) findViewById(R.id.dialog_add_scene_1);
		wv1.setOffset(2);// 选中上下各2
		wv1.setItems(data1);
		wv1.setSeletion(1);
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			// Selection changes are ignored here; each value is read from its wheel only when the
			// add image is pressed.
			@Override
			public void onSelected(int selectedIndex, String item) {
				
			}
		});
		
	}

	private void initWheel2() {
		data2 = new ArrayList<String>();
		// Minute labels run from 00 to 59 with the same zero padding, e.g. i = 5 gives "05分".
		for(int i=0;i<60;i++){
			if(i<10){
				data2.add("0"+i+"分");
			}else{
				data2.add(i+"分");
			}
		}
		wv2 = (WheelView) findViewById(R.id.wv_dialog2);
		wv2.setOffset(2);// 选中上下各2
		wv2.setItems(data2);
		wv2.setSeletion(1);
		wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				
			}
		});
		
	}

	private void initWheel3() {
		data3 = new ArrayList<String>();
		data3.add("开");
		data3.add("关");
		
		wv3 = (WheelView) findViewById(R.id.wv_dialog3);
		wv3.setOffset(2);// 选中上下各2
		wv3.setItems(data3);
		wv3.setSeletion(1);
		wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				
			}
		});
		
	}

	private void initWheel4() {
		data4 = new ArrayList<String>();
		data4.add("一档");
		data4.add("二档");
		data4.add("三档");
		data4.add("四档");
		data4.add("五档");
		
		wv4 = (WheelView) findViewById(R.id.wv_dialog4);
		wv4.setOffset(2);// 选中上下各2
		wv4.setItems(data4);
		wv4.setSeletion(1);
		wv4.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_add_scene_add:
			// Without a listener the press does nothing and no tag is set.
			if(listener != null){
				// Joins the four selections in wheel order with commas and no spaces, e.g.
				// "08时,30分,开,三档"; the receiver reads this text from the clicked view's tag.
				String data = "";
				data = data + wv1.getSeletedItem()+",";
				data = data + wv2.getSeletedItem()+",";
				data = data + wv3.getSeletedItem()+",";
				data = data + wv4.getSeletedItem();
				v.setTag(data);
				listener.onClick(v);
			}
			break;

		default:
			break;
		}
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}


}
