/*
 * Error constants for the SDK, each holding a numeric code, a description and a server code that
 * defaults to -1. getErrCodeByServerCode maps a server code back to a constant with a linear scan.
 * Enum constants are process-wide singletons, so the setters change the value that every user of
 * that constant sees.
 */
package com.baijiayun.bjyrtcengine.Defines;

public enum BJYRtcErrors {
    DYNAMIC_ERROR(80000, "Dynamic Error"),
    INVALID_PARAMS(80001, "Invalid parameters"),
    NOT_FOUND_TOKEN(80002, "Not found token from json string"),
    ENGINE_NOT_INITIALIZED(80004, "BJYRtcEngine has not been initialized"),

    NULL_OBJECTS(80005, "Object does not exist"),
    CAST_EXCEPTION(80006, "CastException when convert object type"),
    FAILED_TO_JOIN_ROOM(80007, "Failed to join room!"),
    NOT_CAMERA_PERMISSION(80010, "No camera permission!"),

    ERR_INVALID_VENDOR_KEY(80011, "AppId is invalid");

    private int mErrCode;

    public int getErrCode() {
        return mErrCode;
    }

    public String getErrDescription() {
        return mErrDescription;
    }

    public int getServerErrCode() {
        return mServerErrCode;
    }

    public void setErrCode(int mErrCode) {
        this.mErrCode = mErrCode;
    }

    public void setErrDescription(String mErrDescription) {
        this.mErrDescription = mErrDescription;
    }

    public void setServerErrCode(int mServerErrCode) {
        this.mServerErrCode = mServerErrCode;
    }

    private String mErrDescription;

    /**
     * The initializer runs for every constant, so the two-argument constructor leaves -1 here.
     */
    private int mServerErrCode = -1;

    /**
     * 根据服务器错误码获取RTC错误码
     */
    public static BJYRtcErrors getErrCodeByServerCode(int serverCode){

        // Scans in declaration order and returns the first match. Every constant here is built
        // with the two-argument constructor, so each holds -1: serverCode 80001 yields null, while
        // -1 yields DYNAMIC_ERROR, unless a setter has changed them.
        for(BJYRtcErrors errInfo : BJYRtcErrors.values()){
            if(errInfo.getServerErrCode()==serverCode)
                return errInfo;
        }
        return null;
    }

    @Override
    public String toString() {
        // For example, INVALID_PARAMS prints as "[80001]Invalid parameters".
        return "" + "[" + mErrCode + "]" + mErrDescription;
    }

    BJYRtcErrors(int code, String errName, String desc, int serverCode) {
        mErrCode = code;
        mErrDescription = desc;
        mServerErrCode = serverCode;
    }

    /**
     * Two-argument form used by all constants above; the server code stays at -1.
     */
    BJYRtcErrors(int code, String desc) {
        mErrCode = code;
        mErrDescription = desc;
    }

}
