/*
 * Catalogue of SDK error codes, each constant pairing a numeric code with a symbolic name string
 * and a message. getErrorByNum maps a local code back to its constant, and getErrorByRemoteNum
 * maps a server-side code. Only E50001 sets a remote code, so getErrorByRemoteNum(10002) yields
 * E50001 while getErrorByNum(10002) yields E10002. Both lookups scan values() in declaration order
 * and return null when nothing matches.
 */
package com.baijiayun.bjyrtcsdk.Common;

/**
 * <p>
 * 服务错误枚举类
 * </p>
 */
public enum Errors {
    E10001(10001, "PUBLISH_FAILED_ERROR", "No available server in this area"),
    E10002(10002, "TOKEN_INVALID_ERROR", "No token or token invalid"),
    E10003(10003, "USER_EXISTED_ERROR", "User existed."),
    E10004(10004, "UNKNOWN_AREA_ERROR", "Unknown area"),
    E10005(10005, "INVALID_REQUEST_ERROR", "invalid request"),
    E10006(10006, "SERVER_NOT_EXISTED_ERROR", "Server no existed"),
    E10007(10007, "PUBLISHER_NOT_AVAILABLE", "publisher not available"),
    E10008(10008, "NOT_JOINED", "not joined"),
    E11001(11001, "LIVEPLAYER_INIT_ERROR", "LivePlayer object uninitialized"),
    E11002(11002, "CAMERA_SWITCH_ERROR", "camera switch error"),
    E11003(11003, "CAMERA_ERROR", "camera error"),
    E11004(11004, "NO_CAMERA_DEVICE", "not found available camera"),
    E11006(11006, "REMOTE_VIDEO_FREEZE", "Remote video freeze for a long time"),
    E11007(11007, "LOCAL_VIDEO_FREEZE", "Local video had been freezed or black for a long time"),
    E11008(11008, "NO_LOCAL_STREAM", "Local stream not available"),
    E11009(11009, "NO_PERMISSION_TO_SHARESCREEN", "No permission to share screen"),
    E11010(11010, "CREATE_PCF_FAILED", "Failed to create PeerConnectionFactory"),
    E11011(11011, "INIT_LOCAL_STREAM_FAILED", "Failed to init local stream"),
    E20001(20001, "SERVER_CONNECT_ERROR", "connect server error, please check your network"),
    E20002(20002, "SESSION_ERROR", "something wrong with your session"),
    E20003(20003, "SENDER_ERROR", "something wrong when publishing, please try again"),
    E20004(20004, "PUBLISH_ERROR", "publish time out"),
    E40001(40001, "INTERNAL_ERROR", "something wrong with your network , please try late"),
    E40002(40002, "FILE_ERROR", "something wrong with your file,please check this file"),
    E40003(40003, "FILE_SIZE_ERROR", "your file's size is bigger than the limit(10mb)"),
    E40004(40004, "SEND_FILE_ERROR", "this sender is sending file,please wait for the completion of the send"),
    E50000(50000, "JSON_PARSE_ERROR", "json error"),

    /**
     * The fourth argument is the server code this constant answers to, and this is the one
     * constant built with the four-argument constructor.
     */
    E50001(50001, "SFU_TOKEN_ERROR", "no token or token invalid", 10002),
    E50002(50002, "SFU_CONNECTION_ERROR", "sfu connection error"),
    E50003(50003, "ICE_CONNECTION_FAILED", "ICE connection failed."),
    E50004(50004, "PEERCONNECTION_FAILED", "Peer connection state change to failed"),
    E50005(50005, "REPEATED_SUBSCRIBE", "Not allowed to subscribe repeatedly"),
    E50006(50006, "NOT_EXIST_PEER", "Not allowed to subscribe a non exist peer"),
    E50098(50098, "SFU_ERROR_UNKNOW_MESSAGE_TYPE", "unknow sfu message type"),
    E50099(50099, "SFU_ERROR_INTERNAL", "receive error signal message");
    public int num;
    /**
     * This string is separate from the constant's identifier returned by name(); for E10001 it
     * holds PUBLISH_FAILED_ERROR.
     */
    public String name;
    public String message;
    /**
     * Stays -1 when the three-argument constructor is used, and getErrorByRemoteNum treats -1 as
     * having no remote code.
     */
    public int remoteNum = -1;

    Errors(int num, String name, String message) {
        this.num = num;
        this.name = name;
        this.message = message;
    }

    Errors(int num, String name, String message, int remoteNum) {
        this.num = num;
        this.name = name;
        this.message = message;
        this.remoteNum = remoteNum;
    }

    /**
     * The codes are distinct across constants, so the first match is the only one. An unknown code
     * returns null, so callers must check the result.
     */
    public static Errors getErrorByNum(int num) {
        Errors[] errors = Errors.values();
        for (Errors error : errors) {
            if (error.getNum() == num) {
                return error;
            }
        }
        return null;
    }

    /**
     * Returns the first constant whose remoteNum matches, or null. Constants without an explicit
     * remote code carry -1, which matches no server code.
     */
    public static Errors getErrorByRemoteNum(int num) {
        Errors[] errors = Errors.values();
        for (Errors error : errors) {
            if (error.getRemoteNum() != -1 && error.getRemoteNum() == num) {
                return error;
            }
        }
        return null;
    }

    public int getNum() {
        return num;
    }

    public int getRemoteNum() {
        return remoteNum;
    }
}
