package com.ixrelix.core.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.ixrelix.core.app.CoreAppManager;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.fragment.FragMain;
import com.ixrelix.core.frame.AppFrame;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;

import java.net.InetSocketAddress;

/**
 * The main frame: FragMain (the tabs of AppFrame) at the bottom of the fragment stack, the other
 * screens shown over it, and AppFrame's menu fragment in a drawer opened by showMenu().
 * Subclasses receive the TCP and UDP messages through readMsg.
 */
public abstract class MainActivity extends BaseActivity {

    protected FragMain fragMain;

    private DrawerLayout drawerLayout;

    private BaseFragment menuFrag;

    private long lastBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);

        menuFrag = AppFrame.getAppFrame().newMenuFrag();
        if (menuFrag != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.menu_left_frag, menuFrag).commitAllowingStateLoss();
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        fragMain = new FragMain();
        showFrag(fragMain);
    }

    @Override
    protected int getFragContainerId() {
        return R.id.fl_home_content;
    }

    /**
     * Opens the side menu, refreshed first.
     */
    public void showMenu() {
        if (menuFrag == null) {
            return;
        }
        try {
            if (menuFrag.getView() != null) {
                menuFrag.refreshView();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "refresh menu: " + e);
        }
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * A screen opened from the side menu closes the menu.
     */
    @Override
    public void showFrag(BaseFragment frag) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        super.showFrag(frag);
    }

    /**
     * Sets the side menu's background.
     */
    public void setBackgroundResource(int resid) {
        View menu = findViewById(R.id.menu_left_frag);
        if (menu != null) {
            menu.setBackgroundResource(resid);
        }
    }

    /**
     * Back closes the side menu, then goes to the top fragment. On the main screen itself a
     * second back within two seconds exits.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }
        BaseFragment cur = getCurrentFragment();
        if (cur != null && cur.onBack()) {
            return;
        }
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis();
            LsToast.show(mContext, "再按一次退出程序");
        } else {
            exitApplication();
        }
    }

    public void exitApplication() {
        CoreAppManager.AppExit(this);
    }

    /**
     * A message from the TCP server.
     */
    public abstract void readMsg(Object msg);

    /**
     * A UDP packet and where it came from.
     */
    public abstract void readMsg(Object msg, InetSocketAddress inetSocketAddress);
}
