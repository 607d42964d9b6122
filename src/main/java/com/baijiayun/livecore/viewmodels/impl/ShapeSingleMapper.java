/*
 * A single shared mapper that passes each single-shape response to LPShapeViewModel.access$2900
 * and then emits that same object unchanged.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;

import io.reactivex.functions.Function;

public final class ShapeSingleMapper implements Function<LPResRoomShapeSingleModel, LPResRoomShapeSingleModel> {
    /**
     * The private constructor makes this the only instance.
     */
    public static final ShapeSingleMapper instance = new ShapeSingleMapper();

    private ShapeSingleMapper() {}

    @Override
    public final LPResRoomShapeSingleModel apply(LPResRoomShapeSingleModel shapeSingleModel) {
        LPShapeViewModel.access$2900(shapeSingleModel);
        return shapeSingleModel;
    }
}
