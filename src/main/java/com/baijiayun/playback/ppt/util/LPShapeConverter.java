/*
 * Builds a drawable BaseShape from an LPShapeModel whose numbers arrive as strings. Every
 * coordinate is mapped as value times scalex or scaley, plus offsetX or offsetY. Line widths are
 * used unscaled, except arrow thickness and text size, which are multiplied by scalex. A single
 * Paint is configured per shape kind, and colour strings that fail to parse are replaced by a
 * transparent colour. Any exception inside the shape switch is printed rather than thrown, and
 * whatever shape was assigned before the failure is still returned with the model's id and number.
 */
package com.baijiayun.playback.ppt.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.ppt.shape.ArrowShape;
import com.baijiayun.playback.ppt.shape.BaseShape;
import com.baijiayun.playback.ppt.shape.DoodleShape2;
import com.baijiayun.playback.ppt.shape.OvalShape;
import com.baijiayun.playback.ppt.shape.PointShape;
import com.baijiayun.playback.ppt.shape.RectShape;
import com.baijiayun.playback.ppt.shape.TextShape;
import com.baijiayun.playback.util.PBJsonUtils;

import java.util.ArrayList;

/**
 * 把 LPShapeModel 转换成通用的 shape
 */
@SuppressLint("DefaultLocale")
public class LPShapeConverter {

    private static String getColorHex(int color) {
        String hex = String.format("%x", color);
        return "#" + hex.substring(2, hex.length());
    }

    private static String getFormattedRatio(int a, int b) {
        return String.format("%.4f", (float) a / b);
    }

