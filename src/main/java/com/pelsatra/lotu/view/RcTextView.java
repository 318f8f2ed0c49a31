package com.pelsatra.lotu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView subclass with no added behaviour. Its constructors mirror TextView's for code, XML and
 * styled creation.
 */
public class RcTextView extends TextView {

    public RcTextView(Context context) {
        super(context);
    }

    public RcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RcTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
