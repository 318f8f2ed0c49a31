/*
 * Holds an on/off condition for a smart-home mode. The type read from the arguments is shown as
 * "开启" or "关闭", and a choose dialog lets the user pick one. The chosen side is written back as one
 * of three on/off type pairs, selected from the bean's device class, its current type and whether
 * it has a device MAC. The start string is cleared on each confirm, and getStartParameterBean
 * hands the edited bean back.
 */
package com.pelsatra.lotu.fragment.tabfamily.SmartHomeCondition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.BaseBean;
import com.pelsatra.lotu.database.model.StartParameterBean;
import com.pelsatra.lotu.dialog.RcChooseDialog;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 智能家居，添加模式，条件选择，开关数据处理
 */
public class FragConditionSwitch extends BaseFragment {

    @InjectView(R.id.frag_smart_home_condition_switch_text)
    private TextView textView;//显示值

    private BaseBean baseBean;

    /**
     * Built on the first click and reused; its listener keeps the list captured at that time.
     */
    private RcChooseDialog chooseDialog;

    /**
     * Set only from the arguments; the dialog callback writes into it.
     */
    private StartParameterBean startParameterBean;

    /**
     * 创建界面布局
     */
    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_smart_home_condition_switch, null);
        return view;
    }

    /**
     * 绑定事件及初始化值
     */
    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey("startParameterBean")) {//初始化值
            startParameterBean = (StartParameterBean) getArguments().getSerializable("startParameterBean");
            // Zero or below means no condition yet; a positive type outside the six codes shows an
            // empty label.
            if (startParameterBean.getStartType() > 0) {
                String text = "";
                // 21/22, 26/27 and 28/29 are the on/off pairs; the first code of each pair means
                // on.
                switch (startParameterBean.getStartType()) {
                    case 21://内部遥控器 之开
                    case 26://外部遥控器 之开
                    case 28://模式 之开
                        text = "开启";
                        break;
                    case 22://内部遥控器 之关
                    case 27://外部遥控器 之关
                    case 29://模式 之关
                        text = "关闭";
                        break;
                }
                textView.setText(text);
            }
        }
    }

    /**
     * 点击事件接驳
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_smart_home_condition_switch_layout://开关
                // Index 0 is on and index 1 is off, and the callback relies on this order.
                final List<String> list = new ArrayList<>();
                list.add("开启");
                list.add("关闭");
                if (chooseDialog == null) {
                    chooseDialog = new RcChooseDialog(mContext, list);
                    chooseDialog.setTitle("选择类型");
                    chooseDialog.setListener(new RcChooseDialog.ChooseBtnListener() {
                        @Override
                        public void onclick(View v, Integer[] cehcks) {
                            // Confirming with nothing chosen only shows a toast and leaves the
                            // dialog open.
                            if (chooseDialog.isChooseItem()) {
                                // Only the first checked index is used.
                                textView.setText(list.get(cehcks[0]) + " ＞");
                                if (cehcks[0] == 0) {//开启
                                    // Checks run in order: device class 71, then an existing 26 or
                                    // 27, then an empty MAC. Example: class 71 gives 26 even if
                                    // the type was 28; another class with type 27 stays on the
                                    // 26/27 pair; otherwise no MAC gives 28 and a MAC gives 21.
                                    if (startParameterBean.getDeviceClass() == 71) {//外部遥控器
                                        startParameterBean.setStartType(26);
                                    } else if (startParameterBean.getStartType() == 26 || startParameterBean.getStartType() == 27) {//外部遥控器保持
                                        startParameterBean.setStartType(26);
                                    } else {//内部遥控
                                        if (StringUtil.isEmpty(startParameterBean.getDeviceMac())) {//模式
                                            startParameterBean.setStartType(28);
                                        } else {//内部遥控器
                                            startParameterBean.setStartType(21);
                                        }
                                    }
                                } else {//关闭
                                    // The off branch mirrors the on branch, using 27, 29 and 22.
                                    if (startParameterBean.getDeviceClass() == 71) {//外部遥控器
                                        startParameterBean.setStartType(27);
                                    } else if (startParameterBean.getStartType() == 26 || startParameterBean.getStartType() == 27) {//外部遥控保持
                                        startParameterBean.setStartType(27);
                                    } else {
                                        if (StringUtil.isEmpty(startParameterBean.getDeviceMac())) {//模式
                                            startParameterBean.setStartType(29);
                                        } else {//内部遥控器
                                            startParameterBean.setStartType(22);
                                        }
                                    }
                                }
                                // On/off conditions carry no value, so any earlier value is
                                // cleared.
                                startParameterBean.setStartString("");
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
     * 获取列表对应的参数
     */
    public StartParameterBean getStartParameterBean() {
        // Returns the bean edited in place, or null when the arguments carried none.
        return startParameterBean;
    }

}
