package com.pelsatra.lotu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText subclass with no added behaviour. Its constructors mirror EditText's for code, XML and
 * styled creation.
 */
public class RcEditText extends EditText {

    public RcEditText(Context context) {
        super(context);
    }

    public RcEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RcEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
