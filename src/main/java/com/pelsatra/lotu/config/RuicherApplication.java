/*
 * Runs at process start. It keeps the application as a static instance and context, then
 * constructs RuicherConfig, the TCP utility and the database helper. Last, it registers the main
 * screen's tabs and side menu with AppFrame.
 */
package com.pelsatra.lotu.config;

import android.content.Context;

import com.ixrelix.core.app.CoreApplication;
import com.ixrelix.core.database.DatabaseHelper;
import com.ixrelix.core.frame.AppFrame;
import com.ixrelix.core.net.tcp.CoreTcpUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.fragment.messagecenter.MsgCenterTabControl;
import com.pelsatra.lotu.fragment.slidemenu.FragSlideMenuFoot;
import com.pelsatra.lotu.fragment.tabcontrol.FragTabControl;
import com.pelsatra.lotu.fragment.tabfamily.FragTabFamily;

/**
 * 应用入口：初始化配置、TCP 工具、数据库，并注册主界面的三个标签页和侧滑菜单。
 */
public class RuicherApplication extends CoreApplication {
    private static final String TAG = RuicherApplication.class.getSimpleName();

    /**
     * Set in onCreate; null until the application has been created.
     */
    private static RuicherApplication instance;

    public static Context appContext;

    public static RuicherApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();

        // Built only for its side effect: the constructor fills RuicherConfig's static
        // FILE_USER_PHOTO and FILE_OPEN_ZIP paths.
        new RuicherConfig(this);
        CoreTcpUtil.getInstance(this);
        DatabaseHelper.getHelper(this);
        initFrame();
    }

    /**
     * Tab 0 devices, 1 smart scenes, 2 message center; the side menu. AppFrame outlives the
     * application object, so the tabs are registered once.
     */
    private void initFrame() {
        AppFrame appFrame = AppFrame.getAppFrame();
        if (appFrame.getTabs().isEmpty()) {
            appFrame.addTab(FragTabControl.class, "设备", R.mipmap.tab_hareware_on, R.mipmap.tab_hareware_off)
                    .addTab(FragTabFamily.class, "场景", R.mipmap.tab_family_on, R.mipmap.tab_family_off)
                    .addTab(MsgCenterTabControl.class, "消息", R.mipmap.tab_message_on, R.mipmap.tab_message_off);
        }
        // Unlike the tabs, the menu is set on every call, replacing any earlier one.
        appFrame.setMenu(FragSlideMenuFoot.class);
    }
}
