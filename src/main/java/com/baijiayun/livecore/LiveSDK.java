/*
 * Holds process-wide static settings for the live core: deploy type, API and environment prefixes,
 * teacher-uniqueness and auto-play flags, and the audio output. These are plain static fields
 * without synchronization, shared by every room in the process. Both enterRoom methods create a
 * LiveRoomImpl, start entry on it and return it at once. The outcome arrives later through the
 * LPLaunchListener.
 */
package com.baijiayun.livecore;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.listener.LPLaunchListener;

/**
 * Entry of the live-room core: settings of the deploy environment and the two ways into a room.
 */
public class LiveSDK {

    /**
     * Public and also set by init, which only overwrites it; Product by default.
     */
    public static LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;
    public static boolean checkTeacherUnique = false;
    public static String customAPIPrefix = "www";
    public static String customEnvironmentPrefix = "";
    public static String customEnvironmentInfix = "";
    public static String customEnvironmentSuffix = "";
    public static boolean AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = false;
    /**
     * Changed only through setAudioOutput; starts as SPEAKER.
     */
    private static LPAudioOutput audioOutput = LPAudioOutput.SPEAKER;

    public enum LPAudioOutput {
        /**
         * Each output carries a numeric code: 0 for speaker, 1 for earpiece.
         */
        SPEAKER(0), EARPIECE(1);
        private final int voiceType;

        LPAudioOutput(int voiceType) {
            this.voiceType = voiceType;
        }

        public int getVoiceType() {
            return voiceType;
        }
    }

    public static LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    public static void init(LPConstants.LPDeployType type) {
        deployType = type;
    }

    public static LPAudioOutput getAudioOutput() {
        return audioOutput;
    }

    public static void setAudioOutput(LPAudioOutput output) {
        audioOutput = output;
    }

    /**
     * Enters a room by its join code.
     */
    public static LiveRoom enterRoom(Context context, String code, String name, LPLaunchListener listener) {
        LiveRoomImpl liveRoom = new LiveRoomImpl(context);
        liveRoom.enterRoom(code, name, listener);
        return liveRoom;
    }

    /**
     * Enters a room by its id as the given user; sign is the room's signature for that user.
     */
    public static LiveRoom enterRoom(Context context, long roomId, int groupId, String userNumber, String userName,
                                     LPConstants.LPUserType userType, String avatar, String sign, LPLaunchListener listener) {
        LiveRoomImpl liveRoom = new LiveRoomImpl(context);
        liveRoom.enterRoomById(roomId, groupId, userNumber, userName, userType, avatar, sign, listener);
        return liveRoom;
    }
}
