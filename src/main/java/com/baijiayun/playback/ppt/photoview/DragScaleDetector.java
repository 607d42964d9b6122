/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on a PhotoGestureListener.
 * onTouchEvent first feeds each event to an Android ScaleGestureDetector and then to
 * handleTouchEvent. handleTouchEvent tracks one active pointer, latches a drag once movement
 * passes the system touch slop, and reports fling velocity when the finger lifts. The active
 * pointer id, its cached index, the last touch position and a VelocityTracker are shared across
 * events, so events must arrive in stream order, starting with ACTION_DOWN. setBlocked makes the
 * detector ignore events entirely.
 */
package com.baijiayun.playback.ppt.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 监听拖动和缩放事件
 */
class DragScaleDetector {

    private static final int INVALID_POINTER_ID = -1;

    /**
     * Slop and fling threshold come from ViewConfiguration already scaled to the device density,
     * in pixels and in pixels per second.
     */
    private final float touchSlop;
    private final float minFlingVelocity;

    private final ScaleGestureDetector scaleDetector;

    PhotoGestureListener listener;

    private float lastTouchX;
    private float lastTouchY;

    private boolean isDragging;

    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Index of activePointerId in the most recent event, recomputed after every event.
     * findPointerIndex yields -1 when the id is absent, which makes getActiveX and getActiveY fall
     * back to the first pointer.
     */
    private int activePointerIndex = 0;

    private boolean blocked = false;

    private VelocityTracker velocityTracker;

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return isDragging;
    }

    /**
     * Reads x of the active pointer; any exception from a stale or -1 index falls back to the
     * primary pointer's x.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    /**
     * 处理滑动事件
     * @param ev 待处理触摸事件
     * @return 始终返回 true
     */
    private boolean handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    // 记录touch历史信息
                    velocityTracker.addMovement(ev);
                }
                lastTouchX = getActiveX(ev);
                lastTouchY = getActiveY(ev);
                isDragging = false;
                break;

            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                if (isDragging && velocityTracker != null) {
                    lastTouchX = getActiveX(ev);
                    lastTouchY = getActiveY(ev);
                    // 记录touch历史信息
                    velocityTracker.addMovement(ev);
                    // Units of 1000 give velocities in pixels per second, matching the unit of
                    // minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    // 获取x,y方向的速度
                    float vX = velocityTracker.getXVelocity();
                    float vY = velocityTracker.getYVelocity();
                    // 如果速度足够快,触发fling
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = ActionPointerUtil.getPointerIndex(ev.getAction());
                int pointerId = ev.getPointerId(pointerIndex);
                // When the tracked finger lifts, tracking moves to whichever of the first two
                // pointers remains. The last position is reset to that finger, so the next move
                // delta does not jump by the distance between the fingers.
                if (pointerId == activePointerId) {
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float x = getActiveX(ev);
                float y = getActiveY(ev);
                float dx = x - lastTouchX, dy = y - lastTouchY;

                // lastTouch is not updated before the drag latches, so distance accumulates from
                // the down point. Moves of dx 3 and dy 4 give 5, which is below a slop of 8, and
                // counting continues until the total reaches the slop.
                if (!isDragging) {
                    // 如果滑动距离够大，认为它不是一个正常点击
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    listener.onDrag(dx, dy);

                    lastTouchX = x;
                    lastTouchY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
        }
        // 处理超出index情况
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }

    DragScaleDetector(Context context, PhotoGestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureListener(this);
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Blocked events return false, so they are left unconsumed. An IllegalArgumentException
        // from either detector is swallowed, and the event still counts as handled.
        if (blocked) return false;
        try {
            scaleDetector.onTouchEvent(ev);
            return handleTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
