/*
 * Turns a media-control response into its IMediaControlModel view by returning the same object
 * under the interface type. No fields are copied, so changes to the result are changes to the
 * response.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;

import io.reactivex.functions.Function;

class MediaControlMapper implements Function<LPResRoomMediaControlModel, IMediaControlModel> {
    final LPSpeakQueueViewModel viewModel;

    MediaControlMapper(LPSpeakQueueViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public IMediaControlModel apply(LPResRoomMediaControlModel lpResRoomMediaControlModel) throws Exception {
        return toMediaControlModel(lpResRoomMediaControlModel);
    }

    /**
     * Can be called directly without going through apply, and a null input returns null.
     */
    public IMediaControlModel toMediaControlModel(LPResRoomMediaControlModel lpResRoomMediaControlModel) {
        return lpResRoomMediaControlModel;
    }
}
