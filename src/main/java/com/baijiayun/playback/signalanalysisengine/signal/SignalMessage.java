/*
 * Holds one signal as raw JSON text, its message type, and its time in whatever unit its creator
 * chose.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** One signal of a recorded class: its JSON, its time in the file and its message type. */
public class SignalMessage {
    private final String json;
    private final int time;
    private final String key;

    public SignalMessage(String json, int time, String key) {
        this.json = json;
        this.time = time;
        this.key = key;
    }

    public String getJson() {
        return json;
    }

    public JsonObject getJsonObject() {
        // Parses the text anew on every call, so each caller gets its own object and edits to it
        // never change the stored JSON; JSON that is not an object throws.
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public int getTime() {
        return time;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key + "@" + time + " " + json;
    }
}
