/*
 * Frame layout that hosts the bottom menu window's view, with a switch that stops touches from
 * reaching the menu. Every constructor path runs init, which builds the menu, and onDestroy
 * releases it.
 */
package com.baijiayun.groupclassui.container;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.window.bottommenu.BottomMenuWindow;

public class MenuContainer extends FrameLayout {
    private BottomMenuWindow bottomMenuWindow;
    /**
     * Starts true, so the menu receives touches until setBottomMenuEnable(false) is called.
     */
    private boolean bottomMenuEnable = true;

    public MenuContainer(@NonNull Context context) {
        this(context, null);
    }

    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        this.bottomMenuWindow = new BottomMenuWindow(getContext());
        addView(this.bottomMenuWindow.getView());
    }

    /**
     * Safe to call more than once: after the first call the window is null and nothing more
     * happens.
     */
    public void onDestroy(){
        if (bottomMenuWindow != null)
            bottomMenuWindow.onDestroy();
        bottomMenuWindow = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the container intercepts every touch, so the menu's children never see
        // it. When enabled, this returns false and touches pass down as usual.
        return !bottomMenuEnable;
    }

    public void setBottomMenuEnable(boolean enable) {
        bottomMenuEnable = enable;
    }
}
