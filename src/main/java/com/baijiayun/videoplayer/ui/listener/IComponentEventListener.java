/*
 * Lets a component report a user request to its handler, as a numeric code with optional Bundle
 * data.
 */
package com.baijiayun.videoplayer.ui.listener;

import android.os.Bundle;

/** Events a UI component sends (-80xxx: play, pause, seek, rate, definition ...). */
public interface IComponentEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
