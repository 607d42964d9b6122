/*
 * Writes signal-engine messages to the player's debug log under the tag "SAEngine".
 */
package com.baijiayun.playback.signalanalysisengine;

import com.baijiayun.videoplayer.log.BJLog;

/** Log of the signal engine (player debug log). */
class AnalysisLogger {
    static void log(String msg) {
        BJLog.d("SAEngine", msg);
    }
}
