/*
 * The main screen keeps one page fragment per AppFrame tab and builds a bottom bar with one view
 * per tab. Choosing a tab sets curPage, and showPage adds that page as a child fragment. Every
 * other page that is on screen is stopped, removed and replaced in the list by a new instance of
 * its tab's class. refreshView and stopView from the host's fragment stack are passed on to the
 * current page. The static field points to the FragMain built last, so other code can reach it
 * without a reference.
 */
package com.ixrelix.core.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelix.core.activity.BaseActivity;
import com.ixrelix.core.frame.AppFrame;
import com.pelsatra.lotu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: one page per AppFrame tab over a bottom tab bar. A page that is left is removed
 * and a new one takes its place, so a page is built anew each time it is chosen.
 */
public class FragMain extends BaseFragment {
    /**
     * Set by each constructor and cleared in onDestroy only while it still points to the destroyed
     * instance, so a newer FragMain is not lost.
     */
    private static FragMain fragMain;

    /**
     * Indexed like AppFrame's tab list; a slot is swapped for a new instance whenever its page
     * leaves the screen.
     */
    private final List<BaseFragment> pages = new ArrayList<BaseFragment>();

    private final List<View> tabViews = new ArrayList<View>();

    private int curPage = 0;

    public static FragMain getFragMain() {
        return fragMain;
    }

    public FragMain() {
        fragMain = this;
        for (AppFrame.TabItem tab : AppFrame.getAppFrame().getTabs()) {
            pages.add(AppFrame.newFrag(tab.fragClass));
        }
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_main, container, false);
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout foot = (LinearLayout) view.findViewById(R.id.frag_main_foot);
        // The view can be built again for the same fragment, so old tab views are dropped before
        // the bar is rebuilt.
        foot.removeAllViews();
        tabViews.clear();
        List<AppFrame.TabItem> tabs = AppFrame.getAppFrame().getTabs();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < tabs.size(); i++) {
            View tabView = inflater.inflate(R.layout.item_foot_menu, foot, false);
            ((TextView) tabView.findViewById(R.id.bottom_text)).setText(tabs.get(i).name);
            final int index = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    whichPage(index);
                }
            });
            // A zero width with weight 1 makes every tab the same width.
            foot.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tabView);
        }
        // The transaction is not run at once here; the current page's view is still null when
        // onViewCreated then calls refreshView, so that call skips it.
        showPage(false);
    }

    /**
     * Shows page n and marks its tab.
     */
    public void whichPage(int n) {
        // An index out of range is ignored and curPage stays as it was.
        if (n < 0 || n >= pages.size()) {
            return;
        }
        curPage = n;
        // Before the view exists only curPage is stored; onCoreViewCreated shows that page later.
        if (getView() != null) {
            showPage(true);
        }
    }

    private void showPage(boolean now) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            BaseFragment page = pages.get(i);
            // A null slot is skipped.
            if (page == null) {
                continue;
            }
            if (i == curPage) {
                if (!page.isAdded()) {
                    ft.add(R.id.frag_main_layout, page);
                }
            } else if (page.isAdded()) {
                page.stopView();
                ft.remove(page);
                // Example with three tabs going from page 0 to page 2: page 0 is stopped and
                // removed, slot 0 gets a new instance, and page 2 is added.
                pages.set(i, AppFrame.newFrag(AppFrame.getAppFrame().getTabs().get(i).fragClass));
            }
        }
        ft.commitAllowingStateLoss();
        if (now) {
            // Runs the transaction now, so the chosen page is added before whichPage returns.
            fm.executePendingTransactions();
        }
        changeMenuStatus(curPage);
    }

    public int getCurPage() {
        return curPage;
    }

    /**
     * Marks tab n as the chosen one and shows each tab's message tip.
     */
    public void changeMenuStatus(int n) {
        List<AppFrame.TabItem> tabs = AppFrame.getAppFrame().getTabs();
        // Bounded by both lists, so a tab missing from either list is skipped.
        for (int i = 0; i < tabViews.size() && i < tabs.size(); i++) {
            AppFrame.TabItem tab = tabs.get(i);
            View tabView = tabViews.get(i);
            ((ImageView) tabView.findViewById(R.id.bottom_image)).setImageResource(i == n ? tab.iconOn : tab.iconOff);
            ((TextView) tabView.findViewById(R.id.bottom_text)).setTextColor(i == n ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x75, 0x75, 0x75));
            TextView tip = (TextView) tabView.findViewById(R.id.bottom_msg);
            tip.setText(tab.msgCount);
            tip.setVisibility(tab.showTip ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The page shown.
     */
    public BaseFragment getCurrentFragment() {
        return curPage < pages.size() ? pages.get(curPage) : null;
    }

    /**
     * The page, or the open screen, of class cls.
     */
    public BaseFragment getFrag(Class<?> cls) {
        // Pages are searched before the host's fragment stack, which is searched from the bottom,
        // so the first match found is returned.
        for (BaseFragment page : pages) {
            if (cls.isInstance(page)) {
                return page;
            }
        }
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            for (BaseFragment frag : ((BaseActivity) activity).getFragStack()) {
                if (cls.isInstance(frag)) {
                    return frag;
                }
            }
        }
        return null;
    }

    @Override
    public void refreshView() {
        BaseFragment page = getCurrentFragment();
        // Refreshes the page only once its view exists.
        if (page != null && page.getView() != null) {
            page.refreshView();
        }
    }

    @Override
    public void stopView() {
        BaseFragment page = getCurrentFragment();
        if (page != null && page.getView() != null) {
            page.stopView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragMain == this) {
            fragMain = null;
        }
    }
}
