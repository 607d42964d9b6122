/*
 * Selects the tiny graph line width. It shows its pressed icon, sends 2 on CustomGraphWidthChange,
 * restores the prior width icon from widthId and records this icon in lastWidthId.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class GraphWidthTinyClickListener implements View.OnClickListener {
    final GraphMenuWindow menuWindow;

    GraphWidthTinyClickListener(GraphMenuWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    @Override
    public void onClick(View v) {
        menuWindow.plus.id(R.id.window_graph_width_tiny_image).image(R.drawable.draw_width_1_press);
        menuWindow.iRouter.getSubjectByKey(EventKey.CustomGraphWidthChange).onNext(2f);
        // A lastWidthId of -1 means nothing was picked, and a repeat tap must keep the pressed
        // image, so both skip the restore through widthId.
        if (menuWindow.lastWidthId != -1 && menuWindow.lastWidthId != R.id.window_graph_width_tiny_image) {
            menuWindow.plus.id(menuWindow.lastWidthId).image((Integer) menuWindow.widthId.get(menuWindow.lastWidthId));
        }
        menuWindow.lastWidthId = R.id.window_graph_width_tiny_image;
    }
}
