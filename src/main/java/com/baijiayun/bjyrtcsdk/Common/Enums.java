/*
 * Converts session types to and from integers, and packs a numeric user id with a session type
 * into one int uid so that uid can be split back again.
 */
package com.baijiayun.bjyrtcsdk.Common;

public class Enums {
    /** The alternate engine's uid carries the session type above the user number. */
    private static final int SESSION_TYPE_UID_BASE = 100000000;

    public enum BJYSessionType {
        BJY_SESSION_TYPE_INITIAL,
        BJY_SESSION_CAMERA_MASTER,
        BJY_SESSION_CAMERA_SLAVE,
        BJY_SESSION_SCREEN_MASTER,
        BJY_SESSION_SCREEN_SLAVE,
        BJY_SESSION_FILE_STREAM
    }

    public enum CameraFacing {
        FRONT, BACK
    }

    public enum LogReportType {
        LOG_TYPE_EVENTS, LOG_TYPE_DYNAMIC
    }

    /** Camera master is 0, then camera slave, screen master, screen slave, file stream; initial is -1. */
    public static int SessionTypeToInteger(BJYSessionType type) {
        // Ordinal minus one, so camera master (ordinal 1) gives 0 and file stream gives 4; null
        // gives -1, like the initial type.
        return type == null ? -1 : type.ordinal() - 1;
    }

    public static BJYSessionType IntegerToSessionType(int value) {
        BJYSessionType[] types = BJYSessionType.values();
        // Values below 0 or above 4 fall back to the initial type; for example, 2 gives types[3],
        // screen master.
        return (value + 1 > 0 && value + 1 < types.length) ? types[value + 1] : BJYSessionType.BJY_SESSION_TYPE_INITIAL;
    }

    public static int convertToAgoraUid(String uid, int sessionType) {
        // Example: uid "12345" with type 2 gives 200012345. Negative types count as 0, and a
        // non-numeric uid throws NumberFormatException.
        return Integer.parseInt(uid) + Math.max(sessionType, 0) * SESSION_TYPE_UID_BASE;
    }

    public static String convertAgoraUidToBJYUid(int agoraUid) {
        return String.valueOf(agoraUid % SESSION_TYPE_UID_BASE);
    }

    public static int UserIdToSessionIntegar(int agoraUid) {
        // The round trip holds only for user numbers below 100000000: 200012345 gives 2 here, and
        // 12345 in the method above.
        return agoraUid / SESSION_TYPE_UID_BASE;
    }

    public static BJYSessionType getSessionTypeByUserId(int agoraUid) {
        return IntegerToSessionType(UserIdToSessionIntegar(agoraUid));
    }
}
