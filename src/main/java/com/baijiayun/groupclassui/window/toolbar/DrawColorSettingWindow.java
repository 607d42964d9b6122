/*
 * Colour-picker pop-up placed at the right of the screen: it inflates its layout, positions it
 * with margins that depend on device type and user role, then binds one click listener per colour
 * swatch. The listeners share two pieces of this window's state: lastGraphId, the image view of
 * the currently pressed swatch, and imageIds, which maps each swatch image view to the drawable it
 * shows when not selected. A click paints the new swatch pressed and uses the map to put the
 * previous one back.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.DisplayUtils;

import java.util.HashMap;

public class DrawColorSettingWindow extends ToolbarBaseWindow {


    /**
     * Image view id of the pressed swatch; -1 until the first pick, which tells the listeners
     * there is nothing to restore.
     */
    int lastGraphId = -1;

    public DrawColorSettingWindow(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.window_draw_color_setting, null);
        plus = QueryPlus.with(view);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        // Margins are given in dp and converted to pixels for the current screen.
        params.rightMargin = DisplayUtils.dip2px(context, 45);

        // Top offset in dp: tablets add 220, then students add 30 and other roles 20, so a student
        // on a tablet gets 250 dp and a teacher on a phone 20 dp.
        int topHeight = 0;

        if (Utils.isPad(context)) {
            topHeight += 220;
        }

        // The current user is read through iRouter, so the router must already be reachable when
        // this constructor runs.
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

        // Sixteen entries, one per swatch, keyed by the image view that shows the swatch;
        // listeners look up imageIds.get(lastGraphId) to restore the old one.
        imageIds = new HashMap<>();
        imageIds.put(R.id.window_color_panel_red_1_image, R.drawable.ic_color_panel_red_1_unpress);
        imageIds.put(R.id.window_color_panel_red_2_image, R.drawable.ic_color_panel_red_2_unpress);
        imageIds.put(R.id.window_color_panel_purple_image, R.drawable.ic_color_panel_purple_unpress);
        imageIds.put(R.id.window_color_panel_blue_image, R.drawable.ic_color_panel_blue_unpress);
        imageIds.put(R.id.window_color_panel_blue_1_image, R.drawable.ic_color_panel_blue_1_unpress);
        imageIds.put(R.id.window_color_panel_blue_2_image, R.drawable.ic_color_panel_blue_2_unpress);
        imageIds.put(R.id.window_color_panel_green_image, R.drawable.ic_color_panel_green_1_unpress);
        imageIds.put(R.id.window_color_panel_green_2_image, R.drawable.ic_color_panel_green_2_unpress);
        imageIds.put(R.id.window_color_panel_yellow_image, R.drawable.ic_color_panel_yellow_unpress);
        imageIds.put(R.id.window_color_panel_orange_image, R.drawable.ic_color_panel_orange_unpress);
        imageIds.put(R.id.window_color_panel_orange_1_image, R.drawable.ic_color_panel_orange_1);
        imageIds.put(R.id.window_color_panel_orange_2_image, R.drawable.ic_color_panel_orange_2);
        imageIds.put(R.id.window_color_panel_brown_image, R.drawable.ic_color_panel_brown);
        imageIds.put(R.id.window_color_panel_black_image, R.drawable.ic_color_panel_black);
        imageIds.put(R.id.window_color_panel_grey_image, R.drawable.ic_color_panel_grey);
        imageIds.put(R.id.window_color_panel_white_image, R.drawable.ic_color_panel_white);

        // Clicks are taken on each swatch container, while the listeners change the background of
        // the matching image child.
        plus.id(R.id.window_color_panel_red_1).clicked(new DrawColorRed1ClickListener(this));
        plus.id(R.id.window_color_panel_red_2).clicked(new DrawColorRed2ClickListener(this));
        plus.id(R.id.window_color_panel_purple).clicked(new PurpleColorClickListener(this));
        plus.id(R.id.window_color_panel_blue).clicked(new BlueColorClickListener(this));
        plus.id(R.id.window_color_panel_blue_1).clicked(new Blue1ColorClickListener(this));
        plus.id(R.id.window_color_panel_blue_2).clicked(new Blue2ColorClickListener(this));
        plus.id(R.id.window_color_panel_green).clicked(new Green1ColorClickListener(this));
        plus.id(R.id.window_color_panel_green_2).clicked(new Green2ColorClickListener(this));
        plus.id(R.id.window_color_panel_yellow).clicked(new YellowColorClickListener(this));
        plus.id(R.id.window_color_panel_orange).clicked(new OrangeColorClickListener(this));
        plus.id(R.id.window_color_panel_orange_1).clicked(new OrangeOneColorClickListener(this));
        plus.id(R.id.window_color_panel_orange_2).clicked(new OrangeTwoColorClickListener(this));
        plus.id(R.id.window_color_panel_brown).clicked(new BrownColorClickListener(this));
        plus.id(R.id.window_color_panel_black).clicked(new BlackColorClickListener(this));
        plus.id(R.id.window_color_panel_grey).clicked(new DrawColorGreyClickListener(this));
        plus.id(R.id.window_color_panel_white).clicked(new DrawColorWhiteClickListener(this));
    }
}
