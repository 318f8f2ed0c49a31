/*
 * Holds the humidity condition of a smart-home mode. It reads a StartParameterBean from the
 * fragment arguments, shows its comparison and percentage as text, and lets the user pick new ones
 * from a two-column picker. Codes 11 to 15 stand for the five comparisons, and the value is stored
 * as the number text without its percent sign. The picker's confirm callback writes into the same
 * bean that getStartParameterBean returns, so the caller reads the edited condition from there
 * after the user confirms.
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
 * 智能家居，添加模式，条件选择，湿度界面
 */
public class FragConditionHumi extends BaseFragment {

    @InjectView(R.id.frag_smart_home_condition_humi_text)
    private TextView textView;//显示值

    /**
     * Built on the first click and kept, so later clicks reuse the same picker and listener.
     */
    private Dialog_TwoPickerView dialog;

    /**
     * Set only from the arguments in onCoreViewCreated; the picker callback and the getter both
     * work on this object.
     */
    private StartParameterBean startParameterBean;

    /**
     * 创建界面布局
     */
    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_smart_home_condition_humi, null);
        return view;
    }

    /**
     * 绑定事件及初始化值
     */
    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey("startParameterBean")) {//初始化值
            // Reads the bean passed under the key "startParameterBean"; without that key the field
            // stays null.
            startParameterBean = (StartParameterBean) getArguments().getSerializable("startParameterBean");
            // A type of zero or below means no condition was chosen yet, so the label keeps its
            // layout default.
            if (startParameterBean.getStartType() > 0) {//条件不为空
                String text = "";
                // A type outside 11 to 15 leaves the comparison empty, so only the value is shown.
                switch (startParameterBean.getStartType()) {
                    case 11://大于
                        text = "大于";
                        break;
                    case 12://等于
                        text = "等于";
                        break;
                    case 13://小于
                        text = "小于";
                        break;
                    case 14://大于等于
                        text = "大于等于";
                        break;
                    case 15://小于等于
                        text = "小于等于";
                        break;
                }
                // For example, type 14 with start string "60" gives "大于等于60%".
                text += startParameterBean.getStartString() + "%";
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
            case R.id.frag_smart_home_condition_humi_layout://湿度
                if (dialog == null) {
                    // The left column lists the comparisons and the right column the humidity
                    // values from resources; the confirm switch below matches the left texts word
                    // for word.
                    List<String> data1 = Arrays.asList(getResources().getStringArray(R.array.operates));
                    List<String> data2 = Arrays.asList(getResources().getStringArray(R.array.hum));
                    dialog = new Dialog_TwoPickerView(mContext, data1, data2);
                    dialog.setPickerConfirmListener(new Dialog_TwoPickerView.TwoPickerConfirmListener() {

                        @Override
                        public void confirm(String text1, String text2) {
                            textView.setText(text1 + text2);
                            // A comparison text not in this switch leaves the stored type
                            // unchanged.
                            switch (text1) {
                                case "大于":
                                    startParameterBean.setStartType(11);
                                    break;
                                case "等于":
                                    startParameterBean.setStartType(12);
                                    break;
                                case "小于":
                                    startParameterBean.setStartType(13);
                                    break;
                                case "大于等于":
                                    startParameterBean.setStartType(14);
                                    break;
                                case "小于等于":
                                    startParameterBean.setStartType(15);
                                    break;
                            }
                            // The percent sign is stripped so only the number is stored, e.g.
                            // "60%" becomes "60"; onCoreViewCreated adds it back for display.
                            startParameterBean.setStartString(text2.replace("%", ""));
                            dialog.cancel();
                        }

                        // Dismissing without confirming changes neither the label nor the bean.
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
        // Returns the bean the picker edits in place, or null when the arguments carried none.
        return startParameterBean;
    }
}
