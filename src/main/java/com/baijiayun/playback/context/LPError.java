/*
 * Unchecked error carrying a numeric code next to its message. The constants name the codes this
 * layer sets, and getNewError either builds a new error or passes an existing LPError through.
 */
package com.baijiayun.playback.context;

/**
 * Error of the playback and video-info layer, with a numeric code. It is a Throwable so that it can
 * travel through Rx error paths.
 */
public class LPError extends RuntimeException {
    public static final int CODE_ERROR_NETWORK_FAILURE = -1;
    public static final int CODE_ERROR_HTTP = -4;
    public static final int CODE_ERROR_JSON_PARSE_FAIL = -5;

    private int code;

    public LPError(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Keeps the throwable as the cause, so its stack trace stays attached.
     */
    public LPError(int code, Throwable exception) {
        super(exception.getMessage(), exception);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static LPError getNewError(int code, String message) {
        return new LPError(code, message);
    }

    /** Any other throwable becomes CODE_ERROR_HTTP with its message. */
    public static LPError getNewError(Throwable throwable) {
        // An existing LPError keeps its own code instead of being rewrapped as CODE_ERROR_HTTP.
        if (throwable instanceof LPError) return (LPError) throwable;
        return new LPError(CODE_ERROR_HTTP, throwable);
    }
}
