/*
 * Selects the solid-triangle tool in the graph menu: it swaps that entry's image to the pressed
 * drawable and sends ShapeType.TriangleSolid on the router's GraphDrawEnable subject.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.context.LPConstants;

class GraphSolidTriangleClickListener implements View.OnClickListener {

    final GraphMenuWindow window;

    GraphSolidTriangleClickListener(GraphMenuWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.plus.id(R.id.window_graph_menu_solid_triangle_image).image(R.drawable.ic_graph_solid_triangle_press);
        window.iRouter.getSubjectByKey(EventKey.GraphDrawEnable).onNext(LPConstants.ShapeType.TriangleSolid);

        // lastImageId is -1 until a shape is picked; otherwise the earlier shape gets back its
        // normal image, looked up in imageIds by its view id.
        if (window.lastImageId != -1 && window.lastImageId != R.id.window_graph_menu_solid_triangle_image) {
            window.plus.id(window.lastImageId).image(window.imageIds.get(window.lastImageId));
        }
        window.lastImageId = R.id.window_graph_menu_solid_triangle_image;
    }
}
