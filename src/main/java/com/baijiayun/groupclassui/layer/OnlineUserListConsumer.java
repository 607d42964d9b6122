/*
 * Reacts to online user list emissions by asking the seat layer to request a seat, but only on the
 * first one.
 */
package com.baijiayun.groupclassui.layer;

import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.functions.Consumer;

import java.util.List;

class OnlineUserListConsumer implements Consumer<List<IUserModel>> {
    final SeatLayer layer;

    OnlineUserListConsumer(SeatLayer layer) {
        this.layer = layer;
    }

    @Override
    public void accept(List<IUserModel> iUserModels) throws Exception {
        // The list itself is ignored, and setting the layer flag after the request stops later
        // lists from requesting again.
        if (!layer.isOnlineUserCallback) {
            layer.requestUpToSeat();
            layer.isOnlineUserCallback = true;
        }
    }
}
