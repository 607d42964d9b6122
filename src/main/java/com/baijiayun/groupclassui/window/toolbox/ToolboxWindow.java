/*
 * Builds the toolbox popup, which offers five tools: browser, small blackboard, answerer,
 * responder and timer. Each entry gets a 57dp icon above its label, and non-teachers see only the
 * first two. Each click first publishes false on the ToolBox subject to collapse the popup. It
 * then either posts a "class not started" reminder or publishes true on that tool's open-window
 * subject. A touch on any other part of the window also collapses the popup.
 */
package com.baijiayun.groupclassui.window.toolbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.window.BaseWindow;

/**
 * 工具箱窗口
 * 浏览器、小白板、答题器、抢答器、计时器
 */
public class ToolboxWindow extends BaseWindow {

    @SuppressLint("ClickableViewAccessibility")
    public ToolboxWindow(final Context context) {
        super(context);
        TextView tvBrowser = $.id(R.id.window_toolbox_browser).view();
        Drawable drawable_tvBrowser = context.getResources().getDrawable(R.drawable.ic_browser);
        // The bounds must be set because setCompoundDrawables draws the drawable at its current
        // bounds and does not use its intrinsic size. Without this line the icon would have empty
        // bounds and would not appear.
        drawable_tvBrowser.setBounds(0, 0, DisplayUtils.dip2px(context, 57), DisplayUtils.dip2px(context, 57));
        tvBrowser.setCompoundDrawables(null, drawable_tvBrowser, null, null);
        TextView tvSmallBlackboard = $.id(R.id.window_toolbox_small_blackboard).view();
        Drawable drawable_tvSmallBlackboard = context.getResources().getDrawable(R.drawable.ic_small_blackboard);
        drawable_tvSmallBlackboard.setBounds(0, 0, DisplayUtils.dip2px(context, 57), DisplayUtils.dip2px(context, 57));
        tvSmallBlackboard.setCompoundDrawables(null, drawable_tvSmallBlackboard, null, null);
        TextView tvAnswer = $.id(R.id.window_toolbox_answerer).view();
        Drawable drawable_tvAnswer = context.getResources().getDrawable(R.drawable.ic_answerer);
        drawable_tvAnswer.setBounds(0, 0, DisplayUtils.dip2px(context, 57), DisplayUtils.dip2px(context, 57));
        tvAnswer.setCompoundDrawables(null, drawable_tvAnswer, null, null);
        TextView tvResponder = $.id(R.id.window_toolbox_responder).view();
        Drawable drawable_tvResponder = context.getResources().getDrawable(R.drawable.ic_responder);
        drawable_tvResponder.setBounds(0, 0, DisplayUtils.dip2px(context, 57), DisplayUtils.dip2px(context, 57));
        tvResponder.setCompoundDrawables(null, drawable_tvResponder, null, null);
        TextView tvTimer = $.id(R.id.window_toolbox_timer).view();
        Drawable drawable_tvTimer = context.getResources().getDrawable(R.drawable.ic_timer);
        drawable_tvTimer.setBounds(0, 0, DisplayUtils.dip2px(context, 57), DisplayUtils.dip2px(context, 57));
        tvTimer.setCompoundDrawables(null, drawable_tvTimer, null, null);
        // Students get only the browser and the small blackboard. The answerer, responder and
        // timer entries are removed from layout, not just made invisible.
        if (!iRouter.getLiveRoom().isTeacher()) {
            $.id(R.id.window_toolbox_answerer).gone();
            $.id(R.id.window_toolbox_responder).gone();
            $.id(R.id.window_toolbox_timer).gone();
        }
        // All five handlers follow the same order. The toolbox is collapsed first, so it closes
        // even when the class has not started and the tool is refused. The open event is published
        // only after the class-started check passes.
        $.id(R.id.window_toolbox_browser).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.ToolBox).onNext(false);
            if (!iRouter.getLiveRoom().isClassStarted()) {
                // The same tip string, taken from the browser's resources, is reused as the
                // reminder for every tool.
                iRouter.getSubjectByKey(EventKey.ReminderMessage)
                        .onNext(context.getString(R.string.interactive_class_browser_class_not_start_tips));
                return;
            }
            // 打开浏览器
            iRouter.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(true);
        })
                .id(R.id.window_toolbox_small_blackboard).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.ToolBox).onNext(false);
            if (!iRouter.getLiveRoom().isClassStarted()) {
                iRouter.getSubjectByKey(EventKey.ReminderMessage)
                        .onNext(context.getString(R.string.interactive_class_browser_class_not_start_tips));
                return;
            }
            // 打开小白板
            iRouter.getSubjectByKey(EventKey.SbbOpenWindow).onNext(true);
        })
                .id(R.id.window_toolbox_responder).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.ToolBox).onNext(false);
            if (!iRouter.getLiveRoom().isClassStarted()) {
                iRouter.getSubjectByKey(EventKey.ReminderMessage)
                        .onNext(context.getString(R.string.interactive_class_browser_class_not_start_tips));
                return;
            }
            // 打开抢答器
            iRouter.getSubjectByKey(EventKey.Responder).onNext(true);
        })
                .id(R.id.window_toolbox_answerer).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.ToolBox).onNext(false);
            if (!iRouter.getLiveRoom().isClassStarted()) {
                iRouter.getSubjectByKey(EventKey.ReminderMessage)
                        .onNext(context.getString(R.string.interactive_class_browser_class_not_start_tips));
                return;
            }
            // 打开答题器
            iRouter.getSubjectByKey(EventKey.TeacherAnswererWindow).onNext(true);
        })
                .id(R.id.window_toolbox_timer).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.ToolBox).onNext(false);
            if (!iRouter.getLiveRoom().isClassStarted()) {
                iRouter.getSubjectByKey(EventKey.ReminderMessage)
                        .onNext(context.getString(R.string.interactive_class_browser_class_not_start_tips));
                return;
            }
            // 打开课堂倒计时
            iRouter.getSubjectByKey(EventKey.TeacherTimerWindow).onNext(true);
        });

        // 触摸窗口其余区域时收起工具箱
        view.setOnTouchListener((v, event) -> {
            // Returning true consumes the whole touch sequence. Touches on the empty area
            // therefore only collapse the toolbox and do not trigger any other handling on this
            // view.
            iRouter.getSubjectByKey(EventKey.ToolBox).onNext(false);
            return true;
        });
    }

    @Override
    protected View onCreateView(Context context) {
        // The layout is inflated with a null parent. As a result, layout_* attributes on the
        // layout's root element are not applied to the returned view.
        return LayoutInflater.from(context).inflate(R.layout.window_toolbox, null);
    }
}
