/*
 * Checked exception for a failed session connect, built from either a message or a wrapped cause.
 */
package com.baijiayun.bjyrtcsdk.Exceptions;

public class SessionConnectException extends Exception {
    public SessionConnectException(String message) {
        super(message);
    }

    public SessionConnectException(Throwable cause) {
        super(cause);
    }
}
