/*
 * Turns a whitespace-separated list of "x,y" pairs into points in the order given; null or blank
 * input gives an empty list.
 */
package com.baijiayun.playback.ppt.util;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Points of a doodle in the compact form (encode type 2): "x,y x,y ..." with relative (0..1)
 * coordinates.
 */
class PointListParser {
    static List<PointF> parse(String points) {
        List<PointF> list = new ArrayList<>();
        if (points == null) return list;
        for (String pair : points.trim().split("\\s+")) {
            int comma = pair.indexOf(',');
            // Pairs with no comma, or starting with one, are skipped; a number that Float cannot
            // parse throws NumberFormatException.
            if (comma <= 0) continue;
            list.add(new PointF(Float.parseFloat(pair.substring(0, comma)), Float.parseFloat(pair.substring(comma + 1))));
        }
        return list;
    }
}
