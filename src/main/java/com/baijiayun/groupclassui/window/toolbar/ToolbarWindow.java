/*
 * Builds a draggable drawing toolbar whose buttons publish events on the router's keyed subjects,
 * and for some tools call the presenter to change the draw mode. The constructor inflates the
 * layout and places it on the right with a top margin that depends on the user's role. It then
 * fills the icon map and tags in init(), hides buttons by role and full-screen mode, and wires
 * click handlers and five subscriptions. The handlers and subscriptions share three pieces of
 * state: lastImageId names the last chosen tool, imageIds gives each tool's unpressed icon for
 * restoring it, and each image view's Boolean tag records whether a toggle tool is pressed.
 * onDestroy disposes the subscriptions.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.widget.DragLinearLayout;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class ToolbarWindow extends ToolbarBaseWindow implements ToolbarContract.View2 {

    //保存画笔点击后图标
    private int customGraphStatus = R.drawable.ic_toolbar_line_select;
    private FrameLayout mFlToolbarFunction;
    //是否是全屏展示
    private boolean isFullScreen = false;

    /**
     * Top margins in dp, converted with DisplayUtils.dip2px. The student value also applies to
     * every role in full-screen mode; teachers and other non-student roles in the normal view get
     * the smaller one.
     */
    public static final int TOOL_WINDOW_TOP_MARGIN_STUDENT = 30;
    public static final int TOOL_WINDOW_TOP_MARGIN_TEACHER = 20;

    /**
     * Created in the constructor with this view and given the window's router; setPresenter does
     * not replace it.
     */
    private ToolbarContract.Presenter presenter;

    /**
     * Subscriptions made in the constructor on router subjects. Each is disposed in onDestroy, and
     * any new subscription needs the same handling there.
     */
    private Disposable colorDisposable;
    private Disposable colorBgDisposable;
    private Disposable customGraphDisposable;
    private Disposable resetToolbarStatusDisposable;
    private Disposable laserShowStateDisposable;

    /**
     * isFullScreen forces the student margin and hides the same buttons as for a student. It also
     * hides the laser for every role checked below and makes the LaserShowState subscription
     * ignore its events.
     */
    public ToolbarWindow(Context context, boolean isFullScreen) {
        super(context);
        // The margin code right below reads the current user from iRouter, so the router must
        // already be usable once super(context) returns.
        presenter = new ToolbarPresenter(this);
        presenter.setRouter(iRouter);
        this.isFullScreen = isFullScreen;
        //init view
        view = LayoutInflater.from(context).inflate(R.layout.activity_brush_toolbar, null);

        // plus queries inside the inflated view and must exist before init(), which sets tags on
        // image views through it.
        plus = QueryPlus.with(view);


        ((DragLinearLayout) view).setDragEnable(true);

        //init view position
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        if (isFullScreen) {
            params.topMargin = DisplayUtils.dip2px(context, TOOL_WINDOW_TOP_MARGIN_STUDENT);
        } else {
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                params.topMargin = DisplayUtils.dip2px(context, TOOL_WINDOW_TOP_MARGIN_STUDENT);
            } else {
                params.topMargin = DisplayUtils.dip2px(context, TOOL_WINDOW_TOP_MARGIN_TEACHER);
            }
        }

        view.setLayoutParams(params);

        // init() must run before any click, because every toggle handler unboxes the image's
        // Boolean tag, and a missing tag would fail there.
        init();

        // Students and the full-screen view lose the split line, courseware and box buttons, and
        // the colour panel is resized to 45 by 35 dp with a 10 dp bottom margin. An assistant in
        // the normal view loses only the box.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student || isFullScreen) {
            plus.id(R.id.activity_toolbar_split_line)
                    .view()
                    .setVisibility(View.GONE);
            plus.id(R.id.activity_toolbar_courseware)
                    .view()
                    .setVisibility(View.GONE);
            plus.id(R.id.activity_toolbar_box)
                    .view()
                    .setVisibility(View.GONE);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 45), DisplayUtils.dip2px(context, 35));
            params1.gravity = Gravity.CENTER;
            params1.bottomMargin = DisplayUtils.dip2px(context, 10);
            plus.id(R.id.activity_toolbar_color_panel)
                    .view()
                    .setLayoutParams(params1);
        } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            plus.id(R.id.activity_toolbar_box)
                    .view()
                    .setVisibility(View.GONE);
        }
        // The laser is hidden for students and visitors here. The full-screen block below also
        // hides it for teachers and assistants, so in full-screen only other user types keep it.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student
                || iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Visitor) {
            plus.id(R.id.activity_toolbar_laser)
                    .visibility(View.GONE);
        }
        if (isFullScreen) {
            //全屏展示 老师/助教
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                    || iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                plus.id(R.id.activity_toolbar_laser)
                        .visibility(View.GONE);
            }
        }


        //set selector action
        plus.id(R.id.activity_toolbar_selector)
                .clicked(v -> {
                    // The tag is the selector's pressed state. Going from false to true enters
                    // select mode and turns the laser layer off. Going from true to false
                    // publishes ResetToolbarStatus, whose subscriber restores the last tool's icon
                    // and turns the laser off.
                    Boolean tag = (Boolean) plus.id(R.id.activity_toolbar_selector_image).view().getTag();
                    if (!tag) {
                        //下一步将当前按钮样式设置为press 并修改tag，通知presenter，进入绘制模式
                        plus.id(R.id.activity_toolbar_selector_image).image(R.drawable.selector_press);
                        plus.id(R.id.activity_toolbar_selector_image).view().setTag(true);
                        iRouter.getSubjectByKey(EventKey.LaserDrawEnable).onNext(false);
                        presenter.selectMode(true);
                    } else {
                        plus.id(R.id.activity_toolbar_selector_image).image(R.drawable.selector_unpress);
                        plus.id(R.id.activity_toolbar_selector_image).view().setTag(false);
                        iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                    }
                    //判断上一个点击的图标，进行样式重置
                    if (lastImageId != -1 && lastImageId != R.id.activity_toolbar_selector_image) {
                        // imageIds holds each tool's unpressed icon, so only one tool at a time
                        // shows as pressed. The graph entry follows the last shape chosen.
                        plus.id(lastImageId).image(imageIds.get(lastImageId));
                        plus.id(lastImageId).view().setTag(false);
                    }
                    lastImageId = R.id.activity_toolbar_selector_image;
                });

        //set brush action
        plus.id(R.id.activity_toolbar_brush)
                .clicked(v -> {
                    // Same toggle pattern as the selector, but pressing enters line drawing
                    // through presenter.lineDrawMode(true).
                    Boolean tag = (Boolean) plus.id(R.id.activity_toolbar_brush_image).view().getTag();
                    if (!tag) {
                        plus.id(R.id.activity_toolbar_brush_image).image(R.drawable.brush_press);
                        plus.id(R.id.activity_toolbar_brush_image).view().setTag(true);
                        iRouter.getSubjectByKey(EventKey.LaserDrawEnable).onNext(false);
                        presenter.lineDrawMode(true);
                    } else {
                        plus.id(R.id.activity_toolbar_brush_image).image(R.drawable.brush_unpress);
                        plus.id(R.id.activity_toolbar_brush_image).view().setTag(false);
                        iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                    }
                    if (lastImageId != -1 && lastImageId != R.id.activity_toolbar_brush_image) {
                        plus.id(lastImageId).image(imageIds.get(lastImageId));
                        plus.id(lastImageId).view().setTag(false);
                    }
                    lastImageId = R.id.activity_toolbar_brush_image;
                });


        //set graph action
        plus.id(R.id.activity_toolbar_graph)
                .clicked(v -> {
                    // Shows the selected icon of the last chosen shape, the line by default.
                    // Unlike the toggle tools, a second click stays in graph mode and publishes no
                    // reset.
                    plus.id(R.id.activity_toolbar_graph_image).image(customGraphStatus);
                    //图形默认点击就是点着的样式，所以这里tag不用记录
                    iRouter.getSubjectByKey(EventKey.LaserDrawEnable).onNext(false);
                    presenter.graphDrawMode();
                    if (lastImageId != -1 && lastImageId != R.id.activity_toolbar_graph_image) {
                        plus.id(lastImageId).image(imageIds.get(lastImageId));
                        plus.id(lastImageId).view().setTag(false);
                    }
                    lastImageId = R.id.activity_toolbar_graph_image;
                });

        //set laser action
        plus.id(R.id.activity_toolbar_laser)
                .clicked(v -> {
                    // Pressing is the only click in this window that publishes true on
                    // LaserDrawEnable. Releasing goes through ResetToolbarStatus, which publishes
                    // false.
                    Boolean tag = (Boolean) plus.id(R.id.activity_toolbar_laser_image).view().getTag();
                    if (!tag) {
                        plus.id(R.id.activity_toolbar_laser_image).image(R.drawable.laser_press);
                        plus.id(R.id.activity_toolbar_laser_image).view().setTag(true);
                        iRouter.getSubjectByKey(EventKey.LaserDrawEnable).onNext(true);
                    } else {
                        plus.id(R.id.activity_toolbar_laser_image).image(R.drawable.laser_unpress);
                        plus.id(R.id.activity_toolbar_laser_image).view().setTag(false);
                        iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                    }
                    if (lastImageId != -1 && lastImageId != R.id.activity_toolbar_laser_image) {
                        plus.id(lastImageId).image(imageIds.get(lastImageId));
                        plus.id(lastImageId).view().setTag(false);
                    }
                    lastImageId = R.id.activity_toolbar_laser_image;
                });

        //set word action
        plus.id(R.id.activity_toolbar_word)
                .clicked(v -> {
                    // Pressing turns the laser layer off and publishes true on DrawTextEnable;
                    // releasing publishes ResetToolbarStatus.
                    Boolean tag = (Boolean) plus.id(R.id.activity_toolbar_word_image).view().getTag();
                    if (!tag) {
                        plus.id(R.id.activity_toolbar_word_image).image(R.drawable.word_press);
                        plus.id(R.id.activity_toolbar_word_image).view().setTag(true);
                        iRouter.getSubjectByKey(EventKey.LaserDrawEnable).onNext(false);
                        iRouter.getSubjectByKey(EventKey.DrawTextEnable).onNext(true);
                    } else {
                        plus.id(R.id.activity_toolbar_word_image).image(R.drawable.word_unpress);
                        plus.id(R.id.activity_toolbar_word_image).view().setTag(false);
                        iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                    }
                    if (lastImageId != -1 && lastImageId != R.id.activity_toolbar_word_image) {
                        plus.id(lastImageId).image(imageIds.get(lastImageId));
                        plus.id(lastImageId).view().setTag(false);
                    }
                    lastImageId = R.id.activity_toolbar_word_image;
                });


        //set eraser action
        plus.id(R.id.activity_toolbar_eraser)
                .clicked(v -> {
                    // The eraser changes no icon, tag or lastImageId, so the tool chosen before it
                    // still shows as pressed.
                    iRouter.getSubjectByKey(EventKey.GraphEraseMode).onNext(true);
                });


        //set color panel action
        plus.id(R.id.activity_toolbar_color_panel)
                .clicked(v -> {
                    // The tag tracks whether the colour panel is open, and each click publishes
                    // the new state on GraphColorEnable. lastImageId is untouched, so the selected
                    // tool stays pressed.
                    Boolean tag = (Boolean) plus.id(R.id.activity_toolbar_color_panel_image).view().getTag();
                    if (!tag) {
                        plus.id(R.id.activity_toolbar_color_panel_image).view().setTag(true);
                        iRouter.getSubjectByKey(EventKey.GraphColorEnable).onNext(true);
                    } else {
                        plus.id(R.id.activity_toolbar_color_panel_image).view().setTag(false);
                        iRouter.getSubjectByKey(EventKey.GraphColorEnable).onNext(false);
                    }
                });

        //set courseware action
        plus.id(R.id.activity_toolbar_courseware)
                .clicked(v -> {
                    // Only publishes the request. This button is hidden for students and in
                    // full-screen mode, so it reaches the router only for other roles.
                    iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
                });


        //set box action
        plus.id(R.id.activity_toolbar_box)
                .clicked(v -> {
                    // Hidden for students, assistants and full-screen mode, so this runs only for
                    // the remaining roles.
                    iRouter.getSubjectByKey(EventKey.ToolBox).onNext(true);
                });

        ((DragLinearLayout) plus.id(R.id.dll_toolbar)
                .view())
                .setOnUpdateLayoutParamsListener(new DragLayoutEmptyListener(this));

        // The Integer on DrawColorChange is used as a drawable resource id for the panel image's
        // background, not as a colour value.
        colorDisposable = iRouter.getSubjectByKey(EventKey.DrawColorChange)
                .ofType(Integer.class)
                .subscribe(color -> {
                    plus.id(R.id.activity_toolbar_color_panel_image).view().setBackgroundResource(color);
                });
        // DrawColorBgChange carries a colour string for Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse. The result is a swatch with a 3 dp
        // corner radius and a 1 dp border.
        colorBgDisposable = iRouter.getSubjectByKey(EventKey.DrawColorBgChange)
                .ofType(String.class)
                .subscribe(colorBg -> {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.parseColor(colorBg));
                    gd.setCornerRadius(DisplayUtils.dip2px(context, 3));
                    //设置边框
                    gd.setStroke(DisplayUtils.dip2px(context, 1), context.getResources().getColor(R.color.interactive_class_bottom_menu_bg_stroke));
                    plus.id(R.id.activity_toolbar_color_panel_image).view().setBackground(gd);
                });

        // When a shape is picked, the graph icon shows its selected image. imageIds gets the
        // shape's normal image so later resets restore the right icon, and customGraphStatus keeps
        // the selected image for the next graph click. For example, after Arrow, a brush click
        // resets the graph icon to single_arrow_normal, and a later graph click shows
        // single_arrow_select.
        customGraphDisposable = iRouter.getSubjectByKey(EventKey.GraphDrawEnable)
                .ofType(LPConstants.ShapeType.class)
                .subscribe(type -> {
                    switch (type) {
                        case StraightLine:
                            plus.id(R.id.activity_toolbar_graph_image).image(R.drawable.ic_toolbar_line_select);
                            imageIds.put(R.id.activity_toolbar_graph_image, R.drawable.ic_toolbar_line_normal);
                            customGraphStatus = R.drawable.ic_toolbar_line_select;
                            break;
                        case Arrow:
                            plus.id(R.id.activity_toolbar_graph_image).image(R.drawable.ic_toolbar_single_arrow_select);
                            imageIds.put(R.id.activity_toolbar_graph_image, R.drawable.ic_toolbar_single_arrow_normal);
                            customGraphStatus = R.drawable.ic_toolbar_single_arrow_select;
                            break;
                        case DoubleArrow:
                            plus.id(R.id.activity_toolbar_graph_image).image(R.drawable.ic_toolbar_double_arrow_select);
                            imageIds.put(R.id.activity_toolbar_graph_image, R.drawable.ic_toolbar_double_arrow_normal);
                            customGraphStatus = R.drawable.ic_toolbar_double_arrow_select;
                            break;
                        case Oval:
                            plus.id(R.id.activity_toolbar_graph_image).image(R.drawable.ic_toolbar_oval_select);
                            imageIds.put(R.id.activity_toolbar_graph_image, R.drawable.ic_toolbar_oval_normal);
                            customGraphStatus = R.drawable.ic_toolbar_oval_select;
                            break;
                        case Rect:
                            plus.id(R.id.activity_toolbar_graph_image).image(R.drawable.ic_toolbar_rect_select);
                            imageIds.put(R.id.activity_toolbar_graph_image, R.drawable.ic_toolbar_rect_normal);
                            customGraphStatus = R.drawable.ic_toolbar_rect_select;
                            break;
                        case Triangle:
                            plus.id(R.id.activity_toolbar_graph_image).image(R.drawable.ic_toolbar_triangle_select);
                            imageIds.put(R.id.activity_toolbar_graph_image, R.drawable.ic_toolbar_triangle_normal);
                            customGraphStatus = R.drawable.ic_toolbar_triangle_select;
                            break;
                        case OvalSolid:
                            plus.id(R.id.activity_toolbar_graph_image).image(R.drawable.ic_toolbar_oval_solid_select);
                            imageIds.put(R.id.activity_toolbar_graph_image, R.drawable.ic_toolbar_oval_solid_normal);
                            customGraphStatus = R.drawable.ic_toolbar_oval_solid_select;
                            break;
                        case RectSolid:
                            plus.id(R.id.activity_toolbar_graph_image).image(R.drawable.ic_toolbar_rect_solid_select);
                            imageIds.put(R.id.activity_toolbar_graph_image, R.drawable.ic_toolbar_rect_solid_normal);
                            customGraphStatus = R.drawable.ic_toolbar_rect_solid_select;
                            break;
                        case TriangleSolid:
                            plus.id(R.id.activity_toolbar_graph_image).image(R.drawable.ic_toolbar_triangle_solid_select);
                            imageIds.put(R.id.activity_toolbar_graph_image, R.drawable.ic_toolbar_triangle_solid_normal);
                            customGraphStatus = R.drawable.ic_toolbar_triangle_solid_select;
                            break;
                        // Other shape types change no icon, yet lastImageId still moves to the
                        // graph image below.
                        default:
                    }
                    lastImageId = R.id.activity_toolbar_graph_image;
                    //记录最新绘图样式
                });

        resetToolbarStatusDisposable = iRouter.getSubjectByKey(EventKey.ResetToolbarStatus)
                .subscribe(o -> {
                    // lastImageId is kept rather than cleared to -1, so later clicks still compare
                    // against the tool just released.
                    if (lastImageId != -1) {
                        plus.id(lastImageId).image(imageIds.get(lastImageId));
                        plus.id(lastImageId).view().setTag(false);
                    }
                    // the laser layer, turned on by the laser tool, takes the board's touches until turned
                    // off here or by choosing another tool
                    iRouter.getSubjectByKey(EventKey.LaserDrawEnable).onNext(false);
                });

        // Only this subscription moves to the main thread before touching views. Events are
        // ignored in full-screen mode, where the laser stays hidden for the roles checked above.
        laserShowStateDisposable = iRouter.getSubjectByKey(EventKey.LaserShowState)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    if (isFullScreen) {
                        return;
                    }
                    // Read before the branch, because hiding the laser while it was the last
                    // chosen tool publishes a reset, which restores its icon and turns the laser
                    // layer off.
                    boolean isCurrentSelectLaser = lastImageId == R.id.activity_toolbar_laser_image;
                    if (show) {
                        plus.id(R.id.activity_toolbar_laser)
                                .visibility(View.VISIBLE);
                        // Showing always starts the laser unpressed, with icon and tag both reset,
                        // whatever state it had when it was hidden.
                        plus.id(R.id.activity_toolbar_laser_image).image(imageIds.get(R.id.activity_toolbar_laser_image));
                        plus.id(R.id.activity_toolbar_laser_image).view().setTag(false);
                    } else {
                        plus.id(R.id.activity_toolbar_laser)
                                .visibility(View.GONE);
                        if (isCurrentSelectLaser) {
                            iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                        }
                    }
                });
    }

    /**
     * Fills imageIds with each tool's unpressed icon, starting the graph at the line icon to match
     * customGraphStatus. It sets the pressed tag to false on seven image views; the eraser image
     * gets no tag, and its handler never reads one.
     */
    private void init() {
        imageIds = new HashMap<>();
        imageIds.put(R.id.activity_toolbar_selector_image, R.drawable.selector_unpress);
        imageIds.put(R.id.activity_toolbar_brush_image, R.drawable.brush_unpress);
        imageIds.put(R.id.activity_toolbar_graph_image, R.drawable.ic_toolbar_line_normal);
        imageIds.put(R.id.activity_toolbar_laser_image, R.drawable.laser_unpress);
        imageIds.put(R.id.activity_toolbar_word_image, R.drawable.word_unpress);
        imageIds.put(R.id.activity_toolbar_eraser_image, R.drawable.erase_unpress);
        imageIds.put(R.id.activity_toolbar_courseware_image, R.drawable.courseware_unpress);
        imageIds.put(R.id.activity_toolbar_color_panel_image, R.drawable.ic_color_panel_red_1_unpress);
        plus.id(R.id.activity_toolbar_selector_image).view().setTag(false);
        plus.id(R.id.activity_toolbar_brush_image).view().setTag(false);
        plus.id(R.id.activity_toolbar_graph_image).view().setTag(false);
        plus.id(R.id.activity_toolbar_laser_image).view().setTag(false);
        plus.id(R.id.activity_toolbar_word_image).view().setTag(false);
        plus.id(R.id.activity_toolbar_color_panel_image).view().setTag(false);
        plus.id(R.id.activity_toolbar_courseware_image).view().setTag(false);
    }


    /**
     * The presenter is fixed in the constructor, so the argument here is not used.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    /**
     * Returns null only when view is null. Otherwise the cast expects FrameLayout params, as the
     * constructor installs.
     */
    public FrameLayout.LayoutParams getParams() {
        if (view == null) return null;
        return ((FrameLayout.LayoutParams) view.getLayoutParams());
    }

    /**
     * View.getWidth() gives 0 until the view has been laid out.
     */
    public int getViewWidth() {
        return view.getWidth();
    }

    /**
     * The base cleanup runs first. The five router subscriptions are then disposed so they stop
     * updating this view's icons and backgrounds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LPRxUtils.dispose(colorDisposable);
        LPRxUtils.dispose(colorBgDisposable);
        LPRxUtils.dispose(customGraphDisposable);
        LPRxUtils.dispose(resetToolbarStatusDisposable);
        LPRxUtils.dispose(laserShowStateDisposable);
    }

    /**
     * Passes the two drag values to the root view, which the constructor also treats as a
     * DragLinearLayout.
     */
    public void setDragParame(int start, int end) {
        ((DragLinearLayout) view).setDragParame(start, end);
    }

    /**
     * Sets the listener on the root view cast to DragLinearLayout, whereas the constructor gave a
     * DragLayoutEmptyListener to the view found by the dll_toolbar id.
     */
    public void setOnUpdateLayoutParamsListener(DragLinearLayout.OnUpdateLayoutParamsListener listener) {
        ((DragLinearLayout) view).setOnUpdateLayoutParamsListener(listener);
    }


}
