/*
 * Lets the user name a remote control. The text field is prefilled with
 * Utils.getRemoteControlName(), the confirm button checks the entered name and hands it to an
 * external click listener, and the delete icon cancels the dialog. The name travels as the tag of
 * the confirm button, which is the view passed to the listener.
 */
package com.pelsatra.lotu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.widget.EditTextClear;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcButton;

public class RemoteDialog extends Dialog implements View.OnClickListener {
    public static final int MATCH = 1;
    public static final int COMPLETE = 2;
    public static final int FAILED = 3;
    private RcButton doneBtn;
    private ImageView delBtn;
    private EditTextClear nameInput;
    /**
     * Receives the confirm button, whose tag holds the entered name; while it is null, confirm
     * does nothing.
     */
    private View.OnClickListener listener;


    public RemoteDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    protected RemoteDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public RemoteDialog(Context context) {
        super(context, R.style.progressdialogStyle);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_remote_complete);

        delBtn = (ImageView) findViewById(R.id.iv_remotec_delete);
        nameInput = (EditTextClear) findViewById(R.id.et_remotec_rename);
        doneBtn = (RcButton) findViewById(R.id.btn_remotec_confirm);

        delBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);


        // The prefill happens once, at construction, so the field shows the name as it was then.
        String name = Utils.getRemoteControlName();
        nameInput.setText(name);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_remotec_confirm:
                done();
                break;
            case R.id.iv_remotec_delete:
                // The delete icon cancels instead of confirming, so any cancel listener runs and
                // nothing reaches the click listener.
                cancel();
                break;
            default:
                break;
        }
    }

    private void done() {
        // With no listener the method returns without checking the input, so no toast appears.
        if (listener != null) {
            if (nameInput.getText() == null
                    || StringUtil.isEmpty(nameInput.getText().toString())) {
                LsToast.show("请输入遥控器名称");
                return;
            }
            // The listener reads the name from doneBtn.getTag() as a String; the dialog stays open
            // afterwards.
            doneBtn.setTag(nameInput.getText().toString());
            listener.onClick(doneBtn);
        }
    }


    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
