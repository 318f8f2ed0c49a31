/*
 * Shows a web page inside the app with a header bar. newInstance packs a title and a URL into the
 * fragment arguments, and initTitle and initData read them back, so the fragment should be built
 * through newInstance. initData sets up the WebView and keeps link clicks inside it, and the left
 * header button leads to onBack through onClick.
 */
package com.pelsatra.lotu.fragment.othermanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.util.RcToast;

import roboguice.inject.InjectView;

public class FragWebView extends BaseFragment {
	View view;
	boolean isFirst;
	@InjectView(R.id.wv_term)
	WebView wv_term;

	/**
	 * The keys "title" and "url" must match the ones read back in initTitle and initData.
	 */
	public static FragWebView newInstance(String titleStr, String url) {
		FragWebView frag_Menu_Term = new FragWebView();
		Bundle bundle = new Bundle();
		bundle.putString("title", titleStr);
		bundle.putString("url", url);
		frag_Menu_Term.setArguments(bundle);
		return frag_Menu_Term;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFirst = true;
	}

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_webview, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		initTitle();
		initData();
	}

	private void initTitle() {
		setTitle(getArguments().getString("title", ""));
		setTitleRightVisiable(false, "完成");
		setTitleLeftVisiable(true, "返回");
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		Drawable leftDrawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
		titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		titleRight.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		WebSettings settings = wv_term.getSettings();
		settings.setJavaScriptEnabled(true);
		// Wide viewport together with overview mode lets a page that declares a wider layout be
		// zoomed out to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// 设置让webview不另外启动游览器
		wv_term.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;// 返回true；表示在自身的webView上打开网页；false表示在手机浏览器上打开网页
			}
		});
		// An empty or missing URL loads nothing and only shows a toast, so the WebView stays
		// blank.
		String url = getArguments().getString("url", "");
		if (!TextUtils.isEmpty(url))
			wv_term.loadUrl(url);
		else
			RcToast.show(getActivity(), "没有指定加载地址");
	}

	@Override
	public void onClick(View v) {
		// The right header button is registered as well, but it has no case, so its clicks do
		// nothing.
		switch (v.getId()) {
		case R.id.app_left:// 返回
			onBack();
			break;
		}
	}

}
