/*
 * Whiteboard shape record with position, size, text, style, point list and author fields, most of
 * them held as strings. name carries the shape type.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

public class LPShapeModel extends LPDataModel {
    /**
     * A single point whose coordinates are strings, like the outer shape's x and y.
     */
    public static class ShapePoint {
        public ShapePoint(String x, String y) {
            this.x = x;
            this.y = y;
        }

        public String x;
        public String y;
    }


    public int encodeType;

    public String number;

    public String url;

    public String x;
    public String y;
    public String width;
    public String height;
    public String text;

    /**
     * Boxed like fillAlpha and strokeAlpha, so it stays null when never set, unlike the primitive
     * fields.
     */
    public Float ratio;
    public boolean autoClosePath;
    public String endX;
    public String endY;
    public String fillStyle;
    public String points;
    public String strokeStyle;
    public String lineWidth;

    public String textBaseline;

    public LPConstants.ShapeType name;

    public Float fillAlpha;
    public Float strokeAlpha;

    public String userNumber;
    public int index;
    public String id;
    public boolean smooth;
    //user info
    public String userName;
    public int dashType;
    public String fontFamily;
    public String fontSize;
    public boolean fontWeight;
    public boolean fontItalic;
    public String textAlign;

    public String thickness;

}
