/*
 * Read-only view of one media stream: its owner, media id, audio and video state, source type,
 * original video size, video definitions and any extra streams.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;
import java.util.List;

public interface IMediaModel {
    IUserModel getUser();
    String getMediaId();
    boolean isVideoOn();
    boolean isAudioOn();
    boolean isMixedStream();
    /**
     * Pairs with getExtraStreams, whose list uses this same interface type.
     */
    boolean hasExtraStreams();
    List<? extends IMediaModel> getExtraStreams();
    LPConstants.MediaSourceType getMediaSourceType();
    int getOriginalVideoWidth();
    int getOriginalVideoHeight();
    int skipRelease();
    List<LPConstants.VideoDefinition> getVideoDefinitions();
}
