/*
 * WebView subclass with no behaviour of its own; its three constructors pass plain, XML-inflation
 * and default-style arguments straight to WebView.
 */
package com.pelsatra.lotu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RcWebView extends WebView {

    public RcWebView(Context context) {
        super(context);
    }
	
	public RcWebView(Context context,AttributeSet attrs) {  
		super(context,attrs);
	}
	
	public RcWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
