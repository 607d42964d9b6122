/*
 * DefaultPlayer routes every code outside -88000 to -88999 here.
 */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/** Player events (-99xxx) with their data bundle. */
public interface OnPlayerEventListener {
    void onPlayerEvent(int code, Bundle bundle);
}
