/*
 * Maps the SDK's session type enum onto the facade's enum, matching constants by name.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcsdk.Common.Enums;

public class Utility {
    /** The engine's session type as the facade names it; the initial type is unknown. */
    public static BJYRtcCommon.BJYSessionType convertFromeSDKSessionType(Enums.BJYSessionType type) {
        if (type == null || type == Enums.BJYSessionType.BJY_SESSION_TYPE_INITIAL) {
            return BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN;
        }
        // Enum.valueOf throws IllegalArgumentException if the facade has no constant of the same
        // name.
        return BJYRtcCommon.BJYSessionType.valueOf(type.name());
    }
}
