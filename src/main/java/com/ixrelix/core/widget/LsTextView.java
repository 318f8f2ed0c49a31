package com.ixrelix.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The core library's TextView, used for titles and labels in layouts.
 */
public class LsTextView extends TextView {

    public LsTextView(Context context) {
        super(context);
    }

    public LsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
