/*
 * Holds the light-level condition of a smart-home mode. A StartParameterBean from the arguments is
 * shown as a comparison plus a brightness word, and a two-column picker writes new choices back
 * into it. Comparisons are stored as types 16 to 20 and the five brightness words as the strings
 * "1", "3", "5", "7" and "9". The same word-to-number table appears once for restoring the label
 * and once, reversed, for saving. getStartParameterBean returns that edited bean to the caller.
 */
package com.pelsatra.lotu.fragment.tabfamily.SmartHomeCondition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.model.StartParameterBean;
import com.pelsatra.lotu.dialog.Dialog_TwoPickerView;
import com.pelsatra.lotu.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 智能家居，添加模式，条件选择，光照界面
 */
public class FragConditionLllum extends BaseFragment {

    @InjectView(R.id.frag_smart_home_condition_lllum_text)
    private TextView textView;//显示值

    /**
     * Created on the first click and cached, so its listener is set only once.
     */
    private Dialog_TwoPickerView dialog;

    /**
     * Only assigned from the arguments; the picker callback writes into it, so it has to be set
     * before a confirm.
     */
    private StartParameterBean startParameterBean;

    /**
     * 创建界面布局
     */
    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_smart_home_condition_lllum, null);
        return view;
    }

    /**
     * 绑定事件及初始化值
     */
    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey("startParameterBean")) {//初始化值
            // Without the "startParameterBean" key the field stays null.
            startParameterBean = (StartParameterBean) getArguments().getSerializable("startParameterBean");
            // Types of zero or below mean no condition yet, leaving the label at its layout
            // default.
            if (startParameterBean.getStartType() > 0) {//条件不为空
                String text = "";
                // A type outside 16 to 20 leaves the comparison text empty.
                switch (startParameterBean.getStartType()) {
                    case 16://大于
                        text = "大于";
                        break;
                    case 17://等于
                        text = "等于";
                        break;
                    case 18://小于
                        text = "小于";
                        break;
                    case 19://大于等于
                        text = "大于等于";
                        break;
                    case 20://小于等于
                        text = "小于等于";
                        break;
                }
                // With no stored level nothing is shown, even when a comparison is set.
                if (!StringUtil.isEmpty(startParameterBean.getStartString())) {
                    // Example: type 17 with "5" shows "等于适中"; any string other than the five
                    // listed digits adds no word, so only the comparison is shown.
                    switch (startParameterBean.getStartString()) {
                        case "1":
                            text += "很暗";
                            break;
                        case "3":
                            text += "暗";
                            break;
                        case "5":
                            text += "适中";
                            break;
                        case "7":
                            text += "亮";
                            break;
                        case "9":
                            text += "很亮";
                            break;
                    }
                    textView.setText(text);
                }
            }
        }
    }

    /**
     * 点击事件接驳
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_smart_home_condition_lllum_layout:
                if (dialog == null) {
                    // The left column comes from the shared comparison array and the right from
                    // the light array; the switches below match these texts word for word.
                    List<String> data1 = Arrays.asList(getResources().getStringArray(R.array.operates));
                    List<String> data2 = Arrays.asList(getResources().getStringArray(R.array.light));
                    int[] interger = new int[]{1, 3, 5, 7, 9};
                    dialog = new Dialog_TwoPickerView(mContext, data1, data2);
                    dialog.setPickerConfirmListener(new Dialog_TwoPickerView.TwoPickerConfirmListener() {

                        @Override
                        public void confirm(String text1, String text2) {
                            // The label shows the picked words, while the bean gets the numeric
                            // codes.
                            textView.setText(text1 + text2);
                            // An unknown comparison text keeps the previous type.
                            switch (text1) {
                                case "大于":
                                    startParameterBean.setStartType(16);
                                    break;
                                case "等于":
                                    startParameterBean.setStartType(17);
                                    break;
                                case "小于":
                                    startParameterBean.setStartType(18);
                                    break;
                                case "大于等于":
                                    startParameterBean.setStartType(19);
                                    break;
                                case "小于等于":
                                    startParameterBean.setStartType(20);
                                    break;
                            }
                            //亮度等级，未匹配时保持原值
                            switch (text2) {
                                case "很暗":
                                    startParameterBean.setStartString("1");
                                    break;
                                case "暗":
                                    startParameterBean.setStartString("3");
                                    break;
                                case "适中":
                                    startParameterBean.setStartString("5");
                                    break;
                                case "亮":
                                    startParameterBean.setStartString("7");
                                    break;
                                case "很亮":
                                    startParameterBean.setStartString("9");
                                    break;
                            }
                            // The picker closes only after both fields have been written.
                            dialog.cancel();
                        }

                        // Cancelling leaves both the label and the bean unchanged.
                        @Override
                        public void cancle() {

                        }
                    });
                }
                dialog.show();
                break;
        }
    }

    /**
     * 获取列表对应的参数
     */
    public StartParameterBean getStartParameterBean() {
        // Returns the bean edited in place, or null when the arguments carried none.
        return startParameterBean;
    }

}
