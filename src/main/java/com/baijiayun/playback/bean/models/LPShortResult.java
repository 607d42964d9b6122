/*
 * Generic reply holder: data has the caller's type T, next to errNo and message.
 */
package com.baijiayun.playback.bean.models;

/** A server reply {code, msg, data}; data stays raw until the caller parses it. */
public class LPShortResult<T> {
    public int errNo;
    public String message;
    public T data;
}
