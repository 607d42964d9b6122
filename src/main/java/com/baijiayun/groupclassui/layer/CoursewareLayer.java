/*
 * Full-screen courseware management layer: a blurred, half-black overlay covers whatever lies
 * beneath it, and the course management window fills the layer above that overlay.
 */
package com.baijiayun.groupclassui.layer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.widget.GaussianBlurView;
import com.baijiayun.groupclassui.window.coursewaremanage.CourseManageWindow;

public class CoursewareLayer extends BaseLayer {

    private CourseManageWindow courseManageWindow;

    public CoursewareLayer(@NonNull Context context) {
        super(context);
    }

    public CoursewareLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoursewareLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoursewareLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called from the base constructor, so the blur view is added before the window and is drawn
     * beneath it; addView without params gives FrameLayout's default match-parent size.
     */
    @Override
    public void init() {
        super.init();
        GaussianBlurView mGaussianBlurView = new GaussianBlurView(getContext());
        mGaussianBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.interactive_class_half_black));
        mGaussianBlurView.setBlurRadius(20);
        addView(mGaussianBlurView);
        addCoursewareWindow();
    }

    /**
     * Creates the window lazily, then adds it at full match-parent size over the blur view.
     * Because the field has no initializer, the instance created here during the superclass
     * constructor is kept.
     */
    private void addCoursewareWindow() {
        if (courseManageWindow == null)
            courseManageWindow = new CourseManageWindow(getContext());
        addWindow(courseManageWindow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

}
