/*
 * A single callback that receives the outgoing string. GroupClassActivity installs
 * DevCommandChatFilter through it.
 */
package com.baijiayun.groupclassui.chat;

/**
 * Sees each text before it is sent; returning true keeps it from being sent.
 */
public interface OnChatFilterListener {
    boolean onChatFilterListener(String text);
}