    /**
     * Returns null for a null model, a missing name or number, a doodle or arrow without x or y, a
     * name the switch does not handle, or a failure before any shape object is assigned.
     */
    public static BaseShape getShapeFromModel(LPShapeModel shape, int scalex, int scaley, int offsetX,
                                                       int offsetY) {
        if (shape == null || shape.name == null || shape.number == null) return null;
        BaseShape baseShape = null;

        Paint paint = new Paint();
        //虚线处理
        if (shape.dashType == 1) {
            if (shape.fillAlpha == 0) {
                PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
                paint.setPathEffect(effects);
            }
        }

        try {
            switch (shape.name) {
                case Rect:
                    paint.setAntiAlias(true);
                    paint.setDither(true);

                    if (shape.strokeAlpha != null) {
                        paint.setAlpha(0);
                    }
                    // Rect stroke width is the raw lineWidth, while position and size are scaled.
                    paint.setStrokeWidth(Float.parseFloat(shape.lineWidth));
                    try {
                        // An unparseable strokeStyle falls back to fully transparent, so the
                        // rectangle is still built but its outline colour is invisible.
                        paint.setColor(Color.parseColor(shape.strokeStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    RectShape rectShape = new RectShape(paint, Float.parseFloat(shape.lineWidth), shape.fillStyle,
                            shape.fillAlpha);

                    baseShape = rectShape;
                    // Example: an x of 12.5 with scalex 2 and offsetX 10 gives 35; a width of 30.7
                    // with scalex 2 is truncated to 61.
                    baseShape.setPosition(new PointF(Float.parseFloat(shape.x) * scalex + offsetX,
                            Float.parseFloat(shape.y) * scaley + offsetY));
                    rectShape.setWidth((int) (Float.parseFloat(shape.width) * scalex));
                    rectShape.setHeight((int) (Float.parseFloat(shape.height) * scaley));
                    break;
                case Doodle:
                    // Doodles and arrows return null before any parsing when x or y is empty.
                    // Other kinds instead let the parse failure be caught below.
                    if (TextUtils.isEmpty(shape.x) || TextUtils.isEmpty(shape.y)) {
                        return null;
                    }
                    paint.setAntiAlias(true);
                    paint.setDither(true);

                    Paint paintFill = null;
                    // Closed doodles get a second FILL paint only when fillAlpha is non-zero, with
                    // alpha scaled from a fraction to 0..255, so 0.5 becomes 127. Open doodles use
                    // only the stroke paint.
                    if (shape.autoClosePath) {
                        paint.setStyle(Style.STROKE);
                        try {
                            if (!TextUtils.isEmpty(shape.strokeStyle)) {
                                paint.setColor(Color.parseColor(shape.strokeStyle));
                            }
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }
                        // strokeAlpha, times 255, overrides the alpha of the parsed colour. This
                        // must run after setColor, because setColor replaces the alpha as well.
                        if (shape.strokeAlpha != null) {
                            paint.setAlpha((int) (shape.strokeAlpha * 255));
                        }
                        if (shape.fillAlpha != 0) {
                            paintFill = new Paint();
                            paintFill.setStyle(Style.FILL);
                            paintFill.setStrokeWidth(Float.parseFloat(shape.lineWidth));
                            paintFill.setAntiAlias(true);
                            paintFill.setDither(true);
                            paintFill.setColor(Color.parseColor(shape.fillStyle));
                            paintFill.setAlpha((int) (shape.fillAlpha * 255));
                        }
                    } else {
                        paint.setStyle(Style.STROKE);
                        paint.setStrokeWidth(Float.parseFloat(shape.lineWidth));
                        try {
                            if (!TextUtils.isEmpty(shape.strokeStyle))
                                paint.setColor(Color.parseColor(shape.strokeStyle));
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }
                        if (shape.strokeAlpha != null) {
                            paint.setAlpha((int) (shape.strokeAlpha * 255));
                        }

                    }

                    DoodleShape2 doodleShape = new DoodleShape2(paint, paintFill);
                    baseShape = doodleShape;
                    doodleShape.setPosition(new PointF(Float.parseFloat(shape.x) * scalex + offsetX,
                            Float.parseFloat(shape.y) * scaley + offsetY));
                    doodleShape.autoClosePath = shape.autoClosePath;
                    ArrayList<PointF> pointListTemp = new ArrayList<>();
                    ArrayList<PointF> points = new ArrayList<>();

                    // encodeType 2 sends the points string through PointListParser. Any other
                    // value is read as a JSON array of ShapePoint with string coordinates. Each
                    // point is mapped with the same scale and offset as the position.
                    if (shape.encodeType == 2) {
                        PointF p_temp;
                        for (PointF p : PointListParser.parse(shape.points)) {
                            p_temp = new PointF();
                            p_temp.x = p.x * scalex + offsetX;
                            p_temp.y = p.y * scaley + offsetY;
                            pointListTemp.add(p_temp);
                            points.add(new PointF(p_temp.x, p_temp.y));
                        }
                    } else {
                        try {
                            ArrayList<LPShapeModel.ShapePoint> jsonPoint;
                            // ShapePointListType gives gson the full ArrayList of ShapePoint type,
                            // which a plain class literal cannot carry because of generic erasure.
                            jsonPoint = PBJsonUtils.gson.fromJson(shape.points, new ShapePointListType().getType());
                            PointF p_temp;
                            for (LPShapeModel.ShapePoint p : jsonPoint) {
                                p_temp = new PointF();
                                p_temp.x = Float.parseFloat(p.x) * scalex + offsetX;
                                p_temp.y = Float.parseFloat(p.y) * scaley + offsetY;
                                pointListTemp.add(p_temp);
                                points.add(new PointF(p_temp.x, p_temp.y));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    doodleShape.setPoints(points);
                    doodleShape.index = shape.index;
                    doodleShape.setSmooth(shape.smooth);
                    break;

                case Oval:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStyle(Style.STROKE);
                    paint.setStrokeWidth(Float.parseFloat(shape.lineWidth));

                    try {
                        if (!TextUtils.isEmpty(shape.strokeStyle)) {
                            paint.setColor(Color.parseColor(shape.strokeStyle));
                        }
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }

                    Paint paintOval = null;
                    // With a non-zero fillAlpha the oval gets a FILL paint at that alpha, and the
                    // stroke paint's colour is also replaced by the fill colour.
                    if (shape.fillAlpha != 0) {
                        paintOval = new Paint();
                        paintOval.setAntiAlias(true);
                        paintOval.setDither(true);
                        paintOval.setStyle(Style.FILL);
                        paintOval.setColor(Color.parseColor(shape.fillStyle));
                        paintOval.setAlpha((int) (shape.fillAlpha * 255));
                        paint.setColor(Color.parseColor(shape.fillStyle));
                    }

                    OvalShape ovalShape = new OvalShape(paint, paintOval, Float.valueOf(shape.lineWidth));
                    baseShape = ovalShape;
                    ovalShape.setPosition(new PointF(Float.parseFloat(shape.x) * scalex + offsetX,
                            Float.parseFloat(shape.y) * scaley + offsetY));
                    ovalShape.width = (int) (Float.parseFloat(shape.width) * scalex);
                    ovalShape.height = (int) (Float.parseFloat(shape.height) * scaley);
                    break;
                case Point:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // Point shapes ignore the model's colours and always draw red; only the
                    // position is set.
                    paint.setColor(Color.RED);

                    PointShape pointShape = new PointShape(paint);
                    baseShape = pointShape;
                    pointShape.setPosition(new PointF(Float.parseFloat(shape.x) * scalex + offsetX,
                            Float.parseFloat(shape.y) * scaley + offsetY));
                    break;
                case Text:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // Text size is fontSize times scalex, and the colour comes from fillStyle
                    // rather than strokeStyle.
                    paint.setTextSize(Float.parseFloat(shape.fontSize) * scalex);

                    try {
                        paint.setColor(Color.parseColor(shape.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }

                    TextShape textShape = new TextShape(paint);
                    baseShape = textShape;
                    textShape.setPosition(new PointF(Float.parseFloat(shape.x) * scalex + offsetX,
                            Float.parseFloat(shape.y) * scaley + offsetY));
                    textShape.setText(shape.text);
                    break;

                case Arrow:
                    if (TextUtils.isEmpty(shape.x) || TextUtils.isEmpty(shape.y)) {
                        return null;
                    }
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStrokeWidth(Float.parseFloat(shape.thickness) * scalex);
                    try {
                        paint.setColor(Color.parseColor(shape.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    ArrowShape arrowShape = new ArrowShape(paint);
                    baseShape = arrowShape;
                    arrowShape.setPosition(new PointF(Float.parseFloat(shape.x) * scalex + offsetX,
                            Float.parseFloat(shape.y) * scaley + offsetY));
                    // End coordinates are scaled, truncated to int and then offset, unlike the
                    // start, which stays a float. refresh is called only after both ends are set.
                    arrowShape.setEndX((int) (Float.parseFloat(shape.endX) * scalex) + offsetX);
                    arrowShape.setEndY((int) (Float.parseFloat(shape.endY) * scaley) + offsetY);
                    arrowShape.refresh();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // id and number are copied only onto a shape that was built; a null result stays null.
        if (baseShape != null) {
            baseShape.id = shape.id;
            baseShape.number = shape.number;
        }
        return baseShape;
    }
}
