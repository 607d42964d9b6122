/*
 * Gson TypeToken capturing ArrayList of LPShapeModel.ShapePoint for deserializing point lists.
 */
package com.baijiayun.livecore.ppt.util;

import com.baijiayun.livecore.models.LPShapeModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ShapePointListFallbackType extends TypeToken<ArrayList<LPShapeModel.ShapePoint>> {
}
