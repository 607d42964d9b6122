/*
 * The payload stays a Gson JsonObject, so its fields are read by name when used rather than bound
 * to a class.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.JsonObject;

/** A broadcast message whose payload stays JSON ({key, value}). */
public class LPJsonModel {
    public JsonObject data;
}
