/*
 * Generic view contract: the view receives its presenter, bounded to BasePresenter, through
 * setPresenter.
 */
package com.baijiayun.groupclassui.base;

public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);
}
