/*
 * Describes one user's published media stream: owner, audio and video switches, resolution,
 * publish server, link type and available definitions. getMediaId derives a "userId_index" id from
 * the server's media_id and the user id. getMediaSourceType reads the stream kind from the last
 * character of that id, so the two methods must agree on the format. This model reports no extra
 * streams.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LPMediaModel extends LPResRoomModel implements IMediaModel {
    @SerializedName("media_id")
    public String mediaId;
    public LPUserModel user;
    @SerializedName("keep_alive")
    public boolean keepAlive;
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("support_mute_stream")
    public int supportMuteStream = 1; //是否支持音视频流独立打开/关闭

    @SerializedName("video_resolution")
    public LPMediaResolutionModel videoResolution;
    @SerializedName("publish_index")
    public int publishIndex;
    @SerializedName("skip_release")
    public int skipRelease;

    @SerializedName("publish_server")
    public LPIpAddress publishServer;
    @SerializedName("link_type")
    public LPConstants.LPLinkType link_type;

    @SerializedName("definitions")
    public ArrayList<LPConstants.VideoDefinition> videoDefinitions;
    @SerializedName("is_screen_sharing")
    public int isScreenShare;

    public boolean isMixedStream = false;

    @Override
    public boolean isMixedStream() {
        return isMixedStream;
    }

    /**
     * An empty media_id falls back to the user id, and a media_id equal to the user id is returned
     * as is. Otherwise both are parsed as ints: media_id "1003" with user "1000" gives "1000_3",
     * while "2" with user "1000" gives "1000_2". If either value is not numeric, both become 0 and
     * the result is userId + "_" + media_id. user must be non-null.
     */
    @Override
    public String getMediaId() {
        if (TextUtils.isEmpty(mediaId)) {
            return user.userId;
        }
        if (mediaId.equals(user.userId)) {
            return mediaId;
        }
        int mId, uId;
        try {
            mId = Integer.parseInt(mediaId);
            uId = Integer.parseInt(user.userId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mId = 0;
            uId = 0;
        }
        // A media_id above the user id encodes the index as an offset from it. A smaller media_id
        // is taken to be the index itself.
        if (mId > uId) {
            return user.userId + "_" + (mId - uId);
        } else {
            return user.userId + "_" + mediaId;
        }
    }

    @Override
    public boolean hasExtraStreams() {
        return false;
    }

    @Override
    public List<? extends IMediaModel> getExtraStreams() {
        return null;
    }

    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {
        String mediaId = getMediaId();
        if (!mediaId.contains("_")) {
            return LPConstants.MediaSourceType.MainCamera; //没有 _ 时默认为主摄像头流
        }

        // Only the last character is read, so indices must be single digits. "1000_3" gives
        // ExtScreenShare, but "1000_12" reads as 2, which gives MainScreenShare.
        String mediaIndex = mediaId.substring(mediaId.length() - 1);
        switch (mediaIndex) {
            /*
             * 0: 主屏摄像头流
             * 1: 外部摄像头流
             * 2: 主屏桌面共享流
             * 3: 外部屏幕共享流
             * 4: 多媒体流
             */
            case "0":
                return LPConstants.MediaSourceType.MainCamera;
            case "1":
                return LPConstants.MediaSourceType.ExtCamera;
            case "2":
                return LPConstants.MediaSourceType.MainScreenShare;
            case "3":
                return LPConstants.MediaSourceType.ExtScreenShare;
            case "4":
                return LPConstants.MediaSourceType.Media;
            default:
                return LPConstants.MediaSourceType.MainCamera; //没有正确返回就为主摄像头流
        }
    }

    public void setVideoResolution(LPMediaResolutionModel videoResolution) {
        this.videoResolution = videoResolution;
    }

    @Override
    public IUserModel getUser() {
        return user;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public int getOriginalVideoWidth() {
        // Width and height are 0 when no resolution was received.
        return videoResolution == null ? 0 : videoResolution.width;
    }

    @Override
    public int getOriginalVideoHeight() {
        return videoResolution == null ? 0 : videoResolution.height;
    }

    @Override
    public int skipRelease() {
        return skipRelease;
    }

    @Override
    public List<LPConstants.VideoDefinition> getVideoDefinitions() {
        // Returns an empty list instead of null when the server sent no definitions. That fallback
        // list is new on each call, so anything added to it is lost.
        return videoDefinitions == null ? new ArrayList<LPConstants.VideoDefinition>() : videoDefinitions;
    }
}
