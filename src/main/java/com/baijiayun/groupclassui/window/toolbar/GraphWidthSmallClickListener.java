/*
 * Selects the small graph line width. It shows its pressed icon, publishes 4 on
 * CustomGraphWidthChange, returns the former width icon to its widthId drawable and stores this
 * icon's id in lastWidthId.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class GraphWidthSmallClickListener implements View.OnClickListener {
    final GraphMenuWindow menuWindow;

    GraphWidthSmallClickListener(GraphMenuWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    @Override
    public void onClick(View v) {
        menuWindow.plus.id(R.id.window_graph_width_small_image).image(R.drawable.draw_width_2_press);
        menuWindow.iRouter.getSubjectByKey(EventKey.CustomGraphWidthChange).onNext(4f);
        // The restore is skipped before any width was chosen (-1) or when small is tapped again.
        // The cast needs an Integer drawable id in widthId.
        if (menuWindow.lastWidthId != -1 && menuWindow.lastWidthId != R.id.window_graph_width_small_image) {
            menuWindow.plus.id(menuWindow.lastWidthId).image((Integer) menuWindow.widthId.get(menuWindow.lastWidthId));
        }
        menuWindow.lastWidthId = R.id.window_graph_width_small_image;
    }
}
