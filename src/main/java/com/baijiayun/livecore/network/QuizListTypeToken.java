/*
 * Gson TypeToken that captures List<LPQuizModel>, so the element type is known when a JSON array
 * is parsed into quiz models.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPQuizModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class QuizListTypeToken extends TypeToken<List<LPQuizModel>> {
    final RoomServerImpl parser;

    QuizListTypeToken(RoomServerImpl jsonResponseParser) {
        parser = jsonResponseParser;
    }
}
