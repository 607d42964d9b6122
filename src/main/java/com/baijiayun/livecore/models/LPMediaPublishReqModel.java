/*
 * Media publish request: class, session and user identity, link type, server config, preferred
 * CDN, proxy ints and one encoding profile for each video definition; snake_case keys are bound
 * through SerializedName.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPMediaPublishReqModel extends LPDataModel {
    @SerializedName("class_id")
    public String classId;
    public List<LPMediaPublishReqDefinitionModel> definitions;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    /**
     * Kept as a raw JsonObject, so its contents have no typed fields here.
     */
    @SerializedName("ms_config")
    public JsonObject msConfig;
    @SerializedName("preferred_cdn")
    public String preferredCDN;
    public String session;
    @SerializedName("special_customer")
    public int specialCustomer;
    /**
     * The tcp and udp foreign proxy values are ints, not booleans, in both the field and the JSON.
     */
    @SerializedName("tcp_foreign_proxy")
    public int tcpForeignProxy;
    @SerializedName("udp_foreign_proxy")
    public int udpForeignProxy;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_number")
    public String userNumber;
    /**
     * One encoding profile for a video definition: width, height, frame rate, bitrate and the
     * audio_codec int.
     */
    public static class LPMediaPublishReqDefinitionModel extends LPDataModel {
        public LPConstants.VideoDefinition definition;
        public int width;
        public int height;
        public int fps;
        public int bitrate;
        @SerializedName("audio_codec")
        public int audioCodec;
        /**
         * The only constructor, so every profile built in code supplies all six values at once.
         */
        public LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition definition, int width, int height, int fps, int bitrate, int audioCodec) {
            this.definition = definition; this.width = width; this.height = height; this.fps = fps; this.bitrate = bitrate; this.audioCodec = audioCodec;
        }
    }
}
