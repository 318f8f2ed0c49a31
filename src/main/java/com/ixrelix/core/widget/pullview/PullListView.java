/*
 * Adds pull-to-refresh and load-more to a ListView through one header row and one footer row built
 * in the constructor. onTouchEvent grows the header as the finger pulls down at the top. On
 * release it either starts a refresh or collapses the header, and a long upward drag ending on the
 * last row also starts a load. refreshing and loading block repeat requests until the caller ends
 * them with stopRefresh and stopLoadMore. setHeaderHeight is where the header is resized and its
 * text chosen.
 */
package com.ixrelix.core.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull to refresh and load more. Pulling the list down past its header asks the
 * listener for onRefresh until stopRefresh(); dragging up at the end of the list, or tapping the
 * footer, asks for onLoadMore until stopLoadMore(...).
 */
public class PullListView extends ListView {
    /**
     * The header grows by the finger's travel divided by this, so a 90 px pull opens 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private final TextView headerText;
    private final TextView footerText;
    /**
     * 60 dp in pixels, e.g. 180 at density 3. It is the header height that triggers a refresh, the
     * footer's height, and the upward drag needed for load more.
     */
    private final int triggerHeight;

    private OnListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing = false;
    private boolean loading = false;
    /**
     * Raw Y of the previous move; -1 means no down was seen since the last release.
     */
    private float lastY = -1;
    private float downY = -1;
    /**
     * Current header height in pixels, never below 0.
     */
    private int headerHeight = 0;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        // The header text starts at height 0, so the header takes no space until pulled.
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText("查看更多");
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Taps on the footer text run startLoadMore, which ignores them while loading or disabled.
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, triggerHeight));
        addFooterView(footer, null, false);
    }

    public void setOnListViewListener(OnListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Turning refresh off also drops a refresh in progress and hides the header, without
        // telling the listener.
        if (!enable) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Only the text is hidden; the footer row stays in the list.
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    /**
     * allLoaded tells the footer that there is nothing more to load.
     */
    public void stopLoadMore(boolean allLoaded) {
        loading = false;
        footerText.setText(allLoaded ? "已全部加载" : "查看更多");
    }

    private void setHeaderHeight(int height) {
        // Clamps the negative heights an upward drag produces to 0.
        headerHeight = Math.max(0, height);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = headerHeight;
        headerText.setLayoutParams(lp);
        // While refreshing the text stays on the refreshing label; otherwise it switches between
        // the two pull labels at triggerHeight.
        if (refreshing) {
            headerText.setText("正在刷新...");
        } else {
            headerText.setText(headerHeight >= triggerHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void startRefresh() {
        refreshing = true;
        // Holds the header open at exactly triggerHeight while the refresh runs.
        setHeaderHeight(triggerHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Refuses a second request until stopLoadMore clears loading.
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the measured Y steady while the growing header
                // shifts the rows.
                lastY = downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no down seen starts tracking from itself.
                if (lastY < 0) {
                    lastY = downY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls only at the top of the list, and only while moving down or with the header
                // already open, so pushing back up shrinks it. A 36 px move down adds 20 px.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight(headerHeight + (int) (deltaY / PULL_RATIO));
                    // Keeps the list at the top and returns without calling ListView, so the list
                    // itself does not scroll.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An open header at or past triggerHeight starts a refresh on release; a shorter
                // one collapses.
                if (pullRefreshEnable && !refreshing && headerHeight > 0) {
                    if (headerHeight >= triggerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pullLoadEnable && downY - ev.getRawY() > triggerHeight
                        && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                // Resets both marks, so the next gesture starts fresh.
                lastY = downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
