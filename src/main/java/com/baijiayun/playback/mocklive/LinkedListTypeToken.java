package com.baijiayun.playback.mocklive;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/** Gson type token for a linked list of room entries. */
class LinkedListTypeToken extends TypeToken<LinkedList<MockLivePlaybackRoom.Entry>> {
    /**
     * Held only so the token is tied to a room; the captured generic type ignores it.
     */
    final MockLivePlaybackRoom owner;

    /**
     * Subclassing TypeToken keeps LinkedList<Entry> available to Gson at runtime despite erasure.
     */
    LinkedListTypeToken(MockLivePlaybackRoom owner) {
        this.owner = owner;
    }
}
