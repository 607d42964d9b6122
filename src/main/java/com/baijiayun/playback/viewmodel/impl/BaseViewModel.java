/*
 * Base of the playback view models, giving each one the SDK context it was built with.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.context.LPSDKContext;

/** A view model of the playback room. */
public abstract class BaseViewModel {
    private final LPSDKContext lpsdkContext;

    public BaseViewModel(LPSDKContext lpsdkContext) {
        this.lpsdkContext = lpsdkContext;
    }

    public LPSDKContext getLPSDKContext() {
        return lpsdkContext;
    }
}
