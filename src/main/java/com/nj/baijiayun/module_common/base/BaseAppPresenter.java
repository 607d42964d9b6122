/*
 * Abstract presenter base for app presenters; it adds nothing to BasePresenter.
 */
package com.nj.baijiayun.module_common.base;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class BaseAppPresenter extends BasePresenter{

}
