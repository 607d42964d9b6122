/*
 * Converts between whiteboard Shape objects, measured in canvas pixels, and LPShapeModel records,
 * whose coordinates are fractions of the canvas size. getModelFromShape subtracts the padding and
 * divides by the canvas width or height. getShapeFromModel multiplies back and adds the padding,
 * so a round trip with the same canvas and padding gives back the pixel positions up to rounding.
 * Point lists travel either through PointListCodec or as a JSON list of four-decimal strings,
 * chosen per call. setUserInfo stores static values shared by every call, and the stored number is
 * written into every model produced, so it should be set before shapes are converted for sending.
 */
package com.baijiayun.livecore.ppt.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.ppt.whiteboard.shape.ArrowShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.ETriangleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.OvalShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.RectShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.SingleArrowShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.StraightLineShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 画板model与shape转换工具
 */
@SuppressLint("DefaultLocale")
public class LPShapeConverter {

    /**
     * Static, so one value is shared by all conversions in the process; getModelFromShape copies
     * it into each model's userNumber and stays null until setUserInfo runs.
     */
    private static String USER_NUMBER;
    private static String USER_NAME;

    /**
     * Overwrites both static values for all later calls; the argument order is name first, then
     * number, which is the reverse of the field order above.
     */
    public static void setUserInfo(String name, String number) {
        USER_NUMBER = number;
        USER_NAME = name;
    }

    /**
     * This gives the offset as a fraction of the canvas size, rounded to four decimals. For
     * example, 250 on 1000 gives "0.2500". String.format uses Locale.US, so the decimal
     * mark is always a dot.
     */
    private static String getFormattedRatio(float value, float size) {
        return String.format(Locale.US, "%.4f", value / size);
    }

    private static String getColorHex(int color) {
        // On a negative int "%x" prints the two's-complement form, so an opaque color such as
        // 0xFFFF0000 gives "ffff0000", and dropping the first two characters (the alpha byte)
        // leaves "#ff0000".
        String a16 = String.format("%x", color);
        // A zero color would format as the single digit "0", so it is answered directly as black
        // instead of being cut by substring.
        if (color == 0) {
            return "#000000";
        }
        return "#" + a16.substring(2);
    }

