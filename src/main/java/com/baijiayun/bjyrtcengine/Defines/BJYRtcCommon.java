/*
 * Shared constants and small types for the RTC engine layer. It holds string keys for engine and
 * room settings, keys for trial features, two fixed integers, and enums for warnings, engine
 * vendor, render mode, session role and preview state. BJYAudioVolumeInfo is a plain mutable pair
 * of a user id and a volume. The code holds no state beyond these constants.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * Webrtc常用类、枚举
 */
public class BJYRtcCommon {

    /**
     * These are static final int constants, so the compiler inlines them into every class that
     * reads them; after a change, each of those classes must be recompiled to see the new value.
     */
    public static final int TENCENT_ACCOUNT_TYPE = 36295;
    public static final int TENCENT_APPID = 1400129736;

    /**
     * BJYRTCEngine相关配置
     */
    public static final String BJYRTCENGINE_ENGINE_TYPE              = "engine_type";
    /**
     * At runtime only the string value exists, not the constant name. Changing a value changes the
     * key itself, for example "webrtc_signal_uri" behind BJYRTCENGINE_BJY_SIGNAL_SERVER_URI.
     */
    public static final String BJYRTCENGINE_VIDEO_CODEC              = "video_codec";
    public static final String BJYRTCENGINE_AUDIO_CODEC              = "audio_codec";
    public static final String BJYRTCENGINE_VIDEO_PROFILE            = "video_profile";
    public static final String BJYRTCENGINE_BJY_SIGNAL_SERVER        = "bjy_signal_server";
    public static final String BJYRTCENGINE_BJY_SIGNAL_SERVER_URI    = "webrtc_signal_uri";
    public static final String BJYRTCENGINE_HWACCELERATION           = "hw_acceleration";
    public static final String BJYRTCENGINE_ENABLE_LOG_REPORT        = "enable_log_report";

    /**
     * Trial-feature keys are a separate group from the engine keys above and, unlike them, carry
     * no BJYRTCENGINE_ prefix.
     */
    public static final String TRIAL_CONFIG_VIDEO_VP8_INTEL_HW_ENCODER = "video_vp8_intel_hw_encoder";
    public static final String TRIAL_CONFIG_VIDEO_FLEXFEC = "video_flex_fec";
    public static final String TRIAL_CONFIG_DISABLE_WEBRTC_AGC = "disable_webrtc_agc";

    /**
     * Room相关配置
     */
    public static final String BJYRTCENGINE_ROOMINFO_WEBRTC_INFO = "webrtc_info";
    /**
     * Room-info keys are case-sensitive strings; "appId" is camelCase while the rest are
     * lowercase, so copy each value exactly.
     */
    public static final String BJYRTCENGINE_ROOMINFO_ROOMID      = "roomid";
    public static final String BJYRTCENGINE_ROOMINFO_APPID       = "appId";
    public static final String BJYRTCENGINE_ROOMINFO_UID         = "uid";
    public static final String BJYRTCENGINE_ROOMINFO_UNAME		 = "username";
    public static final String BJYRTCENGINE_ROOMINFO_TIMESTAMP   = "timestamp";
    public static final String BJYRTCENGINE_ROOMINFO_NONCE       = "nonce";
    public static final String BJYRTCENGINE_ROOMINFO_SESSION     = "session";
    public static final String BJYRTCENGINE_ROOMINFO_USERNUMBER  = "usernumber";
    public static final String BJYRTCENGINE_ROOMINFO_GSLB        = "gslb";

    public static final String BJYRTCENGINE_ROOMINFO_ALI_AUTHINFO        = "ali_auth_info";
    public static final String BJYRTCENGINE_ROOMINFO_AUTH_REQURL        = "auth_url";

    /**
     * AgoraEventHandler raises REMOTE_VIDEO_FREEZED when remote video state 2 is reported.
     */
    public enum WarningCode {
        REMOTE_VIDEO_FREEZED,
        SUBSCRIBE_DUPLICATED
    }

    /**
     * Both the public fields and the setters allow mutation, so a shared instance can change under
     * any holder.
     */
    public static class BJYAudioVolumeInfo {
        public int uid;
        public int volume;
        public BJYAudioVolumeInfo(int uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }

        public int getUid() { return uid;}

        public int getVolume() { return volume; }

        public void setUid(int uid) { this.uid = uid;}

        public void setVolume(int volume) { this.volume = volume;}
    }
    /**
     * BJYEngine类型
     */
    public enum BJYEngineType {
        /**
         * ordinal() follows declaration order, so reordering or inserting constants changes any
         * value derived from ordinal().
         */
        BJY_ENGINE_TYPE_BJY,
        BJY_ENGINE_TYPE_ALI,
        BJY_ENGINE_TYPE_TENCENT,
        BJY_ENGINE_TYPE_AGORA
    }

    /**
     * 渲染模式
     */
    public enum BJYRtcRenderMode {
        /**
         * 等比缩放，可能有黑边
         */
        BJYRtcRenderModeFit,
        /**
         * 等比缩放填充整View，可能有部分被裁减
         */
        BJYRtcRenderModeFill
    }

    /**
     * Session类型
     */
    public enum BJYSessionType {
        /**
         * UNKNOWN is declared first and so has ordinal 0; the other roles follow in the order
         * given.
         */
        BJY_SESSION_TYPE_UNKNOWN,
        BJY_SESSION_CAMERA_MASTER,                        //摄像头的登录用户(默认只能有一个)
        BJY_SESSION_CAMERA_SLAVE,                         //摄像头的辅助登录用户(助教)
        BJY_SESSION_SCREEN_MASTER,                        //屏幕共享的登录用户(老师)
        BJY_SESSION_SCREEN_SLAVE,                         //屏幕共享的辅助登录用户(助教)
        BJY_SESSION_FILE_STREAM						   //文件直播

    }

    /**
     * 状态消息：告知上层当前状态的改变，已经经历的事件，当前执行的状态
     */
    public enum BJYStateCode {
        /**
         * Preview states are reported upward as events; the order here matters only for ordinal().
         */
        BJY_PREVIEW_ACCEPTED,                             //预览已经接收
        BJY_PREVIEW_AFTER_SWITCH,                         //请求完预览之后
        BJY_PREVIEW_ERROR,                                //预览发生错误
    }
}
