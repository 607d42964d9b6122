/*
 * Selects the oval shape. It shows its pressed icon, sends ShapeType.Oval on GraphDrawEnable,
 * resets the previously selected shape icon to its imageIds drawable and records the oval icon in
 * lastImageId.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.context.LPConstants;

class GraphOvalClickListener implements View.OnClickListener {
    final GraphMenuWindow menuWindow;

    GraphOvalClickListener(GraphMenuWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    @Override
    public void onClick(View v) {
        menuWindow.plus.id(R.id.window_graph_menu_oval_image).image(R.drawable.ic_graph_oval_press);
        menuWindow.iRouter.getSubjectByKey(EventKey.GraphDrawEnable).onNext(LPConstants.ShapeType.Oval);
        // The restore runs only when another shape icon was selected before; -1 and the oval
        // itself are skipped.
        if (menuWindow.lastImageId != -1 && menuWindow.lastImageId != R.id.window_graph_menu_oval_image) {
            menuWindow.plus.id(menuWindow.lastImageId).image(menuWindow.imageIds.get(menuWindow.lastImageId).intValue());
        }
        menuWindow.lastImageId = R.id.window_graph_menu_oval_image;
    }
}
