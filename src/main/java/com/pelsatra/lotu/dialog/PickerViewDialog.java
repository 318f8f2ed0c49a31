/*
 * Shows one WheelView of strings between cancel and confirm buttons and hands the chosen string to
 * a PickerConfirmListener. The wheel's selection callback keeps the latest item in text1. Confirm
 * sends text1, or, when the wheel was never turned, the item at index 1 that onCreate preselected.
 */
package com.pelsatra.lotu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.WheelView;

import java.util.List;

public class PickerViewDialog extends Dialog implements View.OnClickListener {

    private WheelView wv1;
    private List<String> data1;
    /**
     * Last item reported by the wheel; null until the user moves it.
     */
    private String text1;
    private RcButton btn_cancle;
    private RcButton btn_confrim;
    private PickerConfirmListener pickerConfirmListener;

    public PickerViewDialog(Context context, int theme) {
        super(context, theme);
    }

    public PickerViewDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    public PickerViewDialog(Context context, List<String> data1) {
        super(context, R.style.loadingDialogStyle);
        // The list must be set before the dialog is shown, since onCreate hands it to the wheel
        // and confirm may read its second entry.
        this.data1 = data1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pickerview);
        wv1 = (WheelView) findViewById(R.id.wv_dialog1);
        btn_cancle = (RcButton) findViewById(R.id.btn_cancle);
        btn_confrim = (RcButton) findViewById(R.id.btn_confirm);
        btn_cancle.setOnClickListener(this);
        btn_confrim.setOnClickListener(this);
        wv1.setOffset(2);
        wv1.setItems(data1);
        // Index 1 is preselected, so data1 needs at least two entries, both here and for the
        // confirm fallback.
        wv1.setSeletion(1);

        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {

                text1 = item;

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                this.cancel();
                break;
            case R.id.btn_confirm:

                // An untouched wheel leaves text1 null, so the preselected item at index 1 is sent
                // instead, and text1 keeps that value afterwards.
                if (text1 == null || text1.equals("")) {
                    text1 = data1.get(1);
                }

                // Confirm does not dismiss the dialog; without a listener the button only updates
                // text1.
                if (pickerConfirmListener != null) {
                    pickerConfirmListener.confirm(text1);
                }
                break;
            default:
                break;
        }
    }

    public interface PickerConfirmListener {
        void confirm(String timestr1);
    }

    public PickerConfirmListener getPickerConfirmListener() {
        return pickerConfirmListener;
    }

    public void setPickerConfirmListener(PickerConfirmListener pickerConfirmListener) {
        this.pickerConfirmListener = pickerConfirmListener;
    }


}
