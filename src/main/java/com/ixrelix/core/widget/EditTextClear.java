/*
 * Every constructor calls init. init loads the delete icon and sizes it, then adds a watcher that
 * reruns showClear on every text change. showClear sets the icon as the right compound drawable
 * only while the field has text. onTouchEvent treats a finger lifted over the icon's strip as a
 * request to clear.
 */
package com.ixrelix.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pelsatra.lotu.R;

/**
 * An EditText that shows a delete icon at its right end while it has text; touching the icon
 * clears the text.
 */
public class EditTextClear extends EditText {
    private Drawable clearDrawable;

    public EditTextClear(Context context) {
        super(context);
        init();
    }

    public EditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clearDrawable = getResources().getDrawable(R.drawable.ic_del);
        // setCompoundDrawables draws each drawable at its own bounds, so without this the icon
        // would have zero size and not show.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Text from XML is set in the super constructor, before the watcher exists, so this first
        // call makes the icon match it.
        showClear();
    }

    private void showClear() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot, index 2, changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit strip runs from the icon's left padding edge to its right edge. For example,
        // with width 300, right padding 10 and a 40 px icon with no drawable padding, x from 250
        // to 290 clears the text. Only ACTION_UP is caught, so down and move events still reach
        // the EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth() - getPaddingRight()) {
            // Clearing fires onTextChanged, which removes the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
