/*
 * Takes a picked file path and runs the window's animated-file check on it. A path that passes is
 * uploaded through the presenter; any other path gets the invalid-file toast.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiayun.groupclassui.R;

import io.reactivex.functions.Consumer;

/**
 * A picked animated PPT is uploaded; any other file is refused.
 */
class UploadAnimPathConsumer implements Consumer<String> {
    final CourseManageWindow window;

    UploadAnimPathConsumer(CourseManageWindow window) {
        this.window = window;
    }

    @Override
    public void accept(String path) {
        if (window.checkAnimFilePathValid(path)) {
            // True marks the upload as animated; UploadStaticPathConsumer makes the same call with
            // false.
            window.presenter.sendPPTDocument(path, true);
        } else {
            window.showToast(window.getView().getContext().getString(R.string.interactive_class_courseware_file_invalid));
        }
    }
}
