/*
 * Adapts a media control message to IMediaControlModel, returning the user and the audio_on and
 * video_on flags as read. It also reduces speak_state to a yes or no, where any non-zero value
 * such as 1 counts as not agreed.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPResRoomMediaControlModel extends LPResRoomModel implements com.baijiayun.livecore.models.imodels.IMediaControlModel {
    public LPUserModel user;
    public boolean audio_on;
    public boolean video_on;
    public int speak_state;
    @Override public IUserModel getUser() { return user; }
    @Override public boolean isAudioOn() { return audio_on; }
    @Override public boolean isVideoOn() { return video_on; }
    /** speak_state 0 is an agreed apply. */
    @Override public boolean isApplyAgreed() { return speak_state == 0; }
}
