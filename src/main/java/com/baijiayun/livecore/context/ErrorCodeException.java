/*
 * Unchecked exception carrying a numeric error code with its message, so a failure keeps the
 * server's code.
 */
package com.baijiayun.livecore.context;

public class ErrorCodeException extends RuntimeException {
    private final long errorCode;
    public ErrorCodeException(long errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
    public long getErrorCode() { return errorCode; }
}
