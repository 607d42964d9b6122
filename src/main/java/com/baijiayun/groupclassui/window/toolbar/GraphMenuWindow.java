/*
 * Builds the custom-shape popup, where the user picks one of nine shapes and one of four stroke
 * options (three widths and dotted). The constructor inflates the layout and places it at the
 * right, below the toolbar. init() then fills two maps from image id to unpressed drawable and
 * attaches a listener, given this window, to each shape and stroke entry. lastImageId and
 * lastWidthId hold the image ids of the selected shape and stroke, so a new choice can restore the
 * old one from the matching map.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.DisplayUtils;

import java.util.HashMap;

public class GraphMenuWindow extends ToolbarBaseWindow {
    /**
     * Image id of the selected shape; starts at the line shape.
     */
    int lastImageId;
    /**
     * Image id of the selected stroke option; starts at the tiny width.
     */
    int lastWidthId;

    /**
     * Maps each stroke option's image id to its unpressed drawable, kept separate from imageIds,
     * which covers the shapes.
     */
    HashMap<Integer, Integer> widthId;
    private final float paintSizeTiny = 2;
    private final float paintSizeSmall = 4;
    private final float paintSizeMedium = 6;
    private final float paintSizeDotted = 0;
    private boolean isFullScreenOn = false;

    public GraphMenuWindow(Context context) {
        super(context);
        lastImageId = R.id.window_graph_menu_line_image;
        lastWidthId = R.id.window_graph_width_tiny_image;
        view = LayoutInflater.from(context).inflate(R.layout.window_custom_graph_menu, null);
        plus = QueryPlus.with(view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = DisplayUtils.dip2px(context, 45);
        int tabHeight = 0;
        // Top margin in dp: 80 on a pad and 0 otherwise, plus 30 for a student or 20 for any other
        // role; for example, a pad student gets 110dp and a phone teacher 20dp.
        if (Utils.isPad(context)){
            tabHeight = 80;
        }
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
        imageIds = new HashMap<>();
        imageIds.put(R.id.window_graph_menu_line_image, R.drawable.ic_graph_line_unpress);
        imageIds.put(R.id.window_graph_menu_arrow_image, R.drawable.ic_graph_arrow_unpress);
        imageIds.put(R.id.window_graph_menu_double_arrow_image, R.drawable.ic_graph_doublearrow_unpress);
        imageIds.put(R.id.window_graph_menu_rect_image, R.drawable.ic_graph_rect_unpress);
        imageIds.put(R.id.window_graph_menu_oval_image, R.drawable.ic_graph_oval_unpress);
        imageIds.put(R.id.window_graph_menu_triangle_image, R.drawable.ic_graph_triangle_unpress);
        imageIds.put(R.id.window_graph_menu_solid_rect_image, R.drawable.ic_graph_solid_rect_unpress);
        imageIds.put(R.id.window_graph_menu_solid_oval_image, R.drawable.ic_graph_solid_oval_unpress);
        imageIds.put(R.id.window_graph_menu_solid_triangle_image, R.drawable.ic_graph_solid_triangle_unpress);

        widthId = new HashMap<>();
        widthId.put(R.id.window_graph_width_tiny_image, R.drawable.draw_width_1_unpress);
        widthId.put(R.id.window_graph_width_small_image, R.drawable.draw_width_2_unpress);
        widthId.put(R.id.window_graph_width_medium_image, R.drawable.draw_width_3_unpress);
        widthId.put(R.id.window_graph_dotted_image, R.drawable.iv_group_dotted_nor);

        plus.id(R.id.window_graph_menu_line).clicked(new GraphLineClickListener(this));
        plus.id(R.id.window_graph_menu_arrow).clicked(new GraphArrowClickListener(this));
        plus.id(R.id.window_graph_menu_double_arrow).clicked(new GraphDoubleArrowClickListener(this));
        plus.id(R.id.window_graph_menu_rect).clicked(new GraphRectClickListener(this));
        plus.id(R.id.window_graph_menu_oval).clicked(new GraphOvalClickListener(this));
        plus.id(R.id.window_graph_menu_triangle).clicked(new GraphTriangleClickListener(this));
        plus.id(R.id.window_graph_menu_solid_rect).clicked(new GraphSolidRectClickListener(this));
        plus.id(R.id.window_graph_menu_solid_oval).clicked(new GraphSolidOvalClickListener(this));
        plus.id(R.id.window_graph_menu_solid_triangle).clicked(new GraphSolidTriangleClickListener(this));
        plus.id(R.id.window_graph_width_tiny).clicked(new GraphWidthTinyClickListener(this));
        plus.id(R.id.window_graph_width_small).clicked(new GraphWidthSmallClickListener(this));
        plus.id(R.id.window_graph_width_medium).clicked(new GraphWidthMediumClickListener(this));
        plus.id(R.id.window_graph_dotted).clicked(new GraphDottedClickListener(this));
    }

    private void setFullScreenOn(boolean fullScreen){
        isFullScreenOn = fullScreen;
    }

    /**
     * Acts only when the dotted option is selected, switching the selection back to the tiny
     * width. Example: with dotted chosen, tiny shows its pressed image, 2.0 is emitted on
     * CustomGraphWidthChange, dotted gets iv_group_dotted_nor from widthId and lastWidthId becomes
     * tiny. With a solid width chosen, nothing changes.
     */
    private void switchLineWidth(){
        if(lastWidthId == R.id.window_graph_dotted_image){
            plus.id(R.id.window_graph_width_tiny_image).image(R.drawable.draw_width_1_press);
            // paintSizeTiny is a float, so subscribers receive a boxed Float.
            iRouter.getSubjectByKey(EventKey.CustomGraphWidthChange).onNext(paintSizeTiny);
            if (lastWidthId != -1 && lastWidthId != R.id.window_graph_width_tiny_image) {
                plus.id(lastWidthId).image(widthId.get(lastWidthId));
            }
            lastWidthId = R.id.window_graph_width_tiny_image;
        }
    }
}
