/*
 * Selects the dotted line style in the graph menu. It shows its selected icon, publishes width 0
 * on CustomGraphWidthChange, restores the previous width icon from widthId and stores this id in
 * lastWidthId, which is tracked apart from the shape selection in lastImageId.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

class GraphDottedClickListener implements View.OnClickListener {
    final GraphMenuWindow menuWindow;

    GraphDottedClickListener(GraphMenuWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    @Override
    public void onClick(View v) {
        menuWindow.plus.id(R.id.window_graph_dotted_image).image(R.drawable.iv_group_dotted_select);
        // Dotted is sent as 0 on the same key on which the tiny, small and medium listeners send
        // 2, 4 and 6.
        menuWindow.iRouter.getSubjectByKey(EventKey.CustomGraphWidthChange).onNext(0f);
        if (menuWindow.lastWidthId != -1 && menuWindow.lastWidthId != R.id.window_graph_dotted_image) {
            // The (Integer) cast requires the widthId entry for a width icon to hold an Integer
            // drawable id.
            menuWindow.plus.id(menuWindow.lastWidthId).image((Integer) menuWindow.widthId.get(menuWindow.lastWidthId));
        }
        menuWindow.lastWidthId = R.id.window_graph_dotted_image;
    }
}
