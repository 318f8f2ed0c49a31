/*
 * Shows a full-screen progress dialog that can't be cancelled, with a ViewFlipper that switches
 * among an in-progress page, a success page and a failure page. setStatus picks the page. The
 * setProgress overloads turn a raw count into a percentage on the round bar, using the plain
 * ProgressBar's max as the total, and setMacText fills the success page. The four page buttons
 * forward their clicks to one external listener. Back press and the title-left area become a click
 * on the page's cancel or confirm button, so exits from the three pages go through that listener.
 */
package com.pelsatra.lotu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.view.RoundProgressBar;

public class OneKeyConfigDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ViewFlipper layoutFlipper;
	private ProgressBar progressBar;
	private RoundProgressBar roundProgressBar;
	private Button ingCancelConfigBtn;
	private Button okConfirmBtn;
	private Button failCancelBtn;
	private Button failReConfigBtn;
	private TextView macText;
	public LinearLayout titleLeft;

	/**
	 * Receives every page-button click and the clicks that onBackPressed simulates; callers tell
	 * the buttons apart by view id, and while this is null those clicks do nothing.
	 */
	public View.OnClickListener listener;

	/**
	 * ING, OK and FAIL are the flipper child indexes that onBackPressed compares against.
	 */
	public static final int ING = 0;
	public static final int OK = 1;
	public static final int FAIL = 2;

	public OneKeyConfigDialog(Context context) {
		super(context, R.style.progressdialogStyle);
		mContext = context;
		// Views are found and wired inside the constructor, so setters such as setProgress or
		// setMacText work before show().
		initView();
	}

	public OneKeyConfigDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView();
	}

	protected OneKeyConfigDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_one_key_config);
		Window window = this.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		layoutFlipper = (ViewFlipper) findViewById(R.id.dialog_one_key_config_layout_flipper);
		progressBar = (ProgressBar) findViewById(R.id.dialog_one_key_config_progress_bar);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		ingCancelConfigBtn = (Button) findViewById(R.id.dialog_one_key_config_ing_cancel);
		okConfirmBtn = (Button) findViewById(R.id.dialog_one_key_config_ok_confirm);
		failCancelBtn = (Button) findViewById(R.id.dialog_one_key_config_fail_cancel);
		failReConfigBtn = (Button) findViewById(R.id.dialog_one_key_config_fail_re_config);
		macText = (TextView) findViewById(R.id.dialog_one_key_config_ok_mac);
		titleLeft = (LinearLayout) findViewById(R.id.app_left);

		// Touches outside and the default cancel path can't close the dialog; leaving it is
		// handled by the page buttons' listener.
		setCancelable(false);
		ingCancelConfigBtn.setOnClickListener(this);
		okConfirmBtn.setOnClickListener(this);
		failCancelBtn.setOnClickListener(this);
		failReConfigBtn.setOnClickListener(this);
		roundProgressBar.setText("0%");
		// The title-left area routes through onBackPressed, so it behaves exactly like the back
		// key.
		titleLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			onBackPressed();
			break;
		default:
			if (listener != null) {
				listener.onClick(v);
			}
			break;
		}
	}

	public void setStatus(int what) {
		// Taking the value modulo 3 keeps it on one of the three pages, e.g. 4 shows page 1 (OK).
		layoutFlipper.setDisplayedChild(what % 3);
	}

	public void setProgress(int num) {
		// The plain progress bar only supplies the total here: the percent is num * 100 / max, so
		// with max 60 and num 30 the bar reads 50 and the text "50%"; integer division truncates,
		// so 1 of 3 shows 33, and a max of 0 throws ArithmeticException.
		int total = progressBar.getMax();
		int progress = num * 100 / total;
		roundProgressBar.setProgress(progress);
		roundProgressBar.setText(progress + "%");
	}

	public void setProgress(float num) {
		int total = progressBar.getMax();
		// The float version keeps the fraction in the text but truncates it for the bar, e.g. 1 of
		// 3 sets the bar to 33.
		float progress = num * 100 / total;
		roundProgressBar.setProgress((int)progress);
		roundProgressBar.setText(progress + "%");
	}

	@Override
	public void onBackPressed() {
		// Back press clicks the current page's own cancel or confirm button so the listener
		// handles it the same as a tap; cancel() is reached only when the displayed child index
		// isn't 0, 1 or 2.
		switch (layoutFlipper.getDisplayedChild()) {
		case ING:
			ingCancelConfigBtn.performClick();
			break;
		case OK:
			okConfirmBtn.performClick();
			break;
		case FAIL:
			failCancelBtn.performClick();
			break;
		default:
			cancel();
			break;
		}
	}

	/**
	 * Callers set this bar's max, which both setProgress overloads use as the total.
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setMacText(String mac) {
		macText.setText(mac);
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
