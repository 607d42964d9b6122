/*
 * Creates players and player views, and assembles a configured player through Builder. The Builder
 * setters only store values. build creates a new player, always applies background audio and
 * looping, and applies the other options only when they were set. Each build call produces a
 * separate player from the same stored settings.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.util.List;

public class VideoPlayerFactory {

    /**
     * Returns a player with no builder settings applied.
     */
    public static IBJYVideoPlayer createDefaultVideoPlayer() {
        return new BJYVideoPlayerImpl();
    }

    public static BJYPlayerView createPlayerView(Context context) {
        return new BJYPlayerView(context);
    }

    public static class Builder {
        private List<VideoDefinition> preferredDefinitionList;
        private boolean supportBackgroundAudio = false;
        private boolean supportLooping = false;
        private boolean supportBreakPointPlay = false;
        private android.arch.lifecycle.Lifecycle lifecycle;
        private Context mContext;
        private String userName;
        private String userIdentity;

        /**
         * Background audio and looping default to false, and a null definition list skips
         * setPreferredDefinitions.
         */
        public IBJYVideoPlayer build() {
            BJYVideoPlayerImpl mVideoPlayer = new BJYVideoPlayerImpl();
            mVideoPlayer.supportBackgroundAudio(supportBackgroundAudio);
            mVideoPlayer.supportLooping(supportLooping);
            if (null != preferredDefinitionList) {
                mVideoPlayer.setPreferredDefinitions(preferredDefinitionList);
            }
            // The player is added as an observer, so the given lifecycle's events reach it.
            if (null != lifecycle)
                lifecycle.addObserver(mVideoPlayer);
            if (supportBreakPointPlay) {
                // Break-point memory needs a Context; enabling it without one makes build throw a
                // NullPointerException with this message.
                mVideoPlayer.enableBreakPointMemory(checkNotNull(mContext, "context == null in setSupportBreakPointPlay"));
            }
            // User info is set when either name or identity is non-empty, so the other may be null
            // or empty.
            if (!TextUtils.isEmpty(userName) || !TextUtils.isEmpty(userIdentity)) {
                mVideoPlayer.setUserInfo(userName,userIdentity);
            }
            return mVideoPlayer;
        }

        public Builder setLifecycle(android.arch.lifecycle.Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        /**
         * 设置期望的清晰度列表
         */
        public Builder setPreferredDefinitions(List<VideoDefinition> preferredDefinitionList) {
            this.preferredDefinitionList = preferredDefinitionList;
            return this;
        }

        public Builder setSupportBackgroundAudio(boolean supportBackgroundAudio) {
            this.supportBackgroundAudio = supportBackgroundAudio;
            return this;
        }

        /**
         * The context is stored even when support is false, but build uses it only when support is
         * true.
         */
        public Builder setSupportBreakPointPlay(boolean supportBreakPointPlay, Context context) {
            this.supportBreakPointPlay = supportBreakPointPlay;
            this.mContext = context;
            return this;
        }

        public Builder setSupportLooping(boolean supportLooping) {
            this.supportLooping = supportLooping;
            return this;
        }

        public Builder setUserInfo(String userName, String userIdentity) {
            this.userName = userName;
            this.userIdentity = userIdentity;
            return this;
        }

        @NonNull
        private static <T> T checkNotNull(T value, @NonNull String message) {
            if (value == null) {
                throw new NullPointerException(message);
            }
            return value;
        }
    }
}
