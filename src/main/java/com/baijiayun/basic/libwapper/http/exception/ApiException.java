/*
 * A backend failure as an exception with a numeric code, built either from a server status or from
 * a transport error.
 */
package com.baijiayun.basic.libwapper.http.exception;

/**
 * A failed request: the server status (or -1 for a network error) and its message.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause) {
        // Falls back to toString when the cause has no message, so a cause without a message still
        // gives text.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}
