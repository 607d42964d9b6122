/*
 * Callback through which a third-party sign-in reports its one outcome.
 */
package com.baijiayun.basic.interfaces;

import cn.jiguang.share.android.model.AccessTokenInfo;

/**
 * Result of a third-party sign-in: the token info when is is true, else the error text.
 */
public interface JShareLoginCall {
    void getJShareLogin(AccessTokenInfo info, boolean is, String error);
}
