/*
 * ImageButton subclass that has only the XML-inflation constructor.
 */
package com.pelsatra.lotu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RcImageButton extends ImageButton {
	 
	public RcImageButton(Context context,AttributeSet attrs) {  
		super(context,attrs);  
    }  
  
}
