/*
 * Shows the infrared condition layout for a smart-home mode; it reads no arguments, keeps no state
 * and ignores clicks.
 */
package com.pelsatra.lotu.fragment.tabfamily.SmartHomeCondition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;

/**
 * 智能家居，添加模式，条件选择，红外界面
 */
public class FragConditionInfrared extends BaseFragment {

    /**
     * 创建界面布局
     */
    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout parameters are applied to the root.
        View view = inflater.inflate(R.layout.frag_smart_home_action_infrared, null);
        return view;
    }

    /**
     * 绑定事件及初始化值
     */
    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * 点击事件接驳
     */
    @Override
    public void onClick(View v) {
    }
}
