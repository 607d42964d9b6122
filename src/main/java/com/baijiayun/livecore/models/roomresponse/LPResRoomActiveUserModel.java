/*
 * Models one active user's published media, read from room JSON by Gson, and serves as both the
 * user and its stream through IMediaModel. Extra streams from the same user arrive nested in
 * media_ext as more objects of this type. It converts both ways with LPMediaModel: the constructor
 * and setMedia copy fields in, and getMediaModel copies them back out. getMediaId builds a stream
 * key from the user id and the media id, and getMediaSourceType reads the kind of source back from
 * the last character of that key.
 */
package com.baijiayun.livecore.models.roomresponse;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LPResRoomActiveUserModel extends LPResRoomUserModel implements IMediaModel {
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("publish_index")
    public int publishIndex;
    @SerializedName("publish_server")
    public LPIpAddress publishServer;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("definitions")
    public ArrayList<LPConstants.VideoDefinition> videoDefinitions;
    @SerializedName("media_id")
    public String mediaId;
    @SerializedName("media_ext")
    public List<LPResRoomActiveUserModel> extMedia;
    @SerializedName("video_resolution")
    public LPMediaResolutionModel videoResolution;
    @SerializedName("is_screen_sharing")
    public int isScreenShare;
    public boolean isMixedStream = false;
    public int skipRelease;

    public LPResRoomActiveUserModel() {

    }

    /**
     * Copies the same fields as setMedia except skipRelease, which stays 0 when an object is built
     * this way.
     */
    public LPResRoomActiveUserModel(LPMediaModel media) {
        super.setUser(media.user);
        this.videoOn = media.videoOn;
        this.audioOn = media.audioOn;
        this.publishIndex = media.publishIndex;
        this.publishServer = media.publishServer;
        this.linkType = media.link_type;
        this.videoDefinitions = media.videoDefinitions;
    }

    public void setMedia(LPMediaModel media) {
        super.setUser(media.user);
        this.videoOn = media.videoOn;
        this.audioOn = media.audioOn;
        this.publishIndex = media.publishIndex;
        this.publishServer = media.publishServer;
        this.linkType = media.link_type;
        this.videoDefinitions = media.videoDefinitions;
        this.skipRelease = media.skipRelease;
    }

    @Override
    public List<? extends IMediaModel> getExtraStreams() {
        return extMedia;
    }

    @Override
    public int getOriginalVideoHeight() {
        // Returns 0 for both height and width when no video_resolution was parsed.
        return videoResolution == null ? 0 : videoResolution.height;
    }

    @Override
    public int getOriginalVideoWidth() {
        return videoResolution == null ? 0 : videoResolution.width;
    }

    @Override
    public IUserModel getUser() {
        super.getUserModel();
        // This object extends the user model, so it is returned as the user itself.
        return this;
    }

    @Override
    public List<LPConstants.VideoDefinition> getVideoDefinitions() {
        // A null list yields a new empty list on each call, so items added to that list are not
        // kept.
        return videoDefinitions == null ? new ArrayList<LPConstants.VideoDefinition>() : videoDefinitions;
    }

    @Override
    public boolean hasExtraStreams() {
        return extMedia != null && extMedia.size() > 0;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public boolean isMixedStream() {
        return isMixedStream;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public String getMediaId() {
        // Builds the key as userId_suffix. For example, with userId 1000, mediaId 1002 gives
        // 1000_2 and mediaId 3 gives 1000_3. A failed parse leaves that value at 0, so a
        // non-numeric mediaId always takes the last branch and is appended as it is.
        if (TextUtils.isEmpty(mediaId)) {
            return userId;
        } else {
            if (mediaId.equals(userId)) {
                return mediaId;
            } else {
                int mId = 0;
                int uId = 0;
                try {
                    mId = Integer.parseInt(mediaId);
                    uId = Integer.parseInt(userId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (mId > uId) {
                    return userId + "_" + (mId - uId);
                } else {
                    return userId + "_" + mediaId;
                }
            }
        }
    }

    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {
        int type;
        String mid = getMediaId();
        // Only the last character counts, so 1000_2 and 1000_12 both map to MainScreenShare. A key
        // without an underscore, or one whose last character is not 0 to 4, gives MainCamera.
        if (mid.contains("_")) {
            switch (mid.substring(mid.length() - 1)) {
                case "0":
                    type = 0;
                    break;
                case "1":
                    type = 1;
                    break;
                case "2":
                    type = 2;
                    break;
                case "3":
                    type = 3;
                    break;
                case "4":
                    type = 4;
                    break;
                default:
                    type = -1;
                    break;
            }
        } else {
            type = 0;
        }
        switch (type) {
            case 0:
                return LPConstants.MediaSourceType.MainCamera;
            case 1:
                return LPConstants.MediaSourceType.ExtCamera;
            case 2:
                return LPConstants.MediaSourceType.MainScreenShare;
            case 3:
                return LPConstants.MediaSourceType.ExtScreenShare;
            case 4:
                return LPConstants.MediaSourceType.Media;
            default:
                return LPConstants.MediaSourceType.MainCamera;
        }
    }

    @Override
    public int skipRelease() {
        return skipRelease;
    }

    public LPMediaModel getMediaModel() {
        LPMediaModel mediaModel = new LPMediaModel();
        // The media model points at this object rather than at a copy. It gets the raw mediaId,
        // not the key built by getMediaId.
        mediaModel.user = this;
        mediaModel.videoOn = this.videoOn;
        mediaModel.audioOn = this.audioOn;
        mediaModel.link_type = this.linkType;
        mediaModel.publishIndex = this.publishIndex;
        mediaModel.publishServer = this.publishServer;
        mediaModel.isScreenShare = this.isScreenShare;
        mediaModel.skipRelease = this.skipRelease;
        mediaModel.videoDefinitions = this.videoDefinitions;
        mediaModel.mediaId = this.mediaId;
        return mediaModel;
    }
}
