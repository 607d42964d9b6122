/*
 * Concrete presenter with no behaviour of its own, created through injection.
 */
package com.nj.baijiayun.module_common.base;

import javax.inject.Inject;

public class AppPresenter extends BaseAppPresenter {

    @Inject
    AppPresenter() {}

}
