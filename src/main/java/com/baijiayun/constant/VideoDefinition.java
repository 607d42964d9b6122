/*
 * Each constant carries a fixed numeric type; getType returns the constructor value, not the
 * ordinal, so reordering the constants keeps the ids.
 */
package com.baijiayun.constant;

/**
 * Video definitions of the player and downloads; the type is the id the statistics report uses
 * (0 std, 1 high, 2 super, 3 720p, 4 1080p, 5 audio).
 */
public enum VideoDefinition {
    SD(0), HD(1), SHD(2), _720P(3), _1080P(4), Audio(5);

    private final int type;

    VideoDefinition(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
