/*
 * ImageView subclass that has only the XML-inflation constructor.
 */
package com.pelsatra.lotu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RcImageView extends ImageView {
	 
	public RcImageView(Context context,AttributeSet attrs) {  
		super(context,attrs);  
    }  
  
}
