/*
 * Plain data holder with no behaviour: a channel name and its frame as an untyped Gson JsonObject.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.google.gson.JsonObject;

/**
 * One message for the animated-PPT web page: the channel name (rs_send, rs_receive ...) and the
 * raw frame.
 */
public class LPAnimPPTJSWrapperModel {
    public String name;
    public JsonObject data;
}
