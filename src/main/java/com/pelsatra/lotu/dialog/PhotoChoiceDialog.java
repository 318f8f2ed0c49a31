/*
 * Shows a choice dialog offering camera capture, album pick or cancel, and reports the first two
 * through a PhotoChoiceListener. Views are looked up in onCreate, so the buttons exist only once
 * the dialog has first been shown.
 */
package com.pelsatra.lotu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.view.RcButton;

public class PhotoChoiceDialog extends Dialog implements View.OnClickListener {

	PhotoChoiceListener photoChoiceListener;
	RcButton btn_cap;
	RcButton btn_album;
	RcButton btn_cancel;

	public PhotoChoiceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public PhotoChoiceDialog(Context context, int theme) {
		super(context, theme);
	}

	public PhotoChoiceDialog(Context context, PhotoChoiceListener photoChoiceListener) {
		super(context, R.style.loadingDialogStyle);
		// Only this constructor sets the listener that the capture and album buttons call.
		this.photoChoiceListener = photoChoiceListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setContentView(R.layout.dialog_photochoice);
		btn_cap = (RcButton) findViewById(R.id.btn_dialogphoto_cap);
		btn_album = (RcButton) findViewById(R.id.btn_dialogphoto_album);
		btn_cancel = (RcButton) findViewById(R.id.btn_dialogphoto_cancel);
		btn_cap.setOnClickListener(this);
		btn_album.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// Touches outside the panel cancel the dialog, and so does back, since cancelable was set
		// true above.
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialogphoto_cap:
			// Choosing capture or album leaves the dialog open; dismissing it after the choice is
			// up to the listener.
			photoChoiceListener.toCap();
			break;
		case R.id.btn_dialogphoto_album:
			photoChoiceListener.toAlbum();
			break;
		case R.id.btn_dialogphoto_cancel:
			// cancel() also runs any cancel listener given to the three-argument constructor.
			cancel();
			break;
		default:
			break;
		}
	}

	public interface PhotoChoiceListener {

		// 去拍照
		void toCap();

		// 去相册选择
		void toAlbum();
	}
}
