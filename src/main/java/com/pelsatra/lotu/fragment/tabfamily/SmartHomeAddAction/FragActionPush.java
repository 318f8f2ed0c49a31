/*
 * Shows the text of a push action for editing. onCoreViewCreated takes the bean from the fragment
 * arguments, sets its exec type to 5 and puts any saved text, minus a leading "1/", in the edit
 * box. The host reads the typed text back through getEditText.
 */
package com.pelsatra.lotu.fragment.tabfamily.SmartHomeAddAction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.model.ExecParameterBean;

import roboguice.inject.InjectView;

/**
 * 推送设置
 */

public class FragActionPush extends BaseFragment {
    @InjectView(R.id.frag_smart_home_action_push_edit)
    private EditText editText;
    private ExecParameterBean execParameterBean;

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_smart_home_action_push, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            if (getArguments().containsKey("execParameterBean")) {
                execParameterBean = (ExecParameterBean) getArguments().getSerializable("execParameterBean");
                execParameterBean.setExecType(5);
                if(!StringUtil.isEmpty(execParameterBean.getExecString())){
                    String pushStr = execParameterBean.getExecString();
                    // Strips "1/" only when text follows it: "1/hello" shows "hello", while a bare
                    // "1/" is shown unchanged.
                    if(pushStr.startsWith("1/") && pushStr.length() > 2){
                        pushStr = pushStr.substring(2, pushStr.length());
                    }
                    editText.setText(pushStr);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * This fragment never writes the typed text into the bean; the caller gets it from this
     * EditText.
     */
    public EditText getEditText() {
        return editText;
    }
}
