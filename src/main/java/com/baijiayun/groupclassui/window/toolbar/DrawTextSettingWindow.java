/*
 * Text-style pop-up for the toolbar: it inflates its layout, places it at the right with role- and
 * device-dependent margins, and binds the strength, tilt and size buttons to listeners that
 * receive this window. It also subscribes to DrawTextSizeChange for its lifetime, handing integer
 * sizes to TextSizeDisplayConsumer, and onDestroy releases that subscription.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.disposables.Disposable;

public class DrawTextSettingWindow extends ToolbarBaseWindow {


    /**
     * The strength and tilt flags are package-private so the same-package listeners given this
     * window can reach them.
     */
    boolean isTextStrength = false;

    boolean isTextTilt = false;

    private Disposable disposableTextSize;

    public DrawTextSettingWindow(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.window_draw_text_setting, null);
        plus = QueryPlus.with(view);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.rightMargin = DisplayUtils.dip2px(context, 45.0F);
        // Same scheme as the colour panel with a smaller tablet offset: tablets add 150 dp,
        // students 30 and others 20, so a student on a tablet sits 180 dp down.
        int topHeight = 0;

        if (Utils.isPad(context)) {
            topHeight += 150;
        }

        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            topHeight += 30;
            params.topMargin = DisplayUtils.dip2px(context, topHeight);
        } else {
            topHeight += 20;
            params.topMargin = DisplayUtils.dip2px(context, topHeight);
        }
        view.setLayoutParams(params);

        init();
    }

    private void init() {

        plus.id(R.id.window_text_weight).clicked(new TextStrengthClickListener(this));
        plus.id(R.id.window_text_tilt).clicked(new TextTiltClickListener(this));
        plus.id(R.id.window_text_size).clicked(new TextSizeColorClickListener(this));

        // ofType drops any non-Integer value sent on the subject, so only sizes reach the
        // consumer.
        disposableTextSize = iRouter.getSubjectByKey(EventKey.DrawTextSizeChange).ofType(Integer.class).subscribe(
                new TextSizeDisplayConsumer(this)
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LPRxUtils.dispose(disposableTextSize);
    }
}
