/*
 * Builds the line-width picker popup with four width options. It inflates the layout and gives it
 * a fixed width of 44dp, a margin from the right, and a top margin chosen by device type and user
 * role. It then fills a map from each option's image id to its unpressed drawable and attaches one
 * listener per option, each given this window. lastGraphId holds the image id of the currently
 * selected option.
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

import java.util.HashMap;

public class DrawWidthSettingWindow extends ToolbarBaseWindow {
    /**
     * Starts at the first width option, so that option counts as selected before any tap.
     */
    int lastGraphId;
    private final float paintSizeTiny = 2;
    private final float paintSizeSmall = 4;
    private final float paintSizeMedium = 6;
    private final float paintSizeLarge = 8;
    public DrawWidthSettingWindow(Context context) {
        super(context);
        lastGraphId = R.id.window_draw_width_1_image;
        view = LayoutInflater.from(context).inflate(R.layout.window_draw_width_setting, null);
        plus = QueryPlus.with(view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 44), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DisplayUtils.dip2px(context, 45);
        int tabHeight = 0;
        // Top margin in dp: 45 on a pad and 0 otherwise, plus 30 for a student or 20 for any other
        // role; for example, a pad student gets 75dp.
        if (Utils.isPad(context)){
            tabHeight = 45;
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            tabHeight = tabHeight + 30;
            layoutParams.topMargin = DisplayUtils.dip2px(context, tabHeight);
        } else {
            tabHeight = tabHeight + 20;
            layoutParams.topMargin = DisplayUtils.dip2px(context, tabHeight);
        }
        view.setLayoutParams(layoutParams);
        view.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        init();
    }

    private void init() {
        imageIds = new HashMap<>();
        imageIds.put(R.id.window_draw_width_1_image, R.drawable.draw_width_1_unpress);
        imageIds.put(R.id.window_draw_width_2_image, R.drawable.draw_width_2_unpress);
        imageIds.put(R.id.window_draw_width_3_image, R.drawable.draw_width_3_unpress);
        imageIds.put(R.id.window_draw_width_4_image, R.drawable.draw_width_4_unpress);

        plus.id(R.id.window_draw_width_1).clicked(new DrawWidth1ClickListener(this));
        plus.id(R.id.window_draw_width_2).clicked(new DrawWidth2ClickListener(this));
        plus.id(R.id.window_draw_width_3).clicked(new DrawWidth3ClickListener(this));
        plus.id(R.id.window_draw_width_4).clicked(new DrawWidth4ClickListener(this));
    }

    /**
     * Rewrites the gravity on the view's current layout params object in place, pinning the popup
     * to the right edge and centering it vertically.
     */
    public void setFullScreenOn(boolean bool) {
        ((FrameLayout.LayoutParams)view.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    }

    public void changerParams(FrameLayout.LayoutParams params) {}
}
