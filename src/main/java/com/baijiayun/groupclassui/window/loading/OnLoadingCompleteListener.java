/*
 * Callback for the loading window: progress steps, then either completion or an LPError.
 */
package com.baijiayun.groupclassui.window.loading;

import com.baijiayun.livecore.context.LPError;

public interface OnLoadingCompleteListener {

    void onLoadingComplete();

    void onLoadingError(LPError lpError);

    /**
     * 当前进度（i）和最大可能进度（i_max）
     */
    void onLoadingSteps(int i, int i_max);
}
