/*
 * Player window update: an action with a target id and media id, the sender, and the full list of
 * player positions.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPPlayerViewUpdateModel extends LPDataModel {
    @SerializedName("all")
    public List<PlayerPosition> all;
    @SerializedName("action")
    public LPConstants.LPPlayerAction action;
    @SerializedName("id")
    public String id;
    @SerializedName("mediaId")
    public String mediaId;
    public String from;


    /**
     * Position and size arrive as strings. full and max have no SerializedName, so under Gson's
     * default naming they bind by their field names.
     */
    public static class PlayerPosition {
        @SerializedName("id")
        public String id;
        public int full;
        public int max;
        @SerializedName("mediaId")
        public String mediaId;
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("x")
        public String x;
        @SerializedName("y")
        public String y;

    }
}
