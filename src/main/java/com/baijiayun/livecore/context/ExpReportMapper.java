/*
 * Used as a map step in an RxJava chain. A non-zero errNo becomes an ErrorCodeException, which the
 * chain delivers as an error, and otherwise the data is parsed with the shared Gson.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.utils.LPJsonUtils;

import io.reactivex.functions.Function;

/**
 * Reads the report progress out of the web server's result envelope; a failed call throws.
 */
class ExpReportMapper implements Function<LPShortResult, LPExpReportProgressModel> {
    final LiveRoomImpl liveRoom;

    ExpReportMapper(LiveRoomImpl liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public LPExpReportProgressModel apply(LPShortResult result) {
        // Only zero passes; for example errNo 1 throws with code 1 and the result's message.
        if (result.errNo != 0) {
            throw new ErrorCodeException(result.errNo, result.message);
        }
        return LPJsonUtils.gson.fromJson(result.data, LPExpReportProgressModel.class);
    }
}
