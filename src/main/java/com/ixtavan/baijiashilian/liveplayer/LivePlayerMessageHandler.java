/*
 * Maps numeric RTC player messages to LivePlayer actions. Each code in the switch leads to one
 * listener callback, usually after writing to both the debug log and the file log, and arg1 mostly
 * carries the stream id. Listener calls are skipped while livePlayerListener is null, but code 401
 * acts on the player directly regardless. Speech levels are reported only when they change, and
 * unknown codes are ignored.
 */
package com.ixtavan.baijiashilian.liveplayer;

import com.ixtavan.baijiashilian.liveplayer.tools.AVLogger;
import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;

class LivePlayerMessageHandler implements RTCPlayer.OnMessageHandler {

    final LivePlayer player;

    LivePlayerMessageHandler(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onMessage(int what, int arg1, int arg2, byte[] data) {
        AVLogger.d(LivePlayer.TAG, "OnMessageHandler, what=" + what + ",arg1=" + arg1 + ",arg2=" + arg2);
        switch (what) {
            // Cases 100 through 203 only log and pass arg1, the stream id, to the matching connect
            // or play callback.
            case 100:
                AVLogger.d(LivePlayer.TAG, "kRTCMsgAVConnectSuccess");
                FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: streamId=" + arg1 + " kRTCMsgAVConnectSuccess.");
                if (player.livePlayerListener != null) {
                    player.livePlayerListener.onAVConnectSuccess(arg1);
                }
                break;
            case 101:
                AVLogger.d(LivePlayer.TAG, "kRTCMsgAVConnectFail");
                FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: streamId=" + arg1 + " kRTCMsgAVConnectFail.");
                if (player.livePlayerListener != null) {
                    player.livePlayerListener.onAVConnectFailed(arg1);
                }
                break;
            case 200:
                AVLogger.d(LivePlayer.TAG, "kRTCMsgAVPlaySuccess");
                FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: streamId=" + arg1 + " kRTCMsgAVPlaySuccess.");
                if (player.livePlayerListener != null) {
                    player.livePlayerListener.onAVPlaySuccess(arg1);
                }
                break;
            case 201:
                AVLogger.d(LivePlayer.TAG, "kRTCMsgAVPlayFail");
                FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: streamId=" + arg1 + " kRTCMsgAVPlayFail.");
                if (player.livePlayerListener != null) {
                    player.livePlayerListener.onAVPlayFailed(arg1);
                }
                break;
            case 202:
                AVLogger.d(LivePlayer.TAG, "kRTCMsgAVPlayLag");
                FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: streamId=" + arg1 + " kRTCMsgAVPlayLag.");
                if (player.livePlayerListener != null) {
                    // Lag is the only playback event that also forwards arg2 to the listener.
                    player.livePlayerListener.onAVPlayLag(arg1, arg2);
                }
                break;
            case 203:
                AVLogger.d(LivePlayer.TAG, "kRTCMsgAVPlaySwitch");
                FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: streamId=" + arg1 + " kRTCMsgAVPlaySwitch.");
                if (player.livePlayerListener != null) {
                    player.livePlayerListener.onAVPlaySwitch(arg1);
                }
                break;
            case 20:
                // Only changes are reported: if lastSpeechLevel is 3, a repeated 3 is dropped,
                // while a following 5 is reported and stored.
                if (player.lastSpeechLevel != arg1) {
                    if (player.livePlayerListener != null) {
                        AVLogger.d(LivePlayer.TAG, "OnMessage: kRTCMsgAVSpeechLevel " + "lastSpeechLevel=" + player.lastSpeechLevel + ",currentSpeechLevel=" + arg1);
                        player.livePlayerListener.onAVSpeechLevelReport(arg1);
                        // The level is stored only after a report, so with no listener set the
                        // stored value stays unchanged and the first level after a listener
                        // appears is still delivered.
                        player.lastSpeechLevel = arg1;
                    }
                }
                break;
            case 110:
                if (player.livePlayerListener != null) {
                    // Raw audio bytes go to the listener as received, with no per-case logging.
                    player.livePlayerListener.onAVAudioData(data);
                }
                break;
            case 302:
                AVLogger.d(LivePlayer.TAG, "kRTCMsgOpenCameraFailed");
                FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: streamId=" + arg1 + " kRTCMsgOpenCameraFailed.");
                if (player.livePlayerListener != null) {
                    // The boolean is a constant fixed here, false for camera failure and true for
                    // audio-record failure, not a value taken from the message.
                    player.livePlayerListener.onOpenCameraFailed(false);
                }
                break;
            case 301:
                AVLogger.d(LivePlayer.TAG, "kRTCMsgOpenAudioRecordFailed");
                FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: streamId=" + arg1 + " kRTCMsgOpenAudioRecordFailed.");
                if (player.livePlayerListener != null) {
                    player.livePlayerListener.onOpenAudioRecordFailed(true);
                }
                break;
            case 401:
                AVLogger.d(LivePlayer.TAG, "kRTCMsgSwitchVideoRate");
                FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: streamId=" + arg1 + " kRTCMsgSwitchVideoRate.");
                // arg2 of 0 calls switchVideoRate(true) and any other value, such as 1, calls
                // switchVideoRate(false); this case runs even with no listener set.
                boolean isLow = (arg2 == 0);
                player.switchVideoRate(isLow);
                break;
            case 500:
                AVLogger.d(LivePlayer.TAG, "kRTCMsgUpserverDisconnect");
                FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: streamId=" + arg1 + " kRTCMsgUpserverDisconnect.");
                if (player.livePlayerListener != null) {
                    player.livePlayerListener.onUpserverDisconnect(arg1);
                }
                break;
            case 501:
                AVLogger.d(LivePlayer.TAG, "kRTCMsgDownserverDisconnect");
                FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: streamId=" + arg1 + " kRTCMsgDownserverDisconnect.");
                if (player.livePlayerListener != null) {
                    player.livePlayerListener.onDownserverDisconnect(arg1);
                }
                break;
            case 400:
                if (player.livePlayerListener != null) {
                    // Width and height are not in the message; they are read from the player using
                    // arg1 as the stream id.
                    AVLogger.d(LivePlayer.TAG, "onMessage: kRTCMsgStreamVideoSizeChanged " + arg1 + "-" + player.getStreamVideoWidth(arg1) + "*" + player.getStreamVideoHeight(arg1));
                    FileLog.d(LivePlayer.class, LivePlayer.TAG, "onMessage: kRTCMsgStreamVideoSizeChanged streamId=" + arg1 + "-" + player.getStreamVideoWidth(arg1) + "*" + player.getStreamVideoHeight(arg1));
                    player.livePlayerListener.onStreamVideoSizeChanged(player.getStreamVideoWidth(arg1), player.getStreamVideoHeight(arg1), arg1);
                }
                break;
            // Codes with no case here, such as 300, are ignored apart from the log line at the
            // top.
            default:
                break;
        }
    }

}
