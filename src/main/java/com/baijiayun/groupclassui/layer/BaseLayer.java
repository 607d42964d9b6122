/*
 * Hosts floating windows in a FrameLayout and ties itself to the hosting activity's lifecycle.
 * Every constructor runs init, which takes the router and lifecycle and registers this view as an
 * observer, but only when the context is a GroupClassActivity; otherwise both stay null. When the
 * activity is destroyed, onDestroy unregisters and drops both references. The addWindow and
 * removeWindow methods add or remove the window's view as a direct child of this layer.
 */
package com.baijiayun.groupclassui.layer;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.window.IWindow;

public class BaseLayer extends FrameLayout implements ILayer, LifecycleObserver {

    protected IRouter router;
    private Lifecycle lifecycle;

    public BaseLayer(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs inside the superclass constructor, before any subclass field initializers, so subclass
     * state set here survives only if that field has no explicit initializer. Overrides must call
     * super first so that router is set before they use it.
     */
    @CallSuper
    protected void init() {
        if (getContext() instanceof GroupClassActivity) {
            GroupClassActivity activity = (GroupClassActivity) getContext();
            router = activity.getRouter();
            lifecycle = activity.getLifecycle();
            lifecycle.addObserver(this);
        }
    }

    /**
     * Invoked by the lifecycle on ON_DESTROY; the null check covers layers whose context was not a
     * GroupClassActivity and so never registered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @CallSuper
    protected void onDestroy() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        lifecycle = null;
        router = null;
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }

    /**
     * With no params given, the window is sized wrap-content in both directions.
     */
    @Override
    public void addWindow(IWindow window) {
        addView(window.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addWindow(IWindow window, LayoutParams layoutParams) {
        addView(window.getView(), layoutParams);
    }

    @Override
    public void addWindow(IWindow window, ViewGroup.LayoutParams layoutParams) {
        addView(window.getView(), layoutParams);
    }

    @Override
    public void removeWindow(IWindow window) {
        removeView(window.getView());
    }
}
