/*
 * Turns a survey-receive response into its ISurveyReceiveModel view by returning the same object
 * under the interface type. Nothing is copied.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.imodels.ISurveyReceiveModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomSurveyReceiveModel;

import io.reactivex.functions.Function;

class SurveyReceiveMapper implements Function<LPResRoomSurveyReceiveModel, ISurveyReceiveModel> {
    final LPSurveyViewModel viewModel;

    SurveyReceiveMapper(LPSurveyViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public ISurveyReceiveModel apply(LPResRoomSurveyReceiveModel wrapModel) throws Exception {
        return toSurveyReceiveModel(wrapModel);
    }

    /**
     * Can be called directly without going through apply, and a null input returns null.
     */
    public ISurveyReceiveModel toSurveyReceiveModel(LPResRoomSurveyReceiveModel wrapModel) {
        return wrapModel;
    }
}
