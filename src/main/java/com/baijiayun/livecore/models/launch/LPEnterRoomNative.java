/*
 * Enter-room payload that Gson builds from snake_case JSON: room info, the joining user, a token,
 * partner settings as raw JSON with the partner id, an optional parent room with its own user and
 * token, a special environment string and feature config. The nested types describe pieces of that
 * payload and of partner configuration. No field of the outer class has the type LPPartnerConfig;
 * partnerConfig stays a raw JsonObject. Defaults set by field initializers stay in place when
 * their keys are missing, because every nested type has an implicit no-arg constructor.
 */
package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPEnterRoomNative extends LPDataModel {
    @SerializedName("room")
    public LPRoomInfo roomInfo;
    @SerializedName("user")
    public LPEnterRoomUser userData;
    public String token;
    /**
     * Raw JsonObject rather than LPPartnerConfig, so its values are read by key, not through typed
     * fields.
     */
    @SerializedName("partner_config")
    public JsonObject partnerConfig;
    @SerializedName("partner_id")
    public String partnerId;
    @SerializedName("parent_room")
    public LPParentRoomInfo parentRoomInfo;
    @SerializedName("special_environment")
    public String specialEnvironment;
    @SerializedName("feature_config")
    public LPFeatureConfig featureConfig;
    /**
     * The joining user; is_audition arrives as an int here, while LPUserModel.isAudition is a
     * boolean.
     */
    public static class LPEnterRoomUser extends LPDataModel {
        public String number;
        public String name;
        public String avatar;
        public LPConstants.LPUserType type;
        @SerializedName("group")
        public int groupId;
        @SerializedName("is_audition")
        public int isAudition;
        @SerializedName("audition_duration")
        public int auditionDuration;
    }
    /**
     * Adds a token to the user fields; it is used as the user type of the parent room.
     */
    public static class LPEnterRoomParentUser extends LPEnterRoomUser {
        public String token;
    }
    /**
     * Parent room pair: its room info under the key room and its user under the key user, the same
     * keys the outer payload uses.
     */
    public static class LPParentRoomInfo extends LPDataModel {
        @SerializedName("room")
        public LPRoomInfo parentRoomInfo;
        @SerializedName("user")
        public LPEnterRoomParentUser enterRoomParentUser;
    }
    /**
     * Server config: url, wss_ip and the proxy settings as raw JSON.
     */
    public static class LPMasterServerConfig extends LPDataModel {
        public String url;
        @SerializedName("wss_ip")
        public String wssIp;
        public JsonObject proxy;
    }
    /**
     * Watermark: an image url and an int pos.
     */
    public static class LPWaterMark extends LPDataModel {
        public String url;
        public int pos;
    }
    /**
     * Customer broadcast: keys is a single string, and max_length is an int.
     */
    public static class LPCustomerBroadcast extends LPDataModel {
        public String keys;
        @SerializedName("max_length")
        public int maxLength;
    }
    public static class LPAVConfig extends LPDataModel {
        @SerializedName("index_change")
        public int indexChange;
    }
    /**
     * Holds the packet_loss_rate_level list of Integer values.
     */
    public static class LPPacketLossRate extends LPDataModel {
        @SerializedName("packet_loss_rate_level")
        public List<Integer> packetLossRateLevel;
    }
    public static class LPSmallCourseLogo extends LPDataModel {
        @SerializedName("loading_bg_url")
        public String loadingBgUrl;
        @SerializedName("loading_custom_icon_url")
        public String loadingCustomIconUrl;
    }
    /**
     * Partner settings typed field by field. Many on/off settings are ints, and the shown getter
     * tests for 1: enable_chat_translation 1 makes isEnableChatTranslation true, while 0 makes it
     * false.
     */
    public static class LPPartnerConfig extends LPDataModel {
        public LPMasterServerConfig ms;
        @SerializedName("ms_config")
        public JsonObject msConfig;
        @SerializedName("live_tcp_foreign_proxy")
        public int liveTCPForeignProxy;
        @SerializedName("live_udp_foreign_proxy")
        public int liveUDPForeignProxy;
        /**
         * Defaults to TCP, which stays when the key is missing; an explicit JSON null replaces it
         * with null.
         */
        @SerializedName("live_teacher_preferred_link_type")
        public LPConstants.LPLinkType liveTeacherPreferredLinkType = LPConstants.LPLinkType.TCP;
        @SerializedName("live_student_preferred_link_type")
        public LPConstants.LPLinkType liveStudentPreferredLinkType = LPConstants.LPLinkType.TCP;
        @SerializedName("live_link_type_consistency")
        public int liveLinkTypeConsistency;
        @SerializedName("audition_end_tip")
        public String auditionEndTip;
        @SerializedName("audition_end_link")
        public String auditionEndLink;
        @SerializedName("backup_pic_hosts")
        public List<String> backupPicHosts;
        @SerializedName("default_pic_host")
        public String defaultPicHost;
        @SerializedName("enable_generate_course_exp")
        public int enableGenerateCourseExp;
        /**
         * A string here, unlike the int flags around it.
         */
        @SerializedName("enable_multi_whiteboard")
        public String enableMultiWhiteboard;
        /**
         * Parsed into a typed list of LPExpressionModel entries.
         */
        public List<LPExpressionModel> expressions;
        /**
         * Two separate keep-group keys, each a plain int.
         */
        @SerializedName("live_class_switch_keep_group")
        public int liveClassSwitchKeepGroup;
        @SerializedName("live_class_switch_keep_group_new")
        public int liveClassSwitchKeepGroupNew;
        @SerializedName("live_ppt_webview_url")
        public String livePPTWebviewUrl;
        @SerializedName("pure_webrtc_large_class")
        public int pureWebrtcLargeClass;
        /**
         * Parsed into an LPMediaResolutionModel width and height pair.
         */
        @SerializedName("small_course_resolution")
        public LPMediaResolutionModel smallCourseResolution;
        @SerializedName("template_name")
        public LPConstants.TemplateType templateName;
        @SerializedName("assistant_label")
        public String assistantLabel;
        @SerializedName("teacher_label")
        public String teacherLabel;
        @SerializedName("av_config")
        public LPAVConfig avConfig;
        @SerializedName("customer_broadcast")
        public LPCustomerBroadcast customerBroadcast;
        @SerializedName("customer_default_exception_message")
        public String customerDefaultExceptionMessage;
        @SerializedName("enable_live_question_answer")
        public int enableLiveQuestionAnswer;
        @SerializedName("raise_hand_timeout")
        public int raiseHandTimeout;
        @SerializedName("enable_chat_translation")
        public int enableChatTranslation;
        @SerializedName("enable_switch_presenter")
        public int isEnableSwitchPresenter;
        @SerializedName("large_class_definition")
        public String largeClassDefinition;
        /**
         * Defaults to 1 when the key is missing; as a primitive it also keeps 1 when the JSON
         * value is null.
         */
        @SerializedName("live_blackboard_pages")
        public int liveBlackboardPages = 1;
        @SerializedName("live_max_speakers")
        public int liveMaxSpeakers;
        @SerializedName("packet_loss_duration")
        public int packetLossDuration;
        /**
         * Nested object that holds the level list.
         */
        @SerializedName("packet_loss_rate")
        public LPPacketLossRate packetLossRate;
        @SerializedName("progress_bar_color")
        public String progressBarColor;
        @SerializedName("progress_text_color")
        public String progressTextColor;
        @SerializedName("small_course_logo")
        public LPSmallCourseLogo smallCourseLogo;
        @SerializedName("special_customer")
        public int specialCustomer;
        /**
         * Defaults to 1 when live_can_whisper is missing or null.
         */
        @SerializedName("live_can_whisper")
        public int isLiveCanWhisper = 1;
        @SerializedName("webrtc_codec")
        public String webRTCCodec;
        /**
         * Returns the raw int as received, unconverted.
         */
        public int getRaiseHandTimeout() {
            return raiseHandTimeout;
        }
        /**
         * Only exactly 1 counts as enabled; 0, 2 or a missing key, which leaves 0, give false.
         */
        public boolean isEnableChatTranslation() {
            return enableChatTranslation == 1;
        }
    }
}
