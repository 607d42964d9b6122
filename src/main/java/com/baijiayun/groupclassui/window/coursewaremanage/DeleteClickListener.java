/*
 * Sends the chosen deletions through the router, then resets the window through
 * CancelClickListener.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

import java.util.ArrayList;

/**
 * Deletes the selected documents and pictures, then leaves multi-choice mode.
 */
class DeleteClickListener implements View.OnClickListener {
    final CourseManageWindow window;

    DeleteClickListener(CourseManageWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (!window.deleteDocuments.isEmpty()) {
            // Documents go out as one list. The copy is needed because the reset below clears
            // deleteDocuments.
            window.iRouter.getSubjectByKey(EventKey.CoursewareDocumentDeleteConfirm).onNext(new ArrayList<>(window.deleteDocuments));
        }
        // Each picture is confirmed one by one and also removed in the window.
        for (String id : window.deleteBitmapShapes) {
            window.iRouter.getSubjectByKey(EventKey.CouresewareBitmapShapeConfirm).onNext(id);
            window.deleteBitmapShape(id);
        }
        // Reuses the cancel handler, which clears the selection sets and rebuilds the window.
        new CancelClickListener(window).onClick(v);
    }
}
