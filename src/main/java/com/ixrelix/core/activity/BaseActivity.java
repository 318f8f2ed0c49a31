package com.ixrelix.core.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixrelix.core.app.CoreAppManager;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of every activity. It keeps the activity in CoreAppManager's stack, holds a stack of
 * BaseFragments shown one over the other (the top one is visible, back closes it), and the
 * progress dialogs the fragments open by tag.
 */
public class BaseActivity extends RoboFragmentActivity {
    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    private final List<BaseFragment> fragStack = new ArrayList<BaseFragment>();

    private final Map<String, ProgressDialog> progressDialogs = new HashMap<String, ProgressDialog>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        CoreAppManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        closeAllProgressDialog();
        CoreAppManager.removeActivity(this);
        super.onDestroy();
    }

    /**
     * The view the stacked fragments are added to.
     */
    protected int getFragContainerId() {
        return android.R.id.content;
    }

    /**
     * The fragment on top of the stack, or null.
     */
    public BaseFragment getCurrentFragment() {
        return fragStack.isEmpty() ? null : fragStack.get(fragStack.size() - 1);
    }

    public List<BaseFragment> getFragStack() {
        return fragStack;
    }

    /**
     * Shows frag over the current fragment. A fragment that is already in the stack is shown by
     * closing every fragment above it.
     */
    public void showFrag(BaseFragment frag) {
        if (frag == null) {
            return;
        }
        if (fragStack.contains(frag)) {
            backToFrag(frag, null);
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        BaseFragment cur = getCurrentFragment();
        if (cur != null) {
            ft.hide(cur);
            try {
                cur.stopView();
            } catch (Exception e) {
                LogUtils.e(TAG, "stop " + cur.getClass().getSimpleName() + ": " + e);
            }
        }
        ft.add(getFragContainerId(), frag);
        ft.commitAllowingStateLoss();
        fragStack.add(frag);
    }

    /**
     * Closes the top fragment. The one below gets bundle through onResult (when not null) and is
     * refreshed. Returns false when there is no fragment below the top one.
     */
    public boolean back2LastFrag(Bundle bundle) {
        if (fragStack.size() < 2) {
            return false;
        }
        return backToFrag(fragStack.get(fragStack.size() - 2), bundle);
    }

    /**
     * Closes the fragments above the newest one of class cls. Returns false when there is none.
     */
    public boolean backToFrag(Class<?> cls) {
        for (int i = fragStack.size() - 2; i >= 0; i--) {
            if (cls.isInstance(fragStack.get(i))) {
                return backToFrag(fragStack.get(i), null);
            }
        }
        return false;
    }

    private boolean backToFrag(BaseFragment frag, Bundle bundle) {
        int index = fragStack.indexOf(frag);
        if (index < 0 || index == fragStack.size() - 1) {
            return false;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        while (fragStack.size() - 1 > index) {
            ft.remove(fragStack.remove(fragStack.size() - 1));
        }
        ft.show(frag);
        ft.commitAllowingStateLoss();
        try {
            if (bundle != null) {
                frag.onResult(bundle);
            }
            frag.refreshView();
        } catch (Exception e) {
            LogUtils.e(TAG, "refresh " + frag.getClass().getSimpleName() + ": " + e);
        }
        return true;
    }

    /**
     * The photo pages start the camera, gallery and crop from the activity, so their results
     * are handed to the fragment on top.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment cur = getCurrentFragment();
        if (cur != null) {
            cur.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back goes to the top fragment first; only when it does not handle it does the activity go
     * back.
     */
    @Override
    public void onBackPressed() {
        BaseFragment cur = getCurrentFragment();
        if (cur != null && cur.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    public void showProgressDialog(String tag) {
        ProgressDialog dialog = progressDialogs.get(tag);
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在加载...");
            dialog.setCanceledOnTouchOutside(false);
            progressDialogs.put(tag, dialog);
        }
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void closeProgressDialog(String tag) {
        ProgressDialog dialog = progressDialogs.remove(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void closeAllProgressDialog() {
        for (ProgressDialog dialog : progressDialogs.values()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        progressDialogs.clear();
    }
}
