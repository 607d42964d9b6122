/*
 * Provides the scroll view that holds the blackboard. It can block all scrolling, or require two
 * fingers, and it reports a 0..1 scroll ratio once scrolling settles. A touch-up starts polling
 * scrollY every 100 ms. When two polls match, it tells the listener the position as a share of the
 * scrollable range.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class BlackboardScrollView extends ScrollView {

    /**
     * When false, the view only scrolls while a second finger is down.
     */
    private boolean isSingleFingerScrollEnable = true;
    /**
     * Once set there is no way to clear it; the view then ignores all touches, so children get
     * them all.
     */
    private boolean forbidScroll = false;
    /**
     * Polling interval in milliseconds for detecting that scrolling has stopped.
     */
    private int newCheckTime = 100;
    private Runnable scrollerTask;
    private ScrollViewListener scrollViewListener;

    private GestureDetector gestureDetector;
    boolean doubleFingerConfirmed = false;
    /**
     * scrollY at the previous poll, compared with the current value to detect a stop.
     */
    private int initialPosition;
    private boolean isFling = false;

    public BlackboardScrollView(Context context) {
        this(context, null);
    }

    public BlackboardScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlackboardScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Compares scrollY now with the last sample; if they match it reports the ratio, e.g.
        // scrollY 500 with a range of 2000 gives 0.25, otherwise it samples again after
        // newCheckTime.
        scrollerTask = () -> {
            int newPosition = getScrollY();
            if (initialPosition - newPosition == 0) {//has stopped
                float ratio = newPosition / (float) getScrollViewHeight() ;
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollStopped(ratio);
                }
            } else {
                initialPosition = getScrollY();
                BlackboardScrollView.this.postDelayed(scrollerTask, newCheckTime);
            }
        };
        // gestureListener is a field initializer, so it is already set here: initializers run
        // right after super() and before the rest of this body.
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * This constructor does not create scrollerTask or gestureDetector.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BlackboardScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getScrollViewHeight() {
        // Scrollable range is the last child's bottom minus the viewport height, e.g. 3000 - 1000
        // = 2000.
        View view = getChildAt(getChildCount() - 1);
        return view.getBottom() - getHeight();
    }

    private GestureDetector.OnGestureListener gestureListener = new ScrollGestureListener(this);


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (forbidScroll) {
            return false;
        }
        // A second pointer down marks a two-finger gesture; lifting any extra pointer ends it.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            doubleFingerConfirmed = true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            doubleFingerConfirmed = false;
        }
        gestureDetector.onTouchEvent(ev);
        // ScrollView only gets to intercept, and so scroll, if single-finger scrolling is on or
        // two fingers are down; otherwise the touch goes to the whiteboard.
        if (isSingleFingerScrollEnable || doubleFingerConfirmed) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (forbidScroll) {
            return false;
        }
        // getAction() matches ACTION_UP only for the final finger lifting, so polling starts once
        // per gesture.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            doubleFingerConfirmed = false;
            startScrollTask();
        }
        return super.onTouchEvent(ev);
    }

    public void setForbidScroll() {
        this.forbidScroll = true;
    }

    public void setScrollEnable(boolean enable) {
        isSingleFingerScrollEnable = enable;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface ScrollViewListener {

        void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt);

        void onScrollStopped(float ratio);
    }

    /**
     * Samples the start position first, so the first poll measures movement from this moment.
     */
    public void startScrollTask() {
        initialPosition = getScrollY();
        BlackboardScrollView.this.postDelayed(scrollerTask, newCheckTime);
    }

}
