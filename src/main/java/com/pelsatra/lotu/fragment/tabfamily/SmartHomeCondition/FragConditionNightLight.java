/*
 * Marks a smart-home mode condition as the night-light kind: when the arguments carry a
 * StartParameterBean, its start type is set to 23 as soon as the view is created, with no further
 * input from the user.
 */
package com.pelsatra.lotu.fragment.tabfamily.SmartHomeCondition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.BaseBean;
import com.pelsatra.lotu.database.model.StartParameterBean;

/**
 * 智能家居，添加模式，条件选择，夜灯
 */
public class FragConditionNightLight extends BaseFragment {

    private BaseBean baseBean;

    private StartParameterBean startParameterBean;

    /**
     * 创建界面布局
     */
    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_smart_home_condition_nightlight, null);
        return view;
    }

    /**
     * 绑定事件及初始化值
     */
    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey("startParameterBean")) {//初始化值
            startParameterBean = (StartParameterBean) getArguments().getSerializable("startParameterBean");
            // The type is written without looking at its earlier value, so whatever type the bean
            // had is replaced by 23.
            startParameterBean.setStartType(23);
        }
    }

    /**
     * 点击事件接驳
     */
    @Override
    public void onClick(View v) {
    }
}
