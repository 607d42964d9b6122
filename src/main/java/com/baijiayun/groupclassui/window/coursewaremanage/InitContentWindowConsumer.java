/*
 * A consumer that ignores the emitted list and calls initContentWindow on the window, so every
 * emission triggers that call.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import io.reactivex.functions.Consumer;

import java.util.List;

class InitContentWindowConsumer implements Consumer<List> {
    final CourseManageWindow courseManageWindow;

    InitContentWindowConsumer(CourseManageWindow courseManageWindow) {

        this.courseManageWindow = courseManageWindow;
    }

    @Override
    public void accept(List list) throws Exception {
        courseManageWindow.initContentWindow();
    }
}
