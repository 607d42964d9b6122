/*
 * Builds the text-size picker popup for the toolbar. It inflates the layout and anchors it at the
 * right edge, with a top margin that depends on device type and user role. Each of its twelve size
 * entries is wired to its own click listener, and each listener receives this window.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.livecore.context.LPConstants;

public class DrawTextSizeSettingWindow extends ToolbarBaseWindow {

    public DrawTextSizeSettingWindow(Context context) {
        super(context);
        // The inflated view and its QueryPlus wrapper are stored in inherited fields, which init()
        // uses to find the child views.
        view = LayoutInflater.from(context).inflate(R.layout.window_draw_text_size_setting, null);
        plus = QueryPlus.with(view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int tabHeight = 0;
        // Top margin in dp: 185 on a pad and 0 otherwise, plus 30 for a student or 20 for any
        // other role; a pad teacher gets 205dp and a phone student 30dp.
        if (Utils.isPad(context)){
            tabHeight = 185;
        }
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = DisplayUtils.dip2px(context, 90);
        // iRouter comes from the base class and is read right after super(context), so the base
        // constructor must already have set it.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            tabHeight = tabHeight + 30;
            layoutParams.topMargin = DisplayUtils.dip2px(context, tabHeight);
        } else {
            tabHeight = tabHeight + 20;
            layoutParams.topMargin = DisplayUtils.dip2px(context, tabHeight);
        }
        view.setLayoutParams(layoutParams);
        init();
    }

    private void init() {
        plus.id(R.id.window_text_size_12).clicked(new TextSize12ClickListener(this));
        plus.id(R.id.window_text_size_14).clicked(new TextSize14ClickListener(this));
        plus.id(R.id.window_text_size_16).clicked(new TextSize16ClickListener(this));
        plus.id(R.id.window_text_size_18).clicked(new TextSize18ClickListener(this));
        plus.id(R.id.window_text_size_20).clicked(new TextSize20ClickListener(this));
        plus.id(R.id.window_text_size_22).clicked(new TextSize22ClickListener(this));
        plus.id(R.id.window_text_size_24).clicked(new TextSize24ClickListener(this));
        plus.id(R.id.window_text_size_26).clicked(new TextSize26ClickListener(this));
        plus.id(R.id.window_text_size_28).clicked(new TextSize28ClickListener(this));
        plus.id(R.id.window_text_size_30).clicked(new TextSize30ClickListener(this));
        plus.id(R.id.window_text_size_40).clicked(new TextSize40ClickListener(this));
        plus.id(R.id.window_text_size_80).clicked(new TextSize80ClickListener(this));
    }
}
