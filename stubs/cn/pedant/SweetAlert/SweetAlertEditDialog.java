/*
 * Stand-in for SweetAlertEditDialog, a class that the served SweetAlert library
 * (cn.pedant.sweetalert:library) lacks: its SweetAlertDialog with an edit text in place of the
 * content text. getContentText() reads what the user typed.
 */
package cn.pedant.SweetAlert;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SweetAlertEditDialog extends SweetAlertDialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertEditDialog dialog);
    }

    private EditText mEditText;
    private String mEditContent;

    public SweetAlertEditDialog(Context context) {
        super(context);
    }

    public SweetAlertEditDialog(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate passes its own (unset) content text to setContentText; keep ours.
        String text = mEditContent;
        super.onCreate(savedInstanceState);
        mEditContent = text;
        View content = findViewById(R.id.content_text);
        ViewGroup parent = (ViewGroup) content.getParent();
        mEditText = new EditText(getContext());
        mEditText.setSingleLine(true);
        mEditText.setText(mEditContent);
        parent.addView(mEditText, parent.indexOfChild(content) + 1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Fills the edit text. */
    @Override
    public SweetAlertEditDialog setContentText(String text) {
        mEditContent = text;
        if (mEditText != null) {
            mEditText.setText(text);
        }
        return this;
    }

    /** The edit text's current text, trimmed. */
    @Override
    public String getContentText() {
        if (mEditText != null) {
            mEditContent = mEditText.getText().toString();
        }
        return mEditContent == null ? "" : mEditContent.trim();
    }

    public SweetAlertEditDialog setConfirmClickListener(final OnSweetClickListener listener) {
        super.setConfirmClickListener(listener == null ? null : new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                listener.onClick(SweetAlertEditDialog.this);
            }
        });
        return this;
    }

    public SweetAlertEditDialog setCancelClickListener(final OnSweetClickListener listener) {
        super.setCancelClickListener(listener == null ? null : new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                listener.onClick(SweetAlertEditDialog.this);
            }
        });
        return this;
    }
}
