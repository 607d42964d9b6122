/*
 * Base for floating windows placed inside a layer. The constructor takes the router and lifecycle
 * from a GroupClassActivity host, builds the view with onCreateView, and routes every touch
 * through WindowTouchListener to onTouchEvent. onTouchEvent lets the GestureDetector handle taps
 * first, then drags by changing FrameLayout margins, clamped to the parent. moveTo either animates
 * the margins and may move the window to another z-index, or detaches the window and passes it to
 * another layer through ILayer.addWindow. On the activity's ON_DESTROY event, onDestroy releases
 * the presenter, the listener, the view and the router.
 */
package com.baijiayun.groupclassui.window;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.layer.ILayer;

public abstract class BaseWindow implements IWindow, LifecycleObserver {
    /**
     * Set to null by onDestroy; methods that check it return early after destruction.
     */
    public View view;
    protected GestureDetector gestureDetector;
    protected QueryPlus $;
    public IRouter iRouter;
    protected OnWindowRepositionListener onWindowRepositionListener;
    /**
     * Set by the constructor only when a router exists and the user is a teacher or assistant; it
     * controls whether drags move the window.
     */
    protected boolean allowTouch;
    /**
     * One animator moves both axes: it animates the left margin and computes the top margin from
     * its fraction.
     */
    private ValueAnimator animatorX;
    /**
     * lastX and lastY are the view-local touch point at ACTION_DOWN; the parent size is taken at
     * the same moment for clamping.
     */
    private int lastX, lastY, measuredParentHeight, measuredParentWidth;

    private Lifecycle lifecycle;
    private OnSingleTapListener onSingleTapListener;
    private OnDoubleTapListener onDoubleTapListener;

    private BasePresenter basePresenter;
    private boolean controllable = true;
    /**
     * 0 means no fixed order, so getOrderInLayer reports the view's actual index in its parent.
     */
    private int orderIndex = 0;
    /**
     * Target of the latest animation, used to jump straight there if a newer move interrupts it.
     */
    private int lastLeft;
    private int lastTop;

    @UiThread
    public BaseWindow(Context context) {
        // Any other context leaves iRouter and lifecycle null, so allowTouch ends up false and no
        // lifecycle events arrive.
        if (context instanceof GroupClassActivity) {
            iRouter = ((GroupClassActivity) context).getRouter();
            lifecycle = ((AppCompatActivity) context).getLifecycle();
            lifecycle.addObserver(this);
        }
        // Subclass onCreateView runs here, before subclass field initializers, so it can rely only
        // on iRouter and lifecycle.
        view = onCreateView(context);
        view.setOnTouchListener(new WindowTouchListener());
        $ = QueryPlus.with(view);
        gestureDetector = new GestureDetector(view.getContext(), new WindowGestureListener());
        allowTouch = iRouter != null && iRouter.getLiveRoom().isTeacherOrAssistant();
    }

    /**
     * Needs FrameLayout params on the view. If an animation is running, the window first jumps to
     * that animation's target and then cancels it, so the new animation starts from a settled
     * position. Example: top margin 100 moving to 300 is at 100 + 200 × 0.5 = 200 halfway through.
     */
    private void animateMoveTo(int targetX, int targetY) {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (animatorX != null && animatorX.isRunning()) {
            layoutParams.leftMargin = lastLeft;
            layoutParams.topMargin = lastTop;
            animatorX.cancel();
            if (view != null) {
                view.requestLayout();
            }
        }
        lastLeft = targetX;
        lastTop = targetY;

        final int startTopMargin = layoutParams.topMargin;
        final int deltaY = targetY - layoutParams.topMargin;

        animatorX = ValueAnimator.ofInt(layoutParams.leftMargin, targetX);
        animatorX.addUpdateListener(animation -> {
            layoutParams.leftMargin = (int) animation.getAnimatedValue();
            layoutParams.topMargin = (int) (startTopMargin + deltaY * animation.getAnimatedFraction());
            if (view != null) {
                view.requestLayout();
            } else {
                // Stops the animation if the window was destroyed while it was running.
                animation.cancel();
            }
        });
        animatorX.setDuration(400);
        animatorX.start();
    }

    public void bringToForeground() {
        if (view != null) {
            view.bringToFront();
        }
    }

    @Override
    public boolean controllable() {
        return controllable;
    }

    /**
     * Returns the fixed order when one is set, otherwise the view's current child index in its
     * parent.
     */
    @Override
    public int getOrderInLayer() {
        ViewGroup parent = getParentViewGroup();
        if (parent == null) {
            return orderIndex;
        }
        return orderIndex == 0 ? parent.indexOfChild(view) : orderIndex;
    }

    /**
     * Returns null when the window is destroyed, detached, or its parent is not a ViewGroup.
     */
    @Nullable
    public final ViewGroup getParentViewGroup() {
        if (view != null && (view.getParent()) != null && (view.getParent() instanceof ViewGroup)) {
            return (ViewGroup) view.getParent();
        }
        return null;
    }

