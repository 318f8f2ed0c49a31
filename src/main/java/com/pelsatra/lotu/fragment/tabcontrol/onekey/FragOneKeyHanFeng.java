/*
 * Wi-Fi provisioning screen that sends the SSID and password of the phone's current network to a
 * device module over the smart-link protocol. A connectivity broadcast receiver keeps the SSID
 * field and the start button in step with the Wi-Fi state. It also refills a remembered password.
 * start() launches the linker, shows the progress dialog and drives a once-per-second progress
 * tick through mViewHandler message 100. The linker's onCompleted or onTimeOut callback ends the
 * session, and so do the dialog buttons through cancelOneKeyConfig(). mIsConncting is the shared
 * flag that lets only one session run at a time.
 */
package com.pelsatra.lotu.fragment.tabcontrol.onekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v3.SnifferSmartLinker;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.PreferenceUtil;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.dialog.OneKeyConfigDialog;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.RcEditText;

import roboguice.inject.InjectView;

public class FragOneKeyHanFeng extends BaseFragment implements OnSmartLinkListener {
	public static final String EXTRA_SMARTLINK_VERSION = "EXTRA_SMARTLINK_VERSION";
	@InjectView(R.id.frag_onekey_wifi_ssid)
	private RcEditText wifiSsidEdit;
	@InjectView(R.id.frag_onekey_wifi_pwd)
	private RcEditText wifiPwdEdit;
	@InjectView(R.id.frag_onekey_config_btn)
	private RcButton mStartButton;
	@InjectView(R.id.frag_onekey_config_rember_check)
	private ToggleButton toggleButton;

	protected OneKeyConfigDialog oneKeyConfigDialog;// 一键配置进度框.
	private BroadcastReceiver mWifiChangedReceiver;

	protected ISmartLinker mSnifferSmartLinker;

	/**
	 * Progress value shown in the dialog. start() sets it to 1, and each message-100 tick shows it
	 * and then advances it.
	 */
	private int curPro = 0;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_onekey, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("配置");
		setTitleLeftVisiable(true, "返回",
				getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(false, "", null);
		
		initView();
	}
	
	private void initView(){
		// The value is fixed at 7, so the multicast linker is the one selected here; the sniffer
		// linker is the alternative branch.
		int smartLinkVersion = 7;
		if(smartLinkVersion == 7){
			mSnifferSmartLinker = MulticastSmartLinker.getInstance();
		}else{
			mSnifferSmartLinker = SnifferSmartLinker.getInstance();
		}
		
		// The dialog reports its button clicks to this fragment, so they arrive in onClick under
		// the dialog_one_key_config_* ids.
		oneKeyConfigDialog = new OneKeyConfigDialog(mContext);
		oneKeyConfigDialog.setListener(this);

		initReceiver();
		
		// Defaults to true until start() first stores the toggle state.
		boolean isRember = PreferenceUtil.getBoolean("wifi_rember_pwd_status", true);
		toggleButton.setChecked(isRember);
	}
	
