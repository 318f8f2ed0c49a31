/*
 * Shows a dialog with two wheels filled from string lists given by the caller, and reports the two
 * chosen items through a TwoPickerConfirmListener. Each wheel's selection listener records its
 * latest item in text1 or text2. Confirm falls back to index 1 of a list when no item was
 * recorded, and cancel notifies the listener before closing. Only the list constructors set data1
 * and data2, which onCreate hands to the wheels.
 */
package com.pelsatra.lotu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.WheelView;

import java.util.List;

public class Dialog_TwoPickerView extends Dialog implements View.OnClickListener{
	
	private List<String> data1,data2;
	private String text1,text2;
	private RcButton btn_cancle;
	private RcButton btn_confrim;
	private TwoPickerConfirmListener pickerConfirmListener;
	private String btnCancleText;
	private String btnConfimText;
	
	public Dialog_TwoPickerView(Context context, int theme) {
		super(context, theme);
	}

	public Dialog_TwoPickerView(Context context) {
		super(context, R.style.loadingDialogStyle);
	}
	
	public Dialog_TwoPickerView(Context context, List<String>data1, List<String>data2) {
		super(context, R.style.loadingDialogStyle);
		this.data1 = data1;
		this.data2 = data2;
	}
	
	public Dialog_TwoPickerView(Context context, List<String>data1, List<String>data2, String btnCancleText, String btnConfimText) {
		super(context, R.style.loadingDialogStyle);
		this.data1 = data1;
		this.data2 = data2;
		this.btnCancleText = btnCancleText;
		this.btnConfimText = btnConfimText;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_twopickerview);
		
		WheelView  wv1 = (WheelView) findViewById(R.id.wv_dialog1);
		WheelView  wv2 = (WheelView) findViewById(R.id.wv_dialog2);
		btn_cancle = (RcButton) findViewById(R.id.btn_cancle);
		btn_confrim = (RcButton) findViewById(R.id.btn_confirm);
		btn_cancle.setOnClickListener(this);
		btn_confrim.setOnClickListener(this);
		
		wv1.setOffset(2);
		wv1.setItems(data1);
		// Index 1 matches the fallback that confirm uses when no selection has been recorded.
		wv1.setSeletion(1);
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				text1 = item;
			}
			
		});
		wv2.setOffset(2);
		wv2.setItems(data2);
		wv2.setSeletion(1);
		wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				text2 = item;
			}
			
		});
		// Text that StringUtil.isEmpty treats as empty keeps the layout's own button label.
		if(!StringUtil.isEmpty(btnCancleText)){
			btn_cancle.setText(btnCancleText);
		}
		if(!StringUtil.isEmpty(btnConfimText)){
			btn_confrim.setText(btnConfimText);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			if(pickerConfirmListener != null){
				pickerConfirmListener.cancle();
			}
			this.cancel();
			break;
            
		case R.id.btn_confirm:
			
			// With no recorded selection the second list item is used, so each list needs at least
			// two items; e.g. an untouched wheel over ["A","B","C"] reports "B".
			if (text1 == null || text1.equals("")) {
				text1 = data1.get(1);
			}
			
			if (text2 == null || text2.equals("")) {
				text2 = data2.get(1);
			}
			
			// Confirm leaves the dialog open; only the cancel button closes it here.
			if(pickerConfirmListener != null){
				pickerConfirmListener.confirm(text1, text2);
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * cancle is called only from the cancel button, and confirm receives the two chosen items.
	 */
	public interface TwoPickerConfirmListener{
		public void cancle();
		public void confirm(String text1,String text2);
	}

	public TwoPickerConfirmListener getPickerConfirmListener() {
		return pickerConfirmListener;
	}

	public void setPickerConfirmListener(
			TwoPickerConfirmListener pickerConfirmListener) {
		this.pickerConfirmListener = pickerConfirmListener;
	}
	
}
