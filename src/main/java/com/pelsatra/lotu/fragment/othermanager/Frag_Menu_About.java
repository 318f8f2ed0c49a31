/*
 * Shows the About screen: a header bar with a back button, the app version from the package, and a
 * hidden switch on the icon. Clicks on the icon are counted in clickCount. From the eighth click
 * on, each click flips the static isShowNetStatusToast flag and announces its new state in a
 * toast.
 */
package com.pelsatra.lotu.fragment.othermanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcTextView;

public class Frag_Menu_About extends BaseFragment {
	RcTextView tv_version;

	public static Frag_Menu_About newInstance() {
		Frag_Menu_About frag_Menu_About = new Frag_Menu_About();
		return frag_Menu_About;
	}

	boolean isFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFirst = true;
	}

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_menu_about, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		initHeaderView(view);
		initTitle();
		
		// 点击图标超过7次后，每次点击切换网络状态提示
		view.findViewById(R.id.iv_homemanage_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickCount++;
				// Example: clicks 1 to 7 only count, click 8 turns the flag on, click 9 turns it
				// off, click 10 turns it on again, and so on. The count lives in this instance, so
				// a new About screen starts again at zero, but the static flag keeps its value.
				if(clickCount>7){
					isShowNetStatusToast=!isShowNetStatusToast;
					if(isShowNetStatusToast)
						LsToast.show("10秒检测网络状态提示开启");
					else
						LsToast.show("检测网络状态提示关闭");
				}
			}
		});
	}

	private void initTitle() {
		setTitle(getString(R.string.tv_slidemenu_about));
		setTitleLeftVisiable(true, "返回");
		setTitleRightVisiable(false, "确定");
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		Drawable leftDrawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
		titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		titleRight.setCompoundDrawables(null, null, null, null);
	}

	private void initHeaderView(View view) {
		tv_version = (RcTextView) view.findViewById(R.id.tv_about_version);
		// The version name is shown with a leading "V", so a version name of 1.2 shows as V1.2.
		tv_version.setText("V" + Utils.getPackageVesionName(getActivity()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:// 返回
			onBack();
			break;
		}
	}

	@Override
	public void showFrag(BaseFragment frag) {
		super.showFrag(frag);
	}

	private int clickCount = 0;
	/**
	 * It is static, so code outside this screen can read it after the fragment is gone. Nothing
	 * here saves it, so it starts as false again when the process restarts.
	 */
	public static boolean isShowNetStatusToast = false;

}
