/*
 * Carries the generic list type so Gson can rebuild a LinkedList of break-point models from JSON.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.videoplayer.bean.BreakPointMemoryModel;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class BreakPointListTypeToken extends TypeToken<LinkedList<BreakPointMemoryModel>> {}
