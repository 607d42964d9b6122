/*
 * Gson TypeToken subclass that captures the generic Map<String, LPAnswerRecordModel> type for
 * reflective parsing and keeps a global view model reference.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

@SuppressWarnings("unchecked")
class AnswerRecordTypeToken extends TypeToken<Map<String, LPAnswerRecordModel>> {
    final LPGlobalViewModel globalViewModel;

    AnswerRecordTypeToken(LPGlobalViewModel globalViewModel) {
        this.globalViewModel = globalViewModel;
    }
}
