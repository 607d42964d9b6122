/*
 * Builds the toolbox layer: a frosted backdrop from GaussianBlurView with a half-black overlay and
 * blur radius 20, then a ToolboxWindow filling the whole layer. Adding the window after the blur
 * view makes it the later child, so the toolbox entry sits over the blurred background.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.widget.GaussianBlurView;
import com.baijiayun.groupclassui.window.toolbox.ToolboxWindow;

/**
 * desc:工具箱入口 实现毛玻璃效果
 */
public class ToolboxLayer extends BaseLayer {

    public ToolboxLayer(@NonNull Context context) {
        super(context);
    }

    public ToolboxLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolboxLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ToolboxLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // The base setup runs first, before the two children are added.
        super.init();
        // A new blur view is created on each init call and added with default layout params.
        GaussianBlurView view = new GaussianBlurView(getContext());
        //设置背景层的颜色
        view.setOverlayColor(ContextCompat.getColor(getContext(), R.color.interactive_class_half_black));
        //设置模糊半径，值越大越模糊
        view.setBlurRadius(20f);
        addView(view);//添加高斯布局
        //添加toolbox 入口
        addWindow(new ToolboxWindow(getContext()), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
