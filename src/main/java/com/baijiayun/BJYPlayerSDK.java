/*
 * Holds SDK-wide settings in public static fields and creates playback rooms; every
 * newPlayBackRoom overload builds a MockLivePlaybackRoom from an id, a token or downloaded models.
 * The Builder collects settings and applies them to the statics when build is called, which also
 * initializes Utils and MMKV with the application. Rooms created before build see whatever the
 * statics held at that time.
 */
package com.baijiayun;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mocklive.MockLivePlaybackRoom;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.util.Utils;
import com.tencent.mmkv.MMKV;

public class BJYPlayerSDK {
    public static boolean IS_ENCRYPT = true;

    public static String CUSTOM_DOMAIN = "";
    public static String customEnvironmentInfix = "at";
    public static String customAPIPrefix = "www";
    public static String customEnvironmentSuffix = "playersdk.example";

    /**
     * deploy type, default is Product
     */
    @Deprecated
    public static PBConstants.LPDeployType DEPLOY_TYPE = PBConstants.LPDeployType.Product;

    public static boolean IS_DEVELOP_MODE = false;

    public static PBRoom newPlayBackRoom(Context context, long classId, String session) {
        return new MockLivePlaybackRoom(context, classId, session);
    }

    public static PBRoom newPlayBackRoom(Context context, long partnerId, long recordId, String session) {
        return new MockLivePlaybackRoom(context, partnerId, recordId, session);
    }

    public static PBRoom newPlayBackRoom(Context context, String token, String session) {
        return new MockLivePlaybackRoom(context, token, session);
    }

    public static PBRoom newPlayBackRoom(Context context, DownloadModel videoDownloadModel, DownloadModel audioDownloadModel) {
        return new MockLivePlaybackRoom(context, videoDownloadModel, audioDownloadModel);
    }

    public static class Builder {

        private String customDomain = "";
        private Application application;
        private boolean isEncrypt;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setCustomDomain(String customDomain) {
            this.customDomain = customDomain;
            return this;
        }

        /**
         * Unlike the other setters, this writes the static flag at once rather than waiting for
         * build.
         */
        public Builder setDevelopMode(boolean isDevelop) {
            IS_DEVELOP_MODE = isDevelop;
            return this;
        }

        public Builder setEncrypt(boolean isEncrypt) {
            this.isEncrypt = isEncrypt;
            return this;
        }

        public void build() {
            Utils.init(application);
            // Logging follows the develop flag as it stands when build runs.
            BJLog.LOG_OPEN = IS_DEVELOP_MODE;
            // An empty custom domain leaves any earlier CUSTOM_DOMAIN in place.
            if (!TextUtils.isEmpty(customDomain)) {
                CUSTOM_DOMAIN = customDomain;
            }
            // The builder's flag defaults to false, so building without setEncrypt turns
            // IS_ENCRYPT off even though the static starts as true.
            IS_ENCRYPT = isEncrypt;
            MMKV.initialize(application);
        }
    }
}
