package com.baijiayun.playback.ppt.util;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 用来fromjson
 */
final class ShapePointListType extends TypeToken<ArrayList<LPShapeModel.ShapePoint>> {
}
