/*
 * Frame layout that builds one FullScreenLayer filling the whole view, then passes toolbar lookups
 * and layout-update listeners through to that layer. Every constructor path ends in init, so the
 * layer exists as soon as the view is built, whether from code or from XML.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.widget.DragLinearLayout;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;

public class FullScreenContainer extends FrameLayout {
    private FullScreenLayer mFullScreenLayer;

    public FullScreenContainer(@NonNull Context context) {
        // Chains to the three-argument constructor, which runs init.
        this(context, null);
    }

    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mFullScreenLayer = new FullScreenLayer(getContext());
        addView(mFullScreenLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The null check only guards; every constructor calls init, which sets the layer, and nothing
     * else assigns it.
     */
    public ToolbarWindow getToolBarVindow() {
        if (mFullScreenLayer == null) {
            return null;
        }
        return mFullScreenLayer.getToolBarVindow();
    }

    /**
     * Forwards the listener to the layer; if the layer is absent, the listener is dropped without
     * notice.
     */
    public void setOnUpdateLayoutParamsListener(DragLinearLayout.OnUpdateLayoutParamsListener onUpdateLayoutParamsListener) {
        if (mFullScreenLayer == null) {
            return;
        }
        mFullScreenLayer.setOnUpdateLayoutParamsListener(onUpdateLayoutParamsListener);
    }
}