    protected String getString(@StringRes int id) {
        return view.getContext().getString(id);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Replaces the params with a new MATCH_PARENT object, so a saved reference to the old params
     * keeps the old size.
     */
    @Override
    public void maximize() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Detaches the window from its current parent first, because a view can have only one parent
     * when the new layer adds it.
     */
    @Override
    public void moveTo(ILayer layer) {
        ViewGroup oldLayer = getParentViewGroup();
        if (oldLayer != null) {
            oldLayer.removeView(view);
        }
        layer.addWindow(this);
    }

    /**
     * The view is removed from its parent before view is set to null, because getParentViewGroup
     * needs the view to find it. After this, methods that use view without a null check will
     * throw.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (basePresenter != null) {
            basePresenter.destroy();
            basePresenter = null;
        }
        if (onWindowRepositionListener != null) {
            onWindowRepositionListener = null;
        }
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        lifecycle = null;
        $ = null;
        ViewGroup parent = getParentViewGroup();
        if (parent != null) {
            parent.removeView(view);
        }
        view = null;
        iRouter = null;
    }

    /**
     * Always returns true, so the window consumes every touch. Because the view follows the
     * finger, the view-local touch point stays near lastX, and each MOVE delta works as a step
     * from the last position.
     */
    protected boolean onTouchEvent(View view, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = touchX;
                lastY = touchY;

                if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ViewGroup parentViewGroup = (ViewGroup) view.getParent();
                    measuredParentHeight = parentViewGroup.getMeasuredHeight();
                    measuredParentWidth = parentViewGroup.getMeasuredWidth();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = touchX - lastX;
                int deltaY = touchY - lastY;

                // Clamp so no edge leaves the parent. Example: left 10 and deltaX -30 gives deltaX
                // -10, so the left margin stops at 0.
                if (view.getLeft() + deltaX < 0) {
                    deltaX = -view.getLeft();
                } else if (view.getRight() + deltaX > measuredParentWidth) {
                    deltaX = measuredParentWidth - view.getRight();
                }
                if (view.getTop() + deltaY < 0) {
                    deltaY = -view.getTop();
                } else if (view.getBottom() + deltaY > measuredParentHeight) {
                    deltaY = measuredParentHeight - view.getBottom();
                }
                // Without allowTouch the clamped delta is computed but not applied, so the window
                // does not move.
                if (allowTouch) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.view.getLayoutParams();
                    layoutParams.leftMargin += deltaX;
                    layoutParams.topMargin += deltaY;
                    this.view.setLayoutParams(layoutParams);

                    if (onWindowRepositionListener != null) {
                        onWindowRepositionListener.onWindowMove(layoutParams.leftMargin, layoutParams.topMargin);
                    }
                }

                break;
        }
        return true;
    }

    /**
     * Changes the existing params object in place and then reapplies it so a layout pass happens.
     */
    @Override
    public void scaleTo(int targetWidth, int targetHeight) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = targetWidth;
        layoutParams.height = targetHeight;
        view.setLayoutParams(layoutParams);
    }

    protected void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    /**
     * The router is passed to the presenter before subscribe; onDestroy later destroys the
     * presenter.
     */
    protected void setBasePresenter(BasePresenter basePresenter) {
        this.basePresenter = basePresenter;
        basePresenter.setRouter(iRouter);
        this.basePresenter.subscribe();
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    protected void setOnWindowRepositionListener(OnWindowRepositionListener onWindowRepositionListener) {
        this.onWindowRepositionListener = onWindowRepositionListener;
    }

    protected abstract View onCreateView(Context context);

    /**
     * onWindowMove gets the new margins after each applied drag step; OnWindowScale is called by
     * BaseTitledWindow with the resized size.
     */
    public interface OnWindowRepositionListener {
        void onWindowMove(int postionX, int postionY);

        void OnWindowScale(int curWidth, int curHeight);
    }

    /**
     * The animation always starts. The z-order changes only when order differs from orderIndex, by
     * removing the view and adding it back at that index, counted after the removal.
     */
    @Override
    public void moveTo(int targetX, int targetY, int order) {
        animateMoveTo(targetX, targetY);
        if (orderIndex == order) {
            return;
        }
        ViewGroup parent = getParentViewGroup();
        if (parent != null) {
            parent.removeView(view);
            parent.addView(view, order);
        }

    }

    /**
     * Passing orderIndex skips the reorder branch, so this only animates the position.
     */
    @Override
    public void moveTo(int targetX, int targetY) {
        moveTo(targetX, targetY, orderIndex);
    }

    @Override
    public void moveTo(ILayer layer, int targetX, int targetY) {
        //是否跨层
        if (layer == getParentViewGroup()) {
            this.moveTo(targetX, targetY);
        } else {
            //跨层对外直观表现是从上一层移出,加入新的一层(moveTo==>在layer内的移动)
            ViewGroup oldLayer = getParentViewGroup();
            if (oldLayer != null) {
                oldLayer.removeView(view);
            }
            layer.addWindow(this);
        }
    }

    public interface OnSingleTapListener {
        void onSingleTapUp(MotionEvent e);
    }

    public interface OnDoubleTapListener {
        void onDoubleTap(MotionEvent e);
    }

    /**
     * Forwards every touch to the overridable onTouchEvent, so subclasses such as BaseTitledWindow
     * can take over handling.
     */
    private class WindowTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTouchEvent(v, event);
        }
    }

    private class WindowGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Always consumes double taps, even when no listener is set.
            if (onDoubleTapListener != null) {
                onDoubleTapListener.onDoubleTap(e);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap is consumed only when a router and live room exist; only teachers and
            // assistants bring the window to the front.
            if (iRouter != null && iRouter.getLiveRoom() != null) {
                if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
                    view.bringToFront();
                }

                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTapUp(e);
                }
                return true;
            }
            return false;
        }
    }

    public String getId() {
        return "";
    }
}
