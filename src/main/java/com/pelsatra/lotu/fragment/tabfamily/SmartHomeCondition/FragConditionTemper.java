/*
 * Holds the temperature condition of a smart-home mode. A StartParameterBean from the arguments is
 * shown as a comparison plus degrees, and a two-column picker writes new choices back into that
 * same bean. Codes 6 to 10 stand for the five comparisons, and the value is stored as the number
 * text without "度".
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
 * 智能家居，添加模式，条件选择，气温界面
 */
public class FragConditionTemper extends BaseFragment {

    @InjectView(R.id.frag_smart_home_condition_temper_text)
    private TextView textView;//显示值

    /**
     * Created on the first click and cached, so the listener is attached only once.
     */
    private Dialog_TwoPickerView dialog;

    /**
     * Only assigned from the arguments; the confirm callback writes into it, so it has to be set
     * before a confirm.
     */
    private StartParameterBean startParameterBean;

    /**
     * 创建界面布局
     */
    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_smart_home_condition_temper, null);
        return view;
    }

    /**
     * 绑定事件及初始化值
     */
    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey("startParameterBean")) {//初始化值
            // Without the "startParameterBean" key the field stays null and no label is set.
            startParameterBean = (StartParameterBean) getArguments().getSerializable("startParameterBean");
            // Zero or below means no condition yet, so the layout's default label stays.
            if (startParameterBean.getStartType() > 0) {//条件不为空
                String text = "";
                // A type outside 6 to 10 leaves the comparison empty and only the value is shown.
                switch (startParameterBean.getStartType()) {
                    case 6://大于
                        text = "大于";
                        break;
                    case 7://等于
                        text = "等于";
                        break;
                    case 8://小于
                        text = "小于";
                        break;
                    case 9://大于等于
                        text = "大于等于";
                        break;
                    case 10://小于等于
                        text = "小于等于";
                        break;
                }
                // For example, type 8 with "25" gives "小于25度".
                text += startParameterBean.getStartString() + "度";
                // Nothing is shown when no value is stored.
                if (!StringUtil.isEmpty(startParameterBean.getStartString())) {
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
            case R.id.frag_smart_home_condition_temper_layout://气温
                if (dialog == null) {
                    // The right column comes from the temperature array; the comparisons are
                    // matched below by their exact words.
                    List<String> data1 = Arrays.asList(getResources().getStringArray(R.array.operates));
                    List<String> data2 = Arrays.asList(getResources().getStringArray(R.array.tems));
                    dialog = new Dialog_TwoPickerView(mContext, data1, data2);
                    dialog.setPickerConfirmListener(new Dialog_TwoPickerView.TwoPickerConfirmListener() {

                        @Override
                        public void confirm(String text1, String text2) {
                            textView.setText(text1 + text2);
                            // An unknown comparison text keeps the previous type.
                            switch (text1) {
                                case "大于":
                                    startParameterBean.setStartType(6);
                                    break;
                                case "等于":
                                    startParameterBean.setStartType(7);
                                    break;
                                case "小于":
                                    startParameterBean.setStartType(8);
                                    break;
                                case "大于等于":
                                    startParameterBean.setStartType(9);
                                    break;
                                case "小于等于":
                                    startParameterBean.setStartType(10);
                                    break;
                            }
                            // "度" is stripped so only the number is stored, e.g. "25度" becomes
                            // "25"; onCoreViewCreated adds it back.
                            startParameterBean.setStartString(text2.replace("度", ""));
                            dialog.cancel();
                        }

                        // Cancelling changes neither the label nor the bean.
                        @Override
                        public void cancle() {

                        }
                    });
                }
                dialog.show();
                break;
        }
    }

}
