/*
 * Gson TypeToken giving the full ArrayList of ShapePoint type for parsing.
 */
package com.baijiayun.livecore.ppt.util;

import com.baijiayun.livecore.models.LPShapeModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ShapePointListType extends TypeToken<ArrayList<LPShapeModel.ShapePoint>> {
}
