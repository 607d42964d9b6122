/*
 * Receives each document list emission, stores a copy on the window and rebuilds its content.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Rebuilds the window from each new document list.
 */
class DocListChangedConsumer implements Consumer<List<LPDocListViewModel.DocModel>> {
    final CourseManageWindow window;

    DocListChangedConsumer(CourseManageWindow window) {
        this.window = window;
    }

    @Override
    public void accept(List<LPDocListViewModel.DocModel> docModels) {
        // A private copy, so later changes to the emitted list cannot alter what the window shows.
        window.documentList = new ArrayList<>(docModels);
        window.initContentWindow();
    }
}
