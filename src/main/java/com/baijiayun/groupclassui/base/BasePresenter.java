/*
 * Presenter contract: it takes a router and has subscribe and destroy for its lifecycle.
 */
package com.baijiayun.groupclassui.base;

import com.baijiayun.groupclassui.global.IRouter;

public interface BasePresenter {

    void setRouter(IRouter router);

    void subscribe();

    void destroy();
}
