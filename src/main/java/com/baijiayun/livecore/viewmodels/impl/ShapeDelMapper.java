/*
 * A single shared mapper that passes each shape-delete response to LPShapeViewModel.access$2800
 * and then emits the same object.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;

import io.reactivex.functions.Function;

public final class ShapeDelMapper implements Function<LPResRoomShapeDelModel, LPResRoomShapeDelModel> {
    /**
     * The private constructor makes this the only instance.
     */
    public static final ShapeDelMapper instance = new ShapeDelMapper();

    private ShapeDelMapper() {}

    @Override
    public final LPResRoomShapeDelModel apply(LPResRoomShapeDelModel shapeDelModel) {
        LPShapeViewModel.access$2800(shapeDelModel);
        return shapeDelModel;
    }
}
