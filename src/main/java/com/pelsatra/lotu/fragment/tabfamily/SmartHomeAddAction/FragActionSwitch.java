/*
 * Edits an on/off action. onCoreViewCreated reads the bean from the fragment arguments and labels
 * its current state, and onClick opens a two-item choose dialog whose callback writes the choice
 * back into the same bean. The encoding depends on whether the bean has a device MAC. With one,
 * the bean gets exec type 2, with "1" for on and "0" for off. Without one, it gets exec type 3,
 * with "2" for on and "1" for off. The host reads the result through getExecParameterBean.
 */
package com.pelsatra.lotu.fragment.tabfamily.SmartHomeAddAction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.model.ExecParameterBean;
import com.pelsatra.lotu.dialog.RcChooseDialog;
import com.pelsatra.lotu.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 开关
 */

public class FragActionSwitch extends BaseFragment {

    @InjectView(R.id.frag_smart_home_condition_switch_text)
    private TextView textView;

    private RcChooseDialog chooseDialog;

    private ExecParameterBean execParameterBean;

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_smart_home_condition_switch, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            if (getArguments().containsKey("execParameterBean")) {
                execParameterBean = (ExecParameterBean) getArguments().getSerializable("execParameterBean");
                // An empty exec string leaves the layout's default label.
                if (!StringUtil.isEmpty(execParameterBean.getExecString())) {
                    // Type 2 shows off only for "0", and type 3 only for "1"; any other string in
                    // either type reads as on, and other exec types leave the label unchanged.
                    if (execParameterBean.getExecType() == 2) {
                        if ("0".equals(execParameterBean.getExecString())) {
                            textView.setText("关闭 ＞");
                        } else {
                            textView.setText("开启 ＞");
                        }
                    } else if (execParameterBean.getExecType() == 3) {
                        if ("1".equals(execParameterBean.getExecString())) {
                            textView.setText("关闭 ＞");
                        } else {
                            textView.setText("开启 ＞");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_smart_home_condition_switch_layout:
                // The callback captures the list from the click that built the dialog; lists made
                // on later clicks hold the same two labels and go unused.
                final List<String> list = new ArrayList<>();
                list.add("开启");
                list.add("关闭");
                if (chooseDialog == null) {
                    chooseDialog = new RcChooseDialog(mContext, list);
                    chooseDialog.setTitle("选择类型");
                    chooseDialog.setListener(new RcChooseDialog.ChooseBtnListener() {
                        @Override
                        public void onclick(View v, Integer[] cehcks) {
                            // Confirming with nothing chosen only shows a toast and does not
                            // cancel the dialog; otherwise cehcks[0] is the chosen index, 0 for on
                            // and 1 for off.
                            if (chooseDialog.isChooseItem()) {
                                textView.setText(list.get(cehcks[0]) + " ＞");
                                // With no device MAC, the bean gets exec type 3, with index 0
                                // stored as "2" and index 1 as "1"; the type 3 branch above reads
                                // "1" back as off.
                                if (StringUtil.isEmpty(execParameterBean.getDeviceMac())) {
                                    execParameterBean.setExecType(3);
                                    if (cehcks[0] == 0) {
                                        execParameterBean.setExecString("2");
                                    } else {
                                        execParameterBean.setExecString("1");
                                    }
                                } else {
                                    // With a MAC, the bean gets type 2, storing "1" for on and "0"
                                    // for off, which matches the type 2 check in
                                    // onCoreViewCreated.
                                    execParameterBean.setExecType(2);
                                    if (cehcks[0] == 0) {
                                        execParameterBean.setExecString("1");
                                    } else {
                                        execParameterBean.setExecString("0");
                                    }
                                }

                                chooseDialog.cancel();
                            } else {
                                LsToast.show("请选择类型");
                            }
                        }
                    });
                }
                chooseDialog.show();
                break;
        }
    }

    /**
     * Returns the bean the dialog writes into, or null if the arguments held no bean.
     */
    public ExecParameterBean getExecParameterBean() {
        return execParameterBean;
    }

}
