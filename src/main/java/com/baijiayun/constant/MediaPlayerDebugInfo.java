/*
 * Wraps any player object for debugging; its name is the runtime class name, or "none" for null,
 * and toString prints that name.
 */
package com.baijiayun.constant;

/**
 * Debug facts of the media player in use.
 */
public class MediaPlayerDebugInfo {
    private final Object player;

    public MediaPlayerDebugInfo(Object player) {
        this.player = player;
    }

    public Object getPlayer() {
        return player;
    }

    public String getPlayerName() {
        return player == null ? "none" : player.getClass().getName();
    }

    @Override
    public String toString() {
        return "player: " + getPlayerName();
    }
}
