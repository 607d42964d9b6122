/*
 * RxJava Function that casts each item to LPJsonModel and passes it to parse, which returns null.
 * A non-LPJsonModel item causes a ClassCastException.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPJsonModel;

import io.reactivex.functions.Function;

class JsonModelFunction implements Function {
    final RoomServerImpl parser;

    JsonModelFunction(RoomServerImpl jsonResponseParser) {
        parser = jsonResponseParser;
    }

    @Override
    public Object apply(Object object) {
        return parse((LPJsonModel) object);
    }

    public Void parse(LPJsonModel jsonModel) {
        return null;
    }
}
