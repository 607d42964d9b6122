/*
 * Selects the arrow shape in the graph menu. It shows the pressed arrow icon, publishes
 * ShapeType.Arrow on GraphDrawEnable, restores the previous shape icon's drawable from imageIds
 * and stores this icon's id in lastImageId.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.context.LPConstants;

class GraphArrowClickListener implements View.OnClickListener {
    final GraphMenuWindow menuWindow;

    GraphArrowClickListener(GraphMenuWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    @Override
    public void onClick(View v) {
        menuWindow.plus.id(R.id.window_graph_menu_arrow_image).image(R.drawable.ic_graph_arrow_press);
        menuWindow.iRouter.getSubjectByKey(EventKey.GraphDrawEnable).onNext(LPConstants.ShapeType.Arrow);
        // The restore is skipped when no shape was chosen yet (-1) or when the arrow is tapped
        // again, so its pressed image is kept.
        if (menuWindow.lastImageId != -1 && menuWindow.lastImageId != R.id.window_graph_menu_arrow_image) {
            menuWindow.plus.id(menuWindow.lastImageId).image(menuWindow.imageIds.get(menuWindow.lastImageId).intValue());
        }
        menuWindow.lastImageId = R.id.window_graph_menu_arrow_image;
    }
}
