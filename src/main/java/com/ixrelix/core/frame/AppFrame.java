package com.ixrelix.core.frame;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.fragment.FragMain;
import com.ixrelix.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the main frame shows, as the app registers it: the tabs of FragMain's bottom bar (page,
 * name, icons, message tip) and the fragment of the side menu.
 */
public class AppFrame {
    private static final String TAG = AppFrame.class.getSimpleName();

    private static AppFrame appFrame;

    private final List<TabItem> tabs = new ArrayList<TabItem>();

    private Class<? extends BaseFragment> menuClass;

    public static synchronized AppFrame getAppFrame() {
        if (appFrame == null) {
            appFrame = new AppFrame();
        }
        return appFrame;
    }

    /**
     * Adds a tab; its index is the order of the calls.
     */
    public AppFrame addTab(Class<? extends BaseFragment> fragClass, String name, int iconOn, int iconOff) {
        tabs.add(new TabItem(fragClass, name, iconOn, iconOff));
        return this;
    }

    /**
     * The fragment MainActivity.showMenu() opens.
     */
    public AppFrame setMenu(Class<? extends BaseFragment> menuClass) {
        this.menuClass = menuClass;
        return this;
    }

    public List<TabItem> getTabs() {
        return tabs;
    }

    public BaseFragment newMenuFrag() {
        return menuClass == null ? null : newFrag(menuClass);
    }

    public static BaseFragment newFrag(Class<? extends BaseFragment> fragClass) {
        try {
            return fragClass.newInstance();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot create " + fragClass.getName() + ": " + e);
            return null;
        }
    }

    /**
     * The text of the tip on the tab of fragClass.
     */
    public void setMessageCount(Class<? extends BaseFragment> fragClass, String count) {
        for (TabItem tab : tabs) {
            if (tab.fragClass.equals(fragClass)) {
                tab.msgCount = count;
            }
        }
        refreshTabs();
    }

    /**
     * Shows or hides the tip on tab index.
     */
    public void isShowMsgTip(int index, boolean show) {
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).showTip = show;
        }
        refreshTabs();
    }

    private void refreshTabs() {
        FragMain fragMain = FragMain.getFragMain();
        if (fragMain != null) {
            fragMain.changeMenuStatus(fragMain.getCurPage());
        }
    }

    public static class TabItem {
        public final Class<? extends BaseFragment> fragClass;
        public final String name;
        public final int iconOn;
        public final int iconOff;
        public String msgCount = "";
        public boolean showTip = false;

        TabItem(Class<? extends BaseFragment> fragClass, String name, int iconOn, int iconOff) {
            this.fragClass = fragClass;
            this.name = name;
            this.iconOn = iconOn;
            this.iconOff = iconOff;
        }
    }
}
