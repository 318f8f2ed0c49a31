/*
 * Shows or hides the soft keyboard for an EditText through the system InputMethodManager, and does
 * nothing when that service is unavailable.
 */
package com.pelsatra.lotu.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard for an input field.
 */
public class KeyBoardUtils {
    private static final String TAG = "KeyBoardUtils";

    public static void openKeybord(Context context, EditText editText) {
        // Focus comes first, because the input method shows only for a focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeybord(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding needs only the field's window token; a field that is not attached to a window
            // has no token, and nothing is hidden.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
