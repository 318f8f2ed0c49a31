package com.ixrelix.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixrelix.core.activity.BaseActivity;
import com.ixrelix.core.utils.LogUtils;
import com.pelsatra.lotu.R;

import java.net.InetSocketAddress;

import roboguice.fragment.RoboFragment;

/**
 * Base of every screen. onCoreCreateView inflates the layout and onCoreViewCreated wires it,
 * after the @InjectView fields are filled. Every clickable view with an id in the layout gets the
 * fragment as its OnClickListener, so onClick(View) switches on the ids. The layout's title bar
 * (app_left, app_title, app_right, or the parent fragment's when the layout has none) is set
 * through setTitle and setTitleLeftVisiable / setTitleRightVisiable. Screens are opened with
 * showFrag and closed with onBack on the host BaseActivity's fragment stack.
 */
public abstract class BaseFragment extends RoboFragment implements View.OnClickListener {
    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    protected TextView titleLeft;

    protected TextView titleText;

    protected TextView titleRight;

    public abstract View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onCoreViewCreated(View view, Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCoreCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle(view);
        bindClick(view);
        onCoreViewCreated(view, savedInstanceState);
        // A new screen is refreshed once right after it is wired, as when it shows again.
        refreshView();
    }

    private void initTitle(View view) {
        titleLeft = textView(view.findViewById(R.id.app_left));
        titleText = textView(view.findViewById(R.id.app_title));
        titleRight = textView(view.findViewById(R.id.app_right));
        Fragment parent = getParentFragment();
        if (titleLeft == null && titleText == null && titleRight == null && parent instanceof BaseFragment) {
            titleLeft = ((BaseFragment) parent).titleLeft;
            titleText = ((BaseFragment) parent).titleText;
            titleRight = ((BaseFragment) parent).titleRight;
        }
    }

    private static TextView textView(View view) {
        return view instanceof TextView ? (TextView) view : null;
    }

    private void bindClick(View view) {
        if (view instanceof AdapterView) {
            return;
        }
        if (view.isClickable() && view.getId() != View.NO_ID) {
            view.setOnClickListener(this);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindClick(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Called when the screen shows again or its data changed.
     */
    public void refreshView() {
    }

    /**
     * Called when another screen covers this one.
     */
    public void stopView() {
    }

    /**
     * A message from the TCP server.
     */
    public void readMsg(Object msg) {
    }

    public void readMsg(Object... msg) {
    }

    /**
     * A UDP packet and where it came from, handed on as readMsg(msg, address) to the screens
     * that take it in the varargs form.
     */
    public void readMsg(Object msg, InetSocketAddress address) {
        readMsg(new Object[]{msg, address});
    }

    /**
     * The bundle a screen closed with back2LastFrag handed back.
     */
    public void onResult(Bundle bundle) {
    }

    private BaseActivity host() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        LogUtils.e(TAG, "no BaseActivity host");
        return null;
    }

    public void showFrag(BaseFragment frag) {
        BaseActivity host = host();
        if (host != null) {
            host.showFrag(frag);
        }
    }

    /**
     * Closes the top screen. Returns false when there is none below it to go back to.
     */
    public boolean onBack() {
        return back2LastFrag(null);
    }

    /**
     * Goes back to the open screen of class cls.
     */
    public boolean onBack(Class<?> cls) {
        BaseActivity host = host();
        return host != null && host.backToFrag(cls);
    }

    /**
     * Closes the top screen and hands bundle to the one below (its onResult).
     */
    public boolean back2LastFrag(Bundle bundle) {
        BaseActivity host = host();
        return host != null && host.back2LastFrag(bundle);
    }

    public void showProgressDialog() {
        showProgressDialog(TAG);
    }

    public void showProgressDialog(String tag) {
        BaseActivity host = host();
        if (host != null) {
            host.showProgressDialog(tag);
        }
    }

    public void closeProgressDialog() {
        closeProgressDialog(TAG);
    }

    public void closeProgressDialog(String tag) {
        BaseActivity host = host();
        if (host != null) {
            host.closeProgressDialog(tag);
        }
    }

    public void closeProgressAllDialog() {
        BaseActivity host = host();
        if (host != null) {
            host.closeAllProgressDialog();
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setTitleLeftVisiable(boolean visible, String text) {
        setTitleLeftVisiable(visible, text, null);
    }

    /**
     * background, when not null, replaces the button's background.
     */
    public void setTitleLeftVisiable(boolean visible, String text, Drawable background) {
        setTitleButton(titleLeft, visible, text, background);
    }

    public void setTitleRightVisiable(boolean visible, String text) {
        setTitleRightVisiable(visible, text, null);
    }

    public void setTitleRightVisiable(boolean visible, String text, Drawable background) {
        setTitleButton(titleRight, visible, text, background);
    }

    private static void setTitleButton(TextView button, boolean visible, String text, Drawable background) {
        if (button == null) {
            return;
        }
        button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        button.setText(text);
        if (background != null) {
            button.setBackgroundDrawable(background);
        }
    }
}
