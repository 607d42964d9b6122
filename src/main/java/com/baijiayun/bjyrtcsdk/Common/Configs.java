/*
 * Holds shared constants: the board names that get VP8 hardware encoding turned off, and the
 * connection states sessions report.
 */
package com.baijiayun.bjyrtcsdk.Common;

public class Configs {
    /** Boards whose hardware VP8 encoder misbehaves: hardware acceleration is turned off on them. */
    public static final String[] VP8_HW_EXCEPTION_BOARDS = {"msm8974", "msm8916", "hi3650"};

    public enum SFUSessionState {
        CONNECTED, DISCONNECTED, DISPOSED
    }

    public enum ConnectState {
        CONNECTED, DISCONNECTED
    }
}
