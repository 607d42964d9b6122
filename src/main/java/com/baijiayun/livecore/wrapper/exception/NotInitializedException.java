/*
 * Unchecked, so it can be thrown from any method without being declared; it carries only a
 * message.
 */
package com.baijiayun.livecore.wrapper.exception;

/**
 * Thrown when the audio/video part is used before it was set up.
 */
public class NotInitializedException extends RuntimeException {
    public NotInitializedException(String message) {
        super(message);
    }
}