	/**wifi发生变化广播接收器*/
	private void initReceiver(){
		mWifiChangedReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connectivityManager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// When connected, the field shows the current SSID and starting is allowed.
				// Otherwise the field shows a no-Wi-Fi message, the button is disabled and any
				// open progress dialog is closed.
				if (networkInfo != null && networkInfo.isConnected()) {
					wifiSsidEdit.setText(getSSid());
					wifiPwdEdit.requestFocus();
					mStartButton.setEnabled(true);
				} else {
					wifiSsidEdit.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
					wifiSsidEdit.requestFocus();
					mStartButton.setEnabled(false);
					if (oneKeyConfigDialog.isShowing()) {
						oneKeyConfigDialog.dismiss();
					}
				}
				// Runs in both branches, so the lookup key is built from whatever text the SSID
				// field now holds. A stored password is filled in only when the remember toggle is
				// checked.
				String pwd = PreferenceUtil.getString("wifi_"+ wifiSsidEdit.getText().toString().trim());
				if(!StringUtil.isEmpty(pwd)){
					if(toggleButton.isChecked())
					   wifiPwdEdit.setText(""+pwd);
				}
			}
		};
		// Registered once in initView(); onBack() unregisters it.
		mContext.registerReceiver(mWifiChangedReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			onBack();
			break;
		case R.id.frag_onekey_config_btn:
			start();
			break;
		case R.id.dialog_one_key_config_ok_confirm:
			cancelOneKeyConfig();
			onBack();
			break;
		// Cancelling first clears mIsConncting; without that, start() would return without doing
		// anything.
		case R.id.dialog_one_key_config_fail_re_config:
			cancelOneKeyConfig();
			start();
			break;
		case R.id.dialog_one_key_config_fail_cancel:
			cancelOneKeyConfig();
			break;
		case R.id.dialog_one_key_config_ing_cancel:
			cancelOneKeyConfig();
			break;
		}
	}
	
	@Override
	public boolean onBack() {
		// The listener is cleared before stopping so that no late callback reaches the fragment as
		// it leaves.
		mSnifferSmartLinker.setOnSmartLinkListener(null);
		mSnifferSmartLinker.stop();
		mViewHandler.removeMessages(100);
		try {
			// Unregistering a receiver that is not registered throws, so the try keeps a repeated
			// onBack from failing.
			mContext.unregisterReceiver(mWifiChangedReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onBack();
	}

	@Override
	public void onLinked(final SmartLinkedModule module) {
		Log.w(TAG, "onLinked");
		// Posting to mViewHandler runs the toast and the field update on the handler's thread
		// instead of the linker's callback thread.
		mViewHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(RuicherApplication.getInstance(),getString(R.string.hiflying_smartlinker_new_module_found, module.getMac(), module.getModuleIP()),
								0).show();
				mac = module.getMac();
			}
		});
	}
	private String mac;

	@Override
	public void onCompleted() {
		Log.w(TAG, "onCompleted");
		mViewHandler.post(new Runnable() {

			@Override
			public void run() {
				oneKeyConfigDialog.show();
				oneKeyConfigDialog.setStatus(OneKeyConfigDialog.OK);
				mViewHandler.removeMessages(100);
				mIsConncting = false;

			}
		});
	}

	@Override
	public void onTimeOut() {
		Log.w(TAG, "onTimeOut");
		mViewHandler.post(new Runnable() {

			@Override
			public void run() {
				oneKeyConfigDialog.show();
				oneKeyConfigDialog.setStatus(OneKeyConfigDialog.FAIL);
				mViewHandler.removeMessages(100);
				mIsConncting = false;
			}
		});
	}

	private boolean mIsConncting = false;
	/**
	 * Handles message 100, the progress tick. Trace: start() shows 1 and sets curPro to 1. The
	 * first tick reads p=1, shows 1 and reschedules. Tick n shows n. When p reaches 101 the toast
	 * "P = 101" appears and no further tick is scheduled.
	 */
	protected Handler mViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if(oneKeyConfigDialog != null){
					int p = curPro++;
					if(p> 0 && p <= 100){
						oneKeyConfigDialog.setProgress(p++);
						mViewHandler.sendEmptyMessageDelayed(100, 1000);
					}else{
						LsToast.show("P = "+p);
					}
				}

				break;
			}
		};
	};

	/**
	 * getSSID() returns the SSID wrapped in double quotes when it is a plain text name, so the
	 * quotes are stripped. For example, "\"Home\"" becomes Home. The length > 2 check requires at
	 * least one character between the quotes. Without a manager or connection info, the result is
	 * "".
	 */
	private String getSSid() {
		WifiManager wm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wi = wm.getConnectionInfo();
			if (wi != null) {
				String ssid = wi.getSSID();
				if (ssid.length() > 2 && ssid.startsWith("\"")
						&& ssid.endsWith("\"")) {
					return ssid.substring(1, ssid.length() - 1);
				} else {
					return wi.getSSID();
				}
			}
		}
		return "";
	}

	private void start() {
		// Ignores the call while a session is running, so a double tap cannot start a second
		// linker.
		if (!mIsConncting) {
			try {
				mSnifferSmartLinker.setOnSmartLinkListener(this);
				// The trimmed password is passed before the SSID. If start throws, the catch skips
				// the lines below, so the flag stays false and no dialog appears.
				mSnifferSmartLinker.start(RuicherApplication.getInstance(),
						wifiPwdEdit.getText().toString().trim(), wifiSsidEdit
								.getText().toString().trim());
				mIsConncting = true;
				oneKeyConfigDialog.show();
				oneKeyConfigDialog.setStatus(OneKeyConfigDialog.ING);
				oneKeyConfigDialog.setProgress(1);
				curPro = 1;
				mViewHandler.sendEmptyMessageDelayed(100, 1000);
				// The toggle state is stored on every start. The password is saved under "wifi_" +
				// SSID, the same key the receiver reads back. An unchecked toggle leaves any
				// earlier saved password in place.
				PreferenceUtil.putBoolean("wifi_rember_pwd_status", toggleButton.isChecked());
				
				if(toggleButton.isChecked()){
					PreferenceUtil.putString("wifi_"+wifiSsidEdit.getText().toString().trim(), wifiPwdEdit.getText().toString().trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Undoes everything start() set up: the listener, the linker, the busy flag, the dialog and
	 * any pending progress tick.
	 */
	private void cancelOneKeyConfig() {
		mSnifferSmartLinker.setOnSmartLinkListener(null);
		mSnifferSmartLinker.stop();
		mIsConncting = false;
		if (oneKeyConfigDialog != null && oneKeyConfigDialog.isShowing()) {
			oneKeyConfigDialog.dismiss();
		}
		if (mViewHandler.hasMessages(100))
			mViewHandler.removeMessages(100);
	}
}
