/*
 * Keeps the SDK context for subclasses; start and stop are empty hooks, and the shape view model
 * overrides start.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;

/**
 * Base of the room's view models: holds the SDK context they work on.
 */
public class LPBaseViewModel {
    private LPSDKContext lpSDKContext;

    public LPBaseViewModel(LPSDKContext lpSDKContext) {
        this.lpSDKContext = lpSDKContext;
    }

    public LPSDKContext getLPSDKContext() {
        return lpSDKContext;
    }

    public void start() {
    }

    public void stop() {
    }
}
