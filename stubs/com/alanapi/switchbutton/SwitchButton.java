/*
 * Stand-in for the SwitchButton widget library (com.alanapi.switchbutton), which no registry
 * serves: the framework's Switch, with the library's setCheckedImmediately.
 */
package com.alanapi.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the state as setChecked does, listener included. */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
    }
}
