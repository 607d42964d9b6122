/*
 * Adds nothing to BasePresenter and keeps its attach, detach and request behaviour.
 */
package com.nj.baijiayun.module_common.mvp;

public abstract class BasePresenter2<V> extends BasePresenter<V> {
}
