/*
 * Unwraps a survey-statistic response and returns its statisticModel field as the
 * ISurveyStatisticModel; the wrapper itself is dropped.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.imodels.ISurveyStatisticModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomSurveyStatisticWrapModel;

import io.reactivex.functions.Function;

class SurveyStatisticMapper implements Function<LPResRoomSurveyStatisticWrapModel, ISurveyStatisticModel> {
    final LPSurveyViewModel viewModel;

    SurveyStatisticMapper(LPSurveyViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public ISurveyStatisticModel apply(LPResRoomSurveyStatisticWrapModel wrapModel) throws Exception {

        return toSurveyStatisticModel(wrapModel);

    }

    /**
     * Returns null when the wrapper holds no statistic model, and inside an RxJava map a null
     * result fails the stream with a NullPointerException. A null wrapper throws here.
     */
    public ISurveyStatisticModel toSurveyStatisticModel(LPResRoomSurveyStatisticWrapModel wrapModel) {
        return wrapModel.statisticModel;
    }
}
