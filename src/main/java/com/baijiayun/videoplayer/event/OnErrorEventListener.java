/*
 * DefaultPlayer routes only codes from -88000 down to -88999 here.
 */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/** Player error events (-88xxx) with their data bundle. */
public interface OnErrorEventListener {
    void onErrorEvent(int code, Bundle bundle);
}
