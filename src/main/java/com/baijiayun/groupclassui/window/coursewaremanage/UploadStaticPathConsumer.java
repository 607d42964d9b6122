/*
 * Routes a picked path after the window's static-file check. Pictures go to the presenter as an
 * image shape and other valid files as a non-animated document.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiayun.groupclassui.R;

import io.reactivex.functions.Consumer;

/**
 * A picked static file: pictures go onto the board, documents are uploaded; others are refused.
 */
class UploadStaticPathConsumer implements Consumer<String> {
    final CourseManageWindow window;

    UploadStaticPathConsumer(CourseManageWindow window) {
        this.window = window;
    }

    @Override
    public void accept(String path) {
        // The validity check comes first, so an invalid picture is refused here and never reaches
        // the board.
        if (!window.checkStaticFilePathValid(path)) {
            window.showToast(window.getView().getContext().getString(R.string.interactive_class_courseware_file_invalid));
        } else if (window.isImageFile(path)) {
            window.presenter.sendImageShape(path);
        } else {
            window.presenter.sendPPTDocument(path, false);
        }
    }
}