    /**
     * 通过shape生成model
     *
     * @param shape      shape
     * @param canvasW    画板宽
     * @param canvasH    画板高
     * @param paddingH   画板横向padding
     * @param paddingV   画板纵向padding
     * @param encodeType 编码类型
     * @return model
     */
    public static LPShapeModel getModelFromShape(Shape shape, int canvasW, int canvasH, int paddingH, int paddingV, int encodeType) {
        // Fills the fields common to every shape first; the type branches below then add
        // type-specific fields or override these, for example the laser branch nulls several of
        // them again.
        LPShapeModel model = new LPShapeModel();
        model.id = shape.id;
        model.number = shape.number;
        model.userName = shape.name;
        // Only the source point is normalized here; for example a source x of 350 with paddingH 50
        // on a 1000-wide canvas gives "0.3000".
        model.x = getFormattedRatio(shape.getSourcePoint().x - paddingH, canvasW);
        model.y = getFormattedRatio(shape.getSourcePoint().y - paddingV, canvasH);
        // The stroke width is cut to a whole number of pixels, so 2.7 is sent as "2".
        model.lineWidth = String.valueOf((int) shape.getPaint().getStrokeWidth());
        model.strokeStyle = getColorHex(shape.getPaint().getColor());
        model.strokeAlpha = 1f;
        model.userNumber = USER_NUMBER;
        model.dashType = shape.dashType;

        // Only the first matching instanceof branch runs, so a class that extends another listed
        // class is handled by whichever check comes earlier; a shape matching none keeps only the
        // common fields and no name.
        if (shape instanceof RectShape) {
            // A rectangle is sent as a closed, unsmoothed doodle built from its corner points, not
            // under a rectangle type.
            model.name = LPConstants.ShapeType.Doodle;
            model.smooth = false;
            model.autoClosePath = true;
            RectShape rect = (RectShape) shape;
            if (rect.getFillPaint() != null) {
                model.fillAlpha = rect.getFillPaint().getAlpha() / 255f;
                // The mask keeps the RGB bytes and drops alpha, which travels separately in
                // fillAlpha; for example 0x80FF0000 gives "#FF0000" with fillAlpha about 0.502.
                model.fillStyle = String.format("#%06X", (0xFFFFFF & rect.getFillPaint().getColor()));
            } else {
                model.fillAlpha = 0f;
            }

            ArrayList<PointF> points = shape.getPoints();
            // The numbering is crossed: the caller's encodeType 0 selects the PointListCodec form,
            // and the model records it as 2, which getShapeFromModel checks to pick the decoder.
            // Any other value selects the JSON string form, recorded as 0.
            if (encodeType == 0) {
                ArrayList<PointF> newPoints = new ArrayList<>();
                for (PointF p : points) {
                    // Each point is normalized like the source point but kept as a float for the
                    // codec; (350, 260) with padding 50 and 10 on a 1000 by 500 canvas becomes
                    // (0.3, 0.5).
                    newPoints.add(new PointF((p.x - paddingH) / (float) canvasW, (p.y - paddingV) / (float) canvasH));
                }
                model.encodeType = 2;
                model.points = PointListCodec.encode(newPoints);
            } else {
                ArrayList<LPShapeModel.ShapePoint> newPoints = new ArrayList<>();
                for (PointF p : points) {
                    // Here each coordinate becomes a rounded string instead, so (350, 260) from
                    // the same example becomes "0.3000" and "0.5000".
                    newPoints.add(new LPShapeModel.ShapePoint(getFormattedRatio(p.x - paddingH, canvasW), getFormattedRatio(p.y - paddingV, canvasH)));
                }
                model.encodeType = 0;
                model.points = LPJsonUtils.gson.toJson(newPoints);
            }

        } else if (shape instanceof DoodleShape) {
            model.name = LPConstants.ShapeType.Doodle;
            // Free-hand strokes are the only doodles sent with smoothing on; rectangles, lines,
            // arrows and triangles send false.
            model.smooth = true;
            model.autoClosePath = ((DoodleShape) shape).autoClosePath;
            if (((DoodleShape) shape).getFillPaint() != null) {
                model.fillAlpha = ((DoodleShape) shape).getFillPaint().getAlpha() / 255f;
                model.fillStyle = String.format("#%06X", (0xFFFFFF & ((DoodleShape) shape).getFillPaint().getColor()));
                // When a doodle is closed and filled, its outline takes the fill color, replacing
                // the stroke color set from the paint above.
                if (model.autoClosePath) {
                    model.strokeStyle = model.fillStyle;
                }
            } else {
                model.fillAlpha = 0f;
            }

            ArrayList<PointF> points = shape.getPoints();
            if (encodeType == 0) {
                ArrayList<PointF> newPoints = new ArrayList<>();
                for (PointF p : points) {
                    newPoints.add(new PointF((p.x - paddingH) / (float) canvasW, (p.y - paddingV) / (float) canvasH));
                }
                model.encodeType = 2;
                model.points = PointListCodec.encode(newPoints);
            } else {
                ArrayList<LPShapeModel.ShapePoint> newPoints = new ArrayList<>();
                for (PointF p : points) {
                    newPoints.add(new LPShapeModel.ShapePoint(getFormattedRatio(p.x - paddingH, canvasW), getFormattedRatio(p.y - paddingV, canvasH)));
                }
                model.encodeType = 0;
                model.points = LPJsonUtils.gson.toJson(newPoints);
            }

        } else if (shape instanceof TextShape) {
            model.name = LPConstants.ShapeType.Text;
            model.fillStyle = String.format("#%06X", (0xFFFFFF & shape.getPaint().getColor()));
            // Text size is sent as a fraction of the canvas width, so 32 on an 800-wide canvas
            // gives "0.04"; the reverse path multiplies by canvasW again.
            model.fontSize = String.valueOf(((TextShape) shape).getTextSize() / (float) canvasW);
            // This overrides the line width taken from the paint above; text always sends "2".
            model.lineWidth = "2";
            model.strokeAlpha = 1f;
            model.fillAlpha = 1f;
            model.fontFamily = "sans-serif";
            model.fontItalic = ((TextShape) shape).getFontItalic();
            model.fontWeight = ((TextShape) shape).getFontWeight();
            model.text = ((TextShape) shape).getText();
        } else if (shape instanceof LaserShape) {
            model.name = LPConstants.ShapeType.Point;
            // A laser point sends no number, line width or stroke.
            model.number = null;
            model.lineWidth = null;
            model.strokeStyle = null;
            model.strokeAlpha = null;
        } else if (shape instanceof BitmapShape) {
            BitmapShape bitmapShape = (BitmapShape) shape;
            model.name = LPConstants.ShapeType.Bitmap;
            model.url = bitmapShape.getUrl();
            // Width and height are stored as fractions of the canvas, and the bitmap's points are
            // encoded as well, so the reverse path can fall back on the points when a size is
            // missing.
            model.ratio = bitmapShape.getRatio();
            model.autoClosePath = true;
            model.width = String.valueOf(bitmapShape.getWidth() / (float) canvasW);
            model.height = String.valueOf(bitmapShape.getHeight() / (float) canvasH);
            ArrayList<PointF> points = bitmapShape.getPoints();
            if (encodeType == 0) {
                ArrayList<PointF> newPoints = new ArrayList<>();
                for (PointF p : points) {
                    newPoints.add(new PointF((p.x - paddingH) / (float) canvasW, (p.y - paddingV) / (float) canvasH));
                }
                model.encodeType = 2;
                model.points = PointListCodec.encode(newPoints);
            } else {
                ArrayList<LPShapeModel.ShapePoint> newPoints = new ArrayList<>();
                for (PointF p : points) {
                    newPoints.add(new LPShapeModel.ShapePoint(getFormattedRatio(p.x - paddingH, canvasW), getFormattedRatio(p.y - paddingV, canvasH)));
                }
                model.encodeType = 0;
                model.points = LPJsonUtils.gson.toJson(newPoints);
            }
        } else if (shape instanceof StraightLineShape) {
            model.smooth = false;
            model.name = LPConstants.ShapeType.Doodle;
            model.autoClosePath = false;
            // getPoints is read through a raw List here, so every element is cast to PointF; an
            // element of any other type would throw ClassCastException.
            List points = shape.getPoints();
            if (encodeType == 0) {
                ArrayList<PointF> newPoints = new ArrayList<>();
                for (Object point : points) {
                    PointF p = (PointF) point;
                    newPoints.add(new PointF((p.x - paddingH) / (float) canvasW, (p.y - paddingV) / (float) canvasH));
                }
                model.encodeType = 2;
                model.points = PointListCodec.encode(newPoints);
            } else {
                ArrayList<LPShapeModel.ShapePoint> newPoints = new ArrayList<>();
                for (Object point : points) {
                    PointF p = (PointF) point;
                    newPoints.add(new LPShapeModel.ShapePoint(getFormattedRatio(p.x - paddingH, canvasW), getFormattedRatio(p.y - paddingV, canvasH)));
                }
                model.encodeType = 0;
                model.points = LPJsonUtils.gson.toJson(newPoints);
            }
        } else if (shape instanceof SingleArrowShape) {
            // A single arrow is sent as a closed doodle of its outline points, with its own fill
            // paint, and not under the arrow type that getShapeFromModel builds from end points.
            model.name = LPConstants.ShapeType.Doodle;
            model.smooth = false;
            model.autoClosePath = true;
            List points = shape.getPoints();
            if (((SingleArrowShape) shape).getFillPaint() != null) {
                model.fillAlpha = ((SingleArrowShape) shape).getFillPaint().getAlpha() / 255f;
                model.fillStyle = String.format("#%06X", (0xFFFFFF & ((SingleArrowShape) shape).getFillPaint().getColor()));
            } else {
                model.fillAlpha = 0f;
            }
            if (encodeType == 0) {
                ArrayList<PointF> newPoints = new ArrayList<>();
                for (Object point : points) {
                    PointF p = (PointF) point;
                    newPoints.add(new PointF((p.x - paddingH) / (float) canvasW, (p.y - paddingV) / (float) canvasH));
                }
                model.encodeType = 2;
                model.points = PointListCodec.encode(newPoints);
            } else {
                ArrayList<LPShapeModel.ShapePoint> newPoints = new ArrayList<>();
                for (Object point : points) {
                    PointF p = (PointF) point;
                    newPoints.add(new LPShapeModel.ShapePoint(getFormattedRatio(p.x - paddingH, canvasW), getFormattedRatio(p.y - paddingV, canvasH)));
                }
                model.encodeType = 0;
                model.points = LPJsonUtils.gson.toJson(newPoints);
            }
        } else if (shape instanceof OvalShape) {
            model.name = LPConstants.ShapeType.Oval;
            model.smooth = false;
            OvalShape ovalShape = (OvalShape) shape;
            // An oval carries no point list; only the source point and the size, each as a
            // fraction of the canvas, describe it.
            model.width = String.valueOf(ovalShape.getWidth() / (float) canvasW);
            model.height = String.valueOf(ovalShape.getHeight() / (float) canvasH);
            if (ovalShape.getFillPaint() != null) {
                model.fillAlpha = ovalShape.getFillPaint().getAlpha() / 255f;
                model.fillStyle = String.format("#%06X", (0xFFFFFF & ovalShape.getFillPaint().getColor()));
            } else {
                model.fillAlpha = 0f;
            }
        } else if (shape instanceof ETriangleShape) {
            // A triangle is sent like the rectangle: a closed, unsmoothed doodle of its vertices,
            // with an optional fill.
            model.name = LPConstants.ShapeType.Doodle;
            model.smooth = false;
            model.autoClosePath = true;
            ArrayList<PointF> points = shape.getPoints();
            ETriangleShape triangleShape = (ETriangleShape) shape;
            if (triangleShape.getFillPaint() != null) {
                model.fillAlpha = triangleShape.getFillPaint().getAlpha() / 255f;
                model.fillStyle = String.format("#%06X", (0xFFFFFF & triangleShape.getFillPaint().getColor()));
            } else {
                model.fillAlpha = 0f;
            }
            if (encodeType == 0) {
                ArrayList<PointF> newPoints = new ArrayList<>();
                for (PointF p : points) {
                    newPoints.add(new PointF((p.x - paddingH) / (float) canvasW, (p.y - paddingV) / (float) canvasH));
                }
                model.encodeType = 2;
                model.points = PointListCodec.encode(newPoints);
            } else {
                ArrayList<LPShapeModel.ShapePoint> newPoints = new ArrayList<>();
                for (PointF p : points) {
                    newPoints.add(new LPShapeModel.ShapePoint(getFormattedRatio(p.x - paddingH, canvasW), getFormattedRatio(p.y - paddingV, canvasH)));
                }
                model.encodeType = 0;
                model.points = LPJsonUtils.gson.toJson(newPoints);
            }
        }

        return model;
    }

