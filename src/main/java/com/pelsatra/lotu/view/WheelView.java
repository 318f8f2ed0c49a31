/*
 * Shows a vertical list of text rows inside a ScrollView whose height is fixed to 2 × offset + 1
 * rows, so the middle row is the selection. setItems pads the list with offset blank rows at each
 * end, letting the first and last items reach the middle. While the list scrolls, onScrollChanged
 * recolours the row nearest the middle. After the finger lifts, scrollerTask polls until the
 * scroll position stops changing, then snaps to a whole row and reports it.
 */
package com.pelsatra.lotu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的文字列表，中间一行为选中项，上下各显示 offset 行。滚动停下后对齐到
 * 最近的一行并通知 OnWheelViewListener。通知里的 selectedIndex 含上方的 offset 个空行，
 * 即第一项为 offset。
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int COLOR_SELECTED = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_NORMAL = Color.rgb(0xBB, 0xBB, 0xBB);

    private LinearLayout views;
    /** The items with offset blank rows before and after them. */
    private final List<String> items = new ArrayList<String>();
    private int offset = 1;
    /** The selection asked for by setSeletion, as an index of the caller's list. */
    private int selection = 0;
    /** The selected row, counting the blank rows above. */
    private int selectedIndex = 1;
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;

    private int lastScrollY;
    /**
     * Re-posts itself every 50 ms until two reads of scrollY agree, so a fling that continues
     * after the finger lifts is waited out before snapping.
     */
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            // Rounds to the nearest row. With 120-pixel rows and y = 250, divided is 2 and
            // remainder 10, so it scrolls back to 240. With y = 190, the remainder 70 is over half
            // a row and also rounds up to row 2.
            int remainder = y % itemHeight;
            int divided = y / itemHeight;
            if (remainder > itemHeight / 2) {
                divided++;
            }
            if (remainder != 0) {
                smoothScrollTo(0, divided * itemHeight);
            }
            selectedIndex = divided + offset;
            refreshItemColors();
            // The bound keeps the trailing blank rows from being reported.
            if (onWheelViewListener != null && selectedIndex < items.size() - offset) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        // Rows are 40 dp high, converted to pixels for this screen.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /** Rows shown above and below the selected one. */
    public void setOffset(int offset) {
        // The padding is added in setItems and the height in onMeasure, so call this before
        // setItems.
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        requestLayout();
        // Reapplies the last requested selection to the new rows.
        setSeletion(selection);
    }

    /** Selects item position of the list (without the blank rows). */
    public void setSeletion(int position) {
        selection = position;
        int count = items.size() - 2 * offset;
        // Clamps into the caller's list, so position 9 of 5 items becomes 4. An empty list leaves
        // the position as given.
        if (count > 0) {
            position = Math.max(0, Math.min(position, count - 1));
        }
        selectedIndex = position + offset;
        final int y = position * itemHeight;
        scrollTo(0, y);
        // The scroll is repeated after the pending layout, when the rows have their height and the
        // ScrollView can scroll that far.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
        refreshItemColors();
    }

    /** The selected item; "" while there are none. */
    public String getSeletedItem() {
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return "";
        }
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(COLOR_NORMAL);
        return tv;
    }

    private void refreshItemColors() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With offset 1 the view is three rows tall, whatever height the parent offers.
        int height = itemHeight * (offset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Adding half a row rounds t to the nearest row, matching the snap in scrollerTask.
        int position = (t + itemHeight / 2) / itemHeight;
        if (position + offset != selectedIndex && position + offset < items.size() - offset) {
            selectedIndex = position + offset;
            refreshItemColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            // Cancels a poll already queued, so only one chain of polls runs.
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }
}
