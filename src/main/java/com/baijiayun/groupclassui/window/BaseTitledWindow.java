/*
 * Builds a titled window that can be dragged, resized and maximized, on top of BaseWindow.
 * onCreateView inflates a DragScaleRelativeLayout, finds its title, content and footer containers,
 * then calls the three abstract hooks before binding the title buttons. On ACTION_DOWN inside the
 * layout's scale threshold, touches go to handleScaleTouchEvent; other touches fall through to
 * BaseWindow's dragging. Two maximized modes, full and sync, share layoutParamsSmall and
 * lastLayoutParams so a reset can restore the earlier size, and each change is published through
 * the router; while either mode is on, moveTo(x, y) and scaleTo do nothing.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.widget.DragScaleRelativeLayout;

public abstract class BaseTitledWindow extends BaseWindow {

    /**
     * Minimum window size in dp; onCreateView converts it to pixels into minWidth and minHeight,
     * which handleScaleTouchEvent uses as the resize floor.
     */
    protected static int DEFAULT_MIN_HEIGHT_IN_DP = 100;
    protected static int DEFAULT_MIN_WIDTH_IN_DP = 200;

    protected DragScaleRelativeLayout dragScaleRelativeLayout;
    protected FrameLayout rlTitleContainer;
    protected FrameLayout rlContentContainer;
    protected FrameLayout rlFooterContainer;
    protected TextView tvTitle;
    protected ImageView ivMaxFull, ivMaxSync, ivClose, ivScale;
    protected int minWidth, minHeight;
    /**
     * The two maximized modes; maxInFull clears isMaxInSync but keeps its old value in
     * lastIsMaxInSync so resetInFull can return to sync mode.
     */
    protected boolean isMaxInSync = false, isMaxInFull = false;
    /**
     * isReceiveOrder is set from outside through setReceiveOrder and cleared whenever the user
     * clicks either maximize button.
     */
    protected boolean isReceiveOrder = false, lastIsMaxInSync = false;
    /**
     * Parent size, captured on ACTION_DOWN of a resize, used to keep the right and bottom edges
     * inside the parent.
     */
    int measuredParentWidth, measuredParentHeight;
    /**
     * Touch point and layout width/height at the start of a resize; each MOVE adds its delta to
     * these starting values.
     */
    int downX, downY, downWidth, downHeight;
    /**
     * Size in normal state, saved only when entering a maximized mode from normal state, and
     * restored by resetInSync.
     */
    private ViewGroup.LayoutParams layoutParamsSmall;
    /**
     * Params in effect when full mode was entered (possibly the sync MATCH_PARENT ones), restored
     * first by resetInFull.
     */
    private ViewGroup.LayoutParams lastLayoutParams;
    /**
     * True from an ACTION_DOWN inside the scale threshold until ACTION_UP; while set, onTouchEvent
     * resizes instead of dragging.
     */
    boolean scaling = false;

    protected BaseTitledWindow(Context context) {
        super(context);
    }

    private void initViews() {
        ivScale = dragScaleRelativeLayout.findViewById(R.id.window_titled_scale_icon);
        rlTitleContainer = dragScaleRelativeLayout.findViewById(R.id.window_titled_top_container);
        rlFooterContainer = dragScaleRelativeLayout.findViewById(R.id.window_titled_footer_container);
        rlContentContainer = dragScaleRelativeLayout.findViewById(R.id.window_titled_content);
        // Both threshold values are given in dp and converted to pixels for the current screen
        // density.
        dragScaleRelativeLayout.setDragThreshold((int) DisplayUtils.dip2px(dragScaleRelativeLayout.getContext(), 128), (int) DisplayUtils.dip2px(dragScaleRelativeLayout.getContext(), 40));

        // Only teachers and assistants see the resize handle; this reads iRouter, which the
        // BaseWindow constructor sets before calling onCreateView.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivScale.setVisibility(View.GONE);
        }

    }

    public ViewGroup.LayoutParams getLayoutParamsSmall() {
        return layoutParamsSmall;
    }

    /**
     * On DOWN it records the touch point, the current layout size and the parent's measured size.
     * On MOVE the new size is the start size plus the touch delta, capped at the parent's edge and
     * floored at the minimum. Example: left 100, downWidth 300, parent 600, deltaX 250 gives 650 ≥
     * 600, so deltaX becomes 200 and the width 500.
     */
    protected void handleScaleTouchEvent(View view, MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int deltaX = touchX - downX;
                int deltaY = touchY - downY;
                if ((view.getLeft() + downWidth + deltaX) >= measuredParentWidth) {
                    deltaX = measuredParentWidth - downWidth - view.getLeft();
                }
                if ((view.getTop() + downHeight + deltaY) >= measuredParentHeight) {
                    deltaY = measuredParentHeight - downHeight - view.getTop();
                }
                // The floor is applied after the parent cap, so the minimum size wins when the
                // window sits too close to the parent's edge.
                final int scaleHeight = downHeight + deltaY > minHeight ? downHeight + deltaY : minHeight;
                final int scaleWidth = downWidth + deltaX > minWidth ? downWidth + deltaX : minWidth;

                // scaleTo is ignored while maximized, but the listener below is still told the
                // computed size.
                scaleTo(scaleWidth, scaleHeight);
                if (onWindowRepositionListener != null) {
                    onWindowRepositionListener.OnWindowScale(scaleWidth, scaleHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the flag hands later touches back to dragging.
                scaling = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();

                ViewGroup.LayoutParams layoutParams = dragScaleRelativeLayout.getLayoutParams();
                downWidth = layoutParams.width;
                downHeight = layoutParams.height;
                if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ViewGroup parentViewGroup = (ViewGroup) view.getParent();
                    measuredParentHeight = parentViewGroup.getMeasuredHeight();
                    measuredParentWidth = parentViewGroup.getMeasuredWidth();
                }
                break;
        }
    }

    /**
     * Each button toggles its own mode; the click handlers clear isReceiveOrder before changing
     * state.
     */
    protected void initTopTitleView() {

        tvTitle = dragScaleRelativeLayout.findViewById(R.id.window_titled_title);
        ivClose = dragScaleRelativeLayout.findViewById(R.id.window_titled_close);
        ivMaxFull = dragScaleRelativeLayout.findViewById(R.id.window_titled_max_in_full_layer);
        ivMaxSync = dragScaleRelativeLayout.findViewById(R.id.window_titled_max_in_sync_layer);

        ivMaxFull.setOnClickListener(v -> {
            isReceiveOrder = false;
            if (isMaxInFull) {
                resetInFull();
            } else {
                maxInFull();
            }
        });

        ivMaxSync.setOnClickListener(v -> {
            isReceiveOrder = false;
            if (isMaxInSync) {
                resetInSync();
            } else {
                maxInSync();
            }
        });

    }

    public boolean isMaxInFull() {
        return isMaxInFull;
    }

    public boolean isMaxInSync() {
        return isMaxInSync;
    }

    public boolean isReceiveOrder() {
        return isReceiveOrder;
    }

    /**
     * Does nothing if the view is destroyed or already in full mode. Only the state, the buttons
     * and the SetFullScreenWindowOn event change here; this method does not change the layout
     * params itself.
     */
    public void maxInFull() {
        if (null == view) {
            return;
        }
        if (isMaxInFull) {
            return;
        }
        isMaxInFull = true;
        // Coming from sync mode, the current params are MATCH_PARENT, so the earlier normal-size
        // params are kept.
        if (!isMaxInSync) {
            layoutParamsSmall = dragScaleRelativeLayout.getLayoutParams();
        }
        lastLayoutParams = dragScaleRelativeLayout.getLayoutParams();
        lastIsMaxInSync = isMaxInSync;
        isMaxInSync = false;
        // The sync button is hidden while in full mode; resetInFull shows it again.
        this.ivMaxSync.setVisibility(View.INVISIBLE);
        this.ivMaxFull.setImageDrawable(ContextCompat.getDrawable(getView()
                .getContext(), R.drawable.ic_interactive_window_title_min_from_full));
        iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(this);
    }

    /**
     * Needs the window to be attached to a parent. It brings the window to the front, saves the
     * normal size unless coming from full mode, fills the parent through maximize(), and publishes
     * SetMaximumWindowOn; a second call while in sync mode does nothing.
     */
    public void maxInSync() {
        if (null == view) {
            return;
        }
        if (getParentViewGroup() == null) {
            return;
        }
        if (!isMaxInSync) {
            isMaxInSync = true;
            ivMaxSync.setImageDrawable(ContextCompat.getDrawable(getView().getContext(), R.drawable.ic_vector_reset_in_sync_layer));
            dragScaleRelativeLayout.bringToFront();
            if (!isMaxInFull) {
                layoutParamsSmall = dragScaleRelativeLayout.getLayoutParams();
            }
            isMaxInFull = false;
            maximize();
            iRouter.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(this);
        }
    }

    /**
     * Only this two-argument form is blocked; moveTo(x, y, order) from BaseWindow still animates
     * in any mode.
     */
    @Override
    public void moveTo(int targetX, int targetY) {
        // 1. 全屏状态 2.最大化状态 都不可以移动
        if (isMaxInFull || isMaxInSync) {
            return;
        }
        //普通状态下 可以移动
        super.moveTo(targetX, targetY);
    }

    /**
     * Called from the BaseWindow constructor, before this class's field initializers run, so
     * fields assigned here must not have initializers. Containers are looked up before the hooks
     * fill them, and title buttons are bound after all three hooks.
     */
    @Override
    protected View onCreateView(Context context) {
        minWidth = (int) DisplayUtils.dip2px(context, DEFAULT_MIN_WIDTH_IN_DP);
        minHeight = (int) DisplayUtils.dip2px(context, DEFAULT_MIN_HEIGHT_IN_DP);
        dragScaleRelativeLayout = (DragScaleRelativeLayout) LayoutInflater.from(context).inflate(R.layout.window_titled, null);
        initViews();
        onCreateTopView(context);
        onCreateContentView(context);
        onCreateFooterView(context);

        initTopTitleView();
        return dragScaleRelativeLayout;
    }

    /**
     * Taps caught by the gesture detector are consumed first. A resize starts only in normal state
     * and is applied only when allowTouch is set; otherwise the event falls through to
     * BaseWindow's drag.
     */
    @Override
    protected boolean onTouchEvent(View view, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && dragScaleRelativeLayout.isDownActionInScaleThreshold(event) && !isMaxInSync && !isMaxInFull) {
            scaling = true;
        }
        if (scaling && allowTouch) {
            handleScaleTouchEvent(view, event);
            return true;
        }
        return super.onTouchEvent(view, event);
    }

    /**
     * Restores whichever mode was active before full mode. Example: normal, then sync, then full,
     * then resetInFull brings back sync mode and its MATCH_PARENT params, falling back to
     * layoutParamsSmall if none were saved; then publishes SetFullScreenWindowOff.
     */
    public void resetInFull() {
        if (null == view) {
            return;
        }
        isMaxInFull = false;
        ivMaxSync.setVisibility(View.VISIBLE);
        isMaxInSync = lastIsMaxInSync;
        ivMaxFull.setImageDrawable(ContextCompat.getDrawable(getView().getContext(), R.drawable.ic_interactive_window_title_max_in_full));
        dragScaleRelativeLayout.setLayoutParams(lastLayoutParams != null ? lastLayoutParams : layoutParamsSmall);

        iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOff).onNext(this);
    }

    /**
     * Needs a parent; it restores the normal-size params saved on entering sync mode and publishes
     * SetMaximumWindowOff.
     */
    public void resetInSync() {
        if (null == view) {
            return;
        }
        if (getParentViewGroup() == null) {
            return;
        }
        isMaxInSync = false;
        ivMaxSync.setImageDrawable(ContextCompat.getDrawable(getView().getContext(), R.drawable.ic_vector_max_in_sync_layer));
        dragScaleRelativeLayout.setLayoutParams(layoutParamsSmall);
        iRouter.getSubjectByKey(EventKey.SetMaximumWindowOff).onNext(this);
    }

    @Override
    public void scaleTo(int targetWidth, int targetHeight) {
        // 1. 全屏状态 2.最大化状态 都不可以缩放
        if (isMaxInFull || isMaxInSync) {
            return;
        }
        super.scaleTo(targetWidth, targetHeight);
    }

    /**
     * Called in the order top, content, footer from onCreateView, which does not use the returned
     * views.
     */
    protected abstract View onCreateFooterView(Context context);

    protected abstract View onCreateTopView(Context context);

    protected abstract View onCreateContentView(Context context);

    public void setReceiveOrder(boolean receiveOrder) {
        isReceiveOrder = receiveOrder;
    }

    /**
     * These setters return this so calls can be chained; hidden views use GONE and take no layout
     * space.
     */
    public BaseTitledWindow showClose(boolean show) {
        ivClose.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow showContainer(boolean show) {
        rlTitleContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow showFull(boolean show) {
        ivMaxFull.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow showScaleIcon(boolean show) {
        ivScale.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow title(String title) {
        tvTitle.setText(title);
        return this;
    }

}
