/*
 * Pages a row of children horizontally with a Scroller, one child per layout width. onMeasure
 * forces every child to the layout's size, and onLayout places the non-GONE ones edge to edge.
 * curScreen is the page index shared by onMeasure, the touch handlers and snapToScreen. A drag is
 * claimed in onInterceptTouchEvent once it passes the touch slop. onTouchEvent then follows it
 * pixel by pixel and settles it on release by fling speed or by the nearest page, and
 * computeScroll steps the snap animation frame by frame.
 */
package com.ixrelix.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each as wide as the layout, and shows one at a time. A
 * horizontal swipe (while scrolling is enabled) moves to the next or previous child; the listener
 * hears the index of the child shown.
 */
public class ScrollLayout extends ViewGroup {
    /**
     * Fling speed in pixels per second, since the tracker is computed over 1000 ms. A faster
     * release turns one page however short the drag was. The value is not scaled by screen
     * density.
     */
    private static final int SNAP_VELOCITY = 600;

    /**
     * Drives the snap animation; computeScroll reads its position, and onMeasure re-pins the
     * scroll only once it has finished.
     */
    private final Scroller scroller;
    /**
     * Horizontal distance in pixels from downX a finger must pass before the layout takes the
     * gesture from its children.
     */
    private final int touchSlop;
    /**
     * Obtained on the first touch event and recycled on up or cancel, so it exists only during a
     * gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * Changed only by snapToScreen, which clamps it to 0..childCount-1.
     */
    private int curScreen = 0;
    private float lastMotionX;
    private float downX;
    /**
     * True while the layout owns the gesture; onInterceptTouchEvent returns it.
     */
    private boolean dragging = false;
    private boolean isScroll = true;
    private OnViewChangeListener onViewChangeListener;

    public interface OnViewChangeListener {
        void OnViewChange(int view);
    }

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        this.onViewChangeListener = listener;
    }

    public int getCurScreen() {
        return curScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Re-pins the scroll to the current page after a size change, e.g. page 2 at width 1080
        // gives scrollX 2160. It is skipped mid-animation so the snap is not cut short.
        if (scroller.isFinished()) {
            scrollTo(curScreen * width, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
    }

    /**
     * Scrolls to child whichScreen and tells the listener when the shown child changes.
     */
    public void snapToScreen(int whichScreen) {
        // Clamps the target: -1 becomes 0, and an index past the end becomes the last child. With
        // no children the target is 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // Pixels still to travel, e.g. target 2 at width 1080 from scrollX 1900 gives 260.
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            // The duration equals the distance, one millisecond per pixel, so 260 px takes 260 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
            invalidate();
        }
        // The listener fires only when the page index changes, not when the scroll returns to the
        // same page.
        if (whichScreen != curScreen) {
            curScreen = whichScreen;
            if (onViewChangeListener != null) {
                onViewChangeListener.OnViewChange(curScreen);
            }
        }
    }

    private void snapToDestination() {
        int width = getWidth();
        if (width > 0) {
            // Adding half a width before integer division rounds to the nearest page: scrollX 1700
            // at width 1080 gives (1700+540)/1080 = 2. A zero width skips the snap.
            snapToScreen((getScrollX() + width / 2) / width);
        }
    }

    @Override
    public void computeScroll() {
        // While the animation runs, postInvalidate schedules another frame, which calls
        // computeScroll again until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = ev.getX();
                // A touch during a snap animation claims the gesture at once, so the finger
                // catches the moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts; vertical movement alone does not make the
                // layout take the gesture.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Restarts the delta from here, so the first scroll step does not include the
                    // slop already travelled.
                    lastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isScroll) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping the animation leaves the page where the finger caught it, and the drag
                // continues from that offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta, scrolling toward higher pages.
                int deltaX = (int) (lastMotionX - x);
                int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                // Keeps scrolling between the first and last page: 3 children at width 1080 allow
                // 0..2160, and with no children only 0.
                int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
                scrollTo(newX, 0);
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // A fast rightward fling (positive velocity) goes back one page from curScreen and
                // a fast leftward one goes forward. A slow release, or a fling at either end,
                // snaps to the nearest page.
                if (velocityX > SNAP_VELOCITY && curScreen > 0) {
                    snapToScreen(curScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
                    snapToScreen(curScreen + 1);
                } else {
                    snapToDestination();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
