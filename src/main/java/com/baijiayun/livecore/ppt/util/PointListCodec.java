/*
 * Converts between a list of points and its space-separated "x,y" text; decode tolerates blank
 * input and malformed pairs.
 */
package com.baijiayun.livecore.ppt.util;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Points of a shape in the compact form (encode type 2): "x,y x,y ..." with relative (0..1)
 * coordinates, the form the playback side reads too.
 */
class PointListCodec {
    static String encode(List<PointF> points) {
        StringBuilder sb = new StringBuilder();
        for (PointF p : points) {
            // A single space goes only between pairs, so an empty list encodes to "".
            if (sb.length() > 0) sb.append(' ');
            sb.append(p.x).append(',').append(p.y);
        }
        return sb.toString();
    }

    static ArrayList<PointF> decode(String points) {
        ArrayList<PointF> list = new ArrayList<>();
        if (points == null || points.trim().isEmpty()) return list;
        for (String pair : points.trim().split("\\s+")) {
            int comma = pair.indexOf(',');
            // Pairs with no comma, or nothing before it, are skipped; a non-numeric part still
            // throws NumberFormatException.
            if (comma <= 0) continue;
            list.add(new PointF(Float.parseFloat(pair.substring(0, comma)), Float.parseFloat(pair.substring(comma + 1))));
        }
        return list;
    }
}
