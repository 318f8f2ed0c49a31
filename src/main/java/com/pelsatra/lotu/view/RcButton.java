/*
 * Button subclass with no behaviour of its own; its three constructors pass plain, XML-inflation
 * and default-style arguments straight to Button.
 */
package com.pelsatra.lotu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RcButton extends Button {
	
    public RcButton(Context context) {
        super(context);
    }
	
	public RcButton(Context context,AttributeSet attrs) {  
		super(context,attrs);
	}
	
	public RcButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
