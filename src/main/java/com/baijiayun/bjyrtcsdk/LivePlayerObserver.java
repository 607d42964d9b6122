/*
 * Callbacks of a live player: ready, played, the camera switch result with its front flag, errors
 * and disposal.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Common.Errors;

public interface LivePlayerObserver {
    void ready();

    void played();

    void cameraSwitchDone(boolean bFront);

    void error(Errors errors);

    void dispose();
}
