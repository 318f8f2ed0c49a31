package com.pelsatra.lotu.view.sortlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrelix.core.widget.EditTextClear;

/**
 * 带清除按钮的输入框：the core's EditTextClear under the name that the brand search uses.
 */
public class ClearEditText extends EditTextClear {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