    /**
     * 通过model生成shape
     *
     * @param model   model
     * @param canvasW 画板宽
     * @param canvasH 画板高
     * @param paddingH 画板横向padding
     * @param paddingV 画板纵向padding
     * @return shape
     */
    public static Shape getShapeFromModel(LPShapeModel model, int canvasW, int canvasH, int paddingH, int paddingV) {
        // Without a name there is no shape type to build, and a null number is treated as
        // unusable, except for a laser point, which is sent without a number. Both return null
        // before any Paint is created.
        if (model == null || model.name == null || (model.number == null && model.name != LPConstants.ShapeType.Point)) {
            return null;
        }

        // result is set as soon as each shape is built, before its coordinates are parsed, so it
        // decides whether the outer catch still hands back a partly filled shape.
        Shape result = null;
        Paint paint = new Paint();
        if (model.dashType == 1) {
            // dashType 1 draws dashes of 10 pixels on and 10 off; any other value leaves a solid
            // stroke.
            paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        }

        // a shape that was already created is kept even if filling in its data fails
        try {
            switch (model.name) {
                case Rect:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    if (model.strokeAlpha != null) {
                        // With any strokeAlpha present, the paint's alpha is set to 0 here, and
                        // the setColor call below then replaces alpha with the color's own alpha
                        // byte.
                        paint.setAlpha(0);
                    }
                    // Any unparsable or null number in this case throws and lands in the outer
                    // catch; because result is only set after the constructor, a failure before it
                    // returns null.
                    paint.setStrokeWidth(Float.parseFloat(model.lineWidth));
                    try {
                        paint.setColor(Color.parseColor(model.strokeStyle));
                    } catch (IllegalArgumentException e) {
                        // The fallback "#00000000" parses to fully transparent black, so a bad
                        // color string leaves the stroke invisible rather than aborting the shape.
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    RectShape rect = new RectShape(paint, model.fillStyle != null);
                    result = rect;
                    rect.setSourcePoint(new PointF(Float.parseFloat(model.x) * canvasW + paddingH, Float.parseFloat(model.y) * canvasH + paddingV));
                    rect.setWidth((int) (Float.parseFloat(model.width) * canvasW));
                    rect.setHeight((int) (Float.parseFloat(model.height) * canvasH));
                    break;
                case Doodle:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(Float.parseFloat(model.lineWidth));
                    Paint fillPaint = null;
                    // Only a closed doodle can get a fill paint; an open one draws its stroke
                    // alone, whatever fillStyle it carries.
                    if (model.autoClosePath) {
                        try {
                            if (!TextUtils.isEmpty(model.strokeStyle)) {
                                paint.setColor(Color.parseColor(model.strokeStyle));
                            }
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }
                        if (model.strokeAlpha != null) {
                            // strokeAlpha is a fraction from 0 to 1 mapped onto 0 to 255, so 0.5
                            // becomes 127; it is applied after the color so it replaces the
                            // color's own alpha.
                            paint.setAlpha((int) (255f * model.strokeAlpha));
                        }

                        // Fill is skipped when the style is missing or its alpha is null or
                        // exactly zero, leaving fillPaint null for the DoodleShape constructor.
                        if (model.fillStyle != null && model.fillAlpha != null && model.fillAlpha != 0) {
                            fillPaint = new Paint();
                            fillPaint.setStyle(Paint.Style.FILL);//填充
                            fillPaint.setStrokeWidth(Float.parseFloat(model.lineWidth));
                            fillPaint.setAntiAlias(true);//抗锯齿
                            fillPaint.setDither(true);
                            // The alpha is set after setColor, so this fillAlpha value
                            // replaces the color's own alpha byte.
                            fillPaint.setColor(Color.parseColor(model.fillStyle));
                            fillPaint.setAlpha((int) (255f * model.fillAlpha));
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(model.strokeStyle)) {
                                paint.setColor(Color.parseColor(model.strokeStyle));
                            }
                        } catch (IllegalArgumentException e) {
                            paint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }
                        if (model.strokeAlpha != null) {
                            paint.setAlpha((int) (255f * model.strokeAlpha));
                        }
                    }

                    DoodleShape doodle = new DoodleShape(paint, fillPaint);
                    result = doodle;

                    if (model.x != null && model.y != null) {
                        // A missing x or y leaves the doodle without a source point; only the
                        // point list positions it.
                        doodle.setSourcePoint(new PointF(Float.parseFloat(model.x) * canvasW + paddingH, Float.parseFloat(model.y) * canvasH + paddingV));
                    }
                    doodle.autoClosePath = model.autoClosePath;

                    ArrayList<PointF> points = new ArrayList<>();
                    // encodeType 2 marks the PointListCodec form written by getModelFromShape;
                    // every other value, including a model with none set, is read as a JSON list
                    // of string coordinates.
                    if (model.encodeType == 2) {
                        ArrayList<PointF> decodePoints = PointListCodec.decode(model.points);
                        for (PointF p : decodePoints) {
                            PointF point = new PointF();
                            // Reverses the normalization: 0.3 on a 1000-wide canvas with paddingH
                            // 50 gives 350.
                            point.x = p.x * (float) canvasW + paddingH;
                            point.y = p.y * (float) canvasH + paddingV;
                            points.add(point);
                        }
                    } else {
                        try {
                            ArrayList<LPShapeModel.ShapePoint> pointArrayList = LPJsonUtils.gson.fromJson(model.points, new ShapePointListType().getType());
                            for (LPShapeModel.ShapePoint p : pointArrayList) {
                                PointF point = new PointF();
                                point.x = Float.parseFloat(p.x) * (float) canvasW + paddingH;
                                point.y = Float.parseFloat(p.y) * (float) canvasH + paddingV;
                                points.add(point);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    doodle.setPoints(points);
                    doodle.index = model.index;
                    doodle.setSmooth(model.smooth);
                    break;
                case Arrow:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // Arrow thickness arrives as a fraction of the canvas width, so 0.005 on an
                    // 800-wide canvas gives a stroke of 4 pixels.
                    paint.setStrokeWidth(Float.parseFloat(model.thickness) * canvasW);
                    try {
                        paint.setColor(Color.parseColor(model.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    ArrowShape arrowShape = new ArrowShape(paint);
                    result = arrowShape;
                    arrowShape.setSourcePoint(new PointF(Float.parseFloat(model.x) * canvasW + paddingH, Float.parseFloat(model.y) * canvasH + paddingV));
                    // The end coordinates are truncated to whole pixels before the padding is
                    // added, unlike the source point, which keeps its fraction.
                    arrowShape.setEx((int) (Float.parseFloat(model.endX) * canvasW) + paddingH);
                    arrowShape.setEy((int) (Float.parseFloat(model.endY) * canvasH) + paddingV);
                    // measureArrow is called only after the source point and both end coordinates
                    // are set, so it sees the final positions.
                    arrowShape.measureArrow();
                    break;
                case Text:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // Reverses the width-relative font size from getModelFromShape; 0.04 on an
                    // 800-wide canvas gives 32.
                    paint.setTextSize(Float.parseFloat(model.fontSize) * canvasW);
                    try {
                        paint.setColor(Color.parseColor(model.fillStyle));
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    if (model.fillAlpha != null) {
                        // Applied after setColor, so fillAlpha replaces the alpha that came with
                        // fillStyle; a null fillAlpha keeps the color's own alpha.
                        paint.setAlpha((int) (255f * model.fillAlpha));
                    }
                    TextShape textShape = new TextShape(paint);
                    result = textShape;
                    textShape.setSourcePoint(new PointF(Float.parseFloat(model.x) * canvasW + paddingH, Float.parseFloat(model.y) * canvasH + paddingV));
                    textShape.setText(model.text);
                    textShape.setTextBold(model.fontWeight);
                    textShape.setTextItalic(model.fontItalic);
                    break;
                case Oval:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(Float.parseFloat(model.lineWidth));
                    try {
                        if (!TextUtils.isEmpty(model.strokeStyle)) {
                            paint.setColor(Color.parseColor(model.strokeStyle));
                        }
                    } catch (IllegalArgumentException e) {
                        paint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    OvalShape ovalShape;
                    // With a non-zero fillAlpha the oval is built from the fill paint alone, so
                    // the stroke paint set up above is not passed to the shape.
                    if (model.fillAlpha != null && model.fillAlpha != 0) {
                        Paint ovalFillPaint = new Paint();
                        ovalFillPaint.setAntiAlias(true); //消除锯齿
                        ovalFillPaint.setDither(true);
                        ovalFillPaint.setStyle(Paint.Style.FILL);//填充
                        // This parse has no local catch; a bad or null fillStyle goes to the outer
                        // catch before result is set, so the method returns null for this oval.
                        ovalFillPaint.setColor(Color.parseColor(model.fillStyle));
                        ovalFillPaint.setAlpha((int) (255f * model.fillAlpha));
                        ovalShape = new OvalShape(ovalFillPaint, model.fillAlpha != null && model.fillAlpha != 0);
                    } else {
                        // Here the second argument is always false, since this branch runs only
                        // when fillAlpha is null or zero.
                        ovalShape = new OvalShape(paint, model.fillAlpha != null && model.fillAlpha != 0);
                    }
                    result = ovalShape;
                    ovalShape.setSourcePoint(new PointF(Float.parseFloat(model.x) * canvasW + paddingH, Float.parseFloat(model.y) * canvasH + paddingV));
                    ovalShape.setWidth(Float.parseFloat(model.width) * canvasW);
                    ovalShape.setHeight(Float.parseFloat(model.height) * canvasH);
                    break;
                case Point:
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    // A laser point is always drawn red; the model carries no color for it.
                    paint.setColor(Color.RED);
                    LaserShape laserShape = new LaserShape(paint);
                    result = laserShape;
                    // An x of "-1" marks a laser point with no position: the shape is returned
                    // marked invalid and gets no source point, and y is not read.
                    if ("-1".equals(model.x)) {
                        laserShape.setValid(false);
                    } else {
                        laserShape.setSourcePoint(new PointF(Float.parseFloat(model.x) * canvasW + paddingH, Float.parseFloat(model.y) * canvasH + paddingV));
                    }
                    break;
                case Bitmap:
                    BitmapShape bitmapShape = new BitmapShape(paint);
                    result = bitmapShape;
                    ArrayList<PointF> decodePoints;
                    // The source point is set from the incoming x and y before the point fallback
                    // below runs, so later changes to model.x and model.y do not move this shape.
                    bitmapShape.setSourcePoint(new PointF(Float.parseFloat(model.x) * canvasW + paddingH, Float.parseFloat(model.y) * canvasH + paddingV));
                    decodePoints = new ArrayList<>();
                    // Width and height come straight from the model when both are present;
                    // otherwise the size is derived from the bounding box of the encoded points.
                    if (model.width == null || model.height == null) {
                        if (model.encodeType == 2) {
                            decodePoints = PointListCodec.decode(model.points);
                        } else {
                            JsonParser parser = new JsonParser();
                            JsonArray expr = null;
                            JsonElement element = null;
                            Gson gson = new Gson();
                            if (!TextUtils.isEmpty(model.points)) {
                                // This scan replaces model.x and model.y on the caller's model
                                // with the smallest x and y found among the points, so the passed
                                // model is changed by this call.
                                expr = parser.parse(model.points).getAsJsonArray();
                                element = expr.get(0);
                                PointF current = gson.fromJson(element, PointF.class);
                                model.x = String.valueOf(current.x);
                                model.y = String.valueOf(current.y);
                                for (JsonElement j : expr) {
                                    current = gson.fromJson(j, PointF.class);
                                    if (current != null) {
                                        model.x = String.valueOf(Math.min(Float.valueOf(model.x), current.x));
                                        model.y = String.valueOf(Math.min(Float.valueOf(model.y), current.y));
                                    }
                                }
                            }
                            try {
                                // The same string is parsed again into ShapePoint objects; a
                                // failure here is caught locally and leaves decodePoints with
                                // whatever was added before it.
                                ArrayList<LPShapeModel.ShapePoint> pointArrayList = LPJsonUtils.gson.fromJson(model.points, new ShapePointListFallbackType().getType());
                                for (LPShapeModel.ShapePoint p : pointArrayList) {
                                    PointF point = new PointF();
                                    point.x = Float.parseFloat(p.x);
                                    point.y = Float.parseFloat(p.y);
                                    decodePoints.add(point);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Bounding box of the normalized points: (0.1, 0.2) and (0.4, 0.6) on a
                        // 1000 by 500 canvas give a width of 300 and a height of 200. With no
                        // points, get(0) throws, and the outer catch returns the bitmap without a
                        // size or url.
                        float left = decodePoints.get(0).x, right = decodePoints.get(0).x, top = decodePoints.get(0).y, bottom = decodePoints.get(0).y;
                        int i = 1;
                        while (i < decodePoints.size()) {
                            PointF current = decodePoints.get(i);
                            left = Math.min(left, current.x);
                            right = Math.max(right, current.x);
                            top = Math.min(top, current.y);
                            bottom = Math.max(bottom, current.y);
                            i++;
                        }
                        bitmapShape.setWidth((right - left) * (float) canvasW);
                        bitmapShape.setHeight((bottom - top) * (float) canvasH);
                    } else {
                        bitmapShape.setWidth(Float.parseFloat(model.width) * canvasW);
                        bitmapShape.setHeight(Float.parseFloat(model.height) * canvasH);
                    }
                    // The url is set last, so any parse failure above returns a bitmap shape
                    // without it.
                    bitmapShape.setUrl(model.url);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Identity fields are copied onto any shape that was created, even one whose data failed
        // partway through the outer try. A model with a name not handled by the switch leaves
        // result null and gets nothing here.
        if (result != null) {
            result.id = model.id;
            result.number = model.number;
            result.dashType = model.dashType;
            // The shape's name field receives the sender's userName, matching getModelFromShape,
            // which writes shape.name into model.userName.
            result.name = model.userName;
        }
        return result;
    }
}
