/*
 * Asks for a new name in a clearable text field and passes it to a ChangeNameConfirm listener on
 * confirm. Every constructor sets the layout and the click handler, so the field and button exist
 * right after construction.
 */
package com.pelsatra.lotu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.ixrelix.core.widget.EditTextClear;
import com.ixrelix.core.widget.LsTextView;
import com.pelsatra.lotu.R;

public class RcChangeNameDialog extends Dialog implements View.OnClickListener {
    private EditTextClear name;
    private Button yesBtn;
    private LsTextView titleText;
    /**
     * Public, and also settable through setListener; while it is null the confirm button only
     * validates.
     */
    public ChangeNameConfirm listener;

    public RcChangeNameDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    protected RcChangeNameDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public RcChangeNameDialog(Context context) {
        super(context, R.style.progressdialogStyle);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_change_name);
        titleText = (LsTextView) findViewById(R.id.dialog_change_name_title);
        name = (EditTextClear) findViewById(R.id.dialog_change_name_text);
        yesBtn = (Button) findViewById(R.id.dialog_change_name_confirm);
        yesBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_change_name_confirm:
                // When StringUtil.isEmpty judges the field empty, a toast asks for a name and the
                // method stops here, so the listener never gets that input.
                if (StringUtil.isEmpty(name)) {
                    LsToast.show(getContext(), "请输入名称！");
                    return;
                }
                if (listener != null) {
                    // The dialog stays open after confirming; closing it is left to the listener.
                    listener.confirm(name.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    public void setListener(ChangeNameConfirm listener) {
        this.listener = listener;
    }

    public interface ChangeNameConfirm {
        void confirm(String name);
    }
}
