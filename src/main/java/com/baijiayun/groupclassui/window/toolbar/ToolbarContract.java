/*
 * Pairs the toolbar presenter's mode-switch calls with a view type; View2 adds nothing beyond
 * BaseView.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;

public class ToolbarContract {
    interface Presenter extends BasePresenter {
        void graphDrawMode();

        void lineDrawMode(boolean lineDrawMode);

        void selectMode(boolean mode);
    }

    interface View2 extends BaseView<BasePresenter> {

    }
}
