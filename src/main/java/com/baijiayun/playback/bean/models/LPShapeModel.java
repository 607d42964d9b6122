/*
 * Whiteboard shape bound from the signal file. Coordinates, sizes and styles stay strings as
 * recorded, points is a single string, and the alpha values are boxed so that an absent value
 * reads as null. Equality and hash follow id alone, so a shape updated with new geometry under the
 * same id counts as the same shape.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.context.PBConstants;

/** A whiteboard shape as the signal file records it. */
public class LPShapeModel {
    /**
     * A point whose coordinates are kept as strings, like the shape's own fields.
     */
    public static class ShapePoint {
        public ShapePoint(String x, String y) {
            this.x = x;
            this.y = y;
        }

        public String x;
        public String y;
    }

    public String id;
    public String number;
    public String x;
    public String y;
    public String width;
    public String height;
    public String text;
    public String endX;
    public String endY;
    public String fillStyle;
    public String points;
    public String strokeStyle;
    public String lineWidth;
    public PBConstants.ShapeType name;
    public Float fillAlpha;
    public Float strokeAlpha;
    public String fontSize;
    public boolean fontWeight;
    public boolean fontItalic;
    public int encodeType;
    public int dashType;
    public boolean autoClosePath;
    public int index;
    public boolean smooth;
    public String thickness;

    @Override
    public boolean equals(Object o) {
        return o instanceof LPShapeModel && id != null && id.equals(((LPShapeModel) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
