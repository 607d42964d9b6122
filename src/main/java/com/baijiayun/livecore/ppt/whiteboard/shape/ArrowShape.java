/*
 * Draws a straight arrow from the inherited source point to a tip held in ex and ey. appendPoint
 * moves the tip and calls measureArrow, which places the two barb corners (x3, y3) and (x4, y4) by
 * rotating the shaft direction both ways by arrow_degree and stepping arrow_len back from the tip.
 * onDraw maps all points through the matrix, draws the shaft and a closed triangular head, and
 * refills pointX, pointY and sendPoints. getBoundary and isInBoundary read pointX and pointY, so
 * they only have data after a draw.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 箭头
 */

public class ArrowShape extends Shape {

    /**
     * Half-angle of the head and the distance from the tip to each barb corner; both are fixed in
     * the constructor from the paint's stroke width, so thicker strokes get a larger head.
     */
    private double arrow_degree;
    private double arrow_len;

    private static final double arrowHeadLength = 20;
    private static final double arrowHeadWidth = 8;

    /**
     * Tip of the arrow; the tail is the inherited source point.
     */
    private float ex = 0;

    public void setEx(int x) {
        ex = x;
    }

    public void setEy(int y) {
        ey = y;
    }

    private float ey = 0;
    /**
     * Matrix-mapped x and y of the five drawn points, refilled by every onDraw.
     */
    private List<Float> pointX;
    private List<Float> pointY;
    /**
     * Unmapped outline returned by getPoints: source, tip, first barb, tip, second barb, rebuilt
     * in that order on each draw.
     */
    private ArrayList<PointF> sendPoints = new ArrayList<>();

    public ArrowShape(Paint paint) {
        super(paint);
        double strokeWidth = paint.getStrokeWidth();
        // With stroke width 2: atan(10 / 22) is about 0.427 rad (about 24 degrees), and the length
        // is sqrt(100 + 484), about 24.2.
        arrow_degree = Math.atan((arrowHeadWidth + strokeWidth) / (arrowHeadLength + strokeWidth));
        arrow_len = Math.sqrt((arrowHeadWidth + strokeWidth) * (arrowHeadWidth + strokeWidth) + (arrowHeadLength + strokeWidth) * (arrowHeadLength + strokeWidth));
        pointX = new ArrayList<>();
        pointY = new ArrayList<>();
    }

    @Override
    public void appendPoint(PointF destPoint) {
        // A new drag position replaces the tip rather than adding a point, and the head is
        // recomputed at once.
        ex = destPoint.x;
        ey = destPoint.y;
        measureArrow();
    }

    @Override
    public void copyShape(Shape shape) {
        // Throws ClassCastException for any other shape type; only the tip is copied, so the barb
        // corners keep their old values until measureArrow runs again.
        ArrowShape arrowShape = (ArrowShape) shape;
        ex = arrowShape.getEx();
        ey = arrowShape.getEy();
    }

    @Override
    public RectF getBoundary() {
        // Empty before the first onDraw.
        if (pointX.isEmpty() || pointY.isEmpty()) {
            return null;
        }
        RectF rectF = new RectF();
        // Uses the smallest and largest entries on each axis as the extremes; the one-pixel margin
        // is added around them.
        rectF.left = Collections.min(pointX).intValue() - 1;
        rectF.top = Collections.min(pointY).intValue() - 1;
        rectF.right = Collections.max(pointX).intValue() + 1;
        rectF.bottom = Collections.max(pointY).intValue() + 1;
        return rectF;
    }

    public float getEx() {
        return ex;
    }

    public float getEy() {
        return ey;
    }

    @Override
    public ArrayList<PointF> getPoints() {
        return sendPoints;
    }

    /**
     * 判断图形是否与指定区域重叠
     */
    @Override
    public boolean isBoundaryOverlap(RectF rectF) {
        return false;
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        if (pointY.isEmpty() || pointX.isEmpty()) {
            return false;
        }
        // Sorting in place makes the first and last entries the minimum and maximum; the test runs
        // against the mapped coordinates of the last draw.
        Collections.sort(pointX);
        Collections.sort(pointY);
        if (pointX.get(0) <= x && pointY.get(0) <= y && pointX.get(pointX.size() - 1) >= x && pointY.get(pointY.size() - 1) >= y) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否能与指定的点相交
     *
     * @param x
     * @param y
     * @return
     */
    @Override
    public boolean isTouchShape(float x, float y) {
        return false;
    }

    /**
     * 判断为当前图形是否为一个有效的图形，可以用来绘制
     *
     * @return
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * 移动图形
     *
     * @param moveDistanceX
     * @param moveDistanceY
     */
    @Override
    public void moveShapeBy(float moveDistanceX, float moveDistanceY) {

    }

    @Override
    public void scaleShapeBy(int direction, float scaleRatioX, float scaleRatioY, RectF baseRect) {

    }

    public void measureArrow() {
        float x0 = ex;
        float y0 = ey;
        // The shaft vector from source to tip is rotated by plus and minus the half-angle and
        // scaled to arrow_len; subtracting it from the tip gives the barbs. With source (0,0), tip
        // (100,0) and stroke width 2, the scaled vectors are (22,10) and (22,-10), so the barbs
        // land at (78,-10) and (78,10).
        double[] rotateVec0 = rotateVec(ex - mSourcePoint.x, ey - mSourcePoint.y, arrow_degree, true, arrow_len);
        double[] rotateVec1 = rotateVec(ex - mSourcePoint.x, ey - mSourcePoint.y, -arrow_degree, true, arrow_len);
        // intValue truncates toward zero, so barb corners always sit on whole coordinates.
        x3 = new Double(x0 - rotateVec0[0]).intValue();
        y3 = new Double(y0 - rotateVec0[1]).intValue();
        x4 = new Double(x0 - rotateVec1[0]).intValue();
        y4 = new Double(y0 - rotateVec1[1]).intValue();
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);

    }

    /**
     * 坐标绕源点转动
     *
     * @param x      此点x轴坐标
     * @param y      此点y轴坐标
     * @param theta  旋转的角度（逆时针角度为正，顺时针角度为负值）
     * @param unit   是否将结果缩放到指定长度，为false时返回的坐标均为0
     * @param length 缩放后的长度，即此点旋转后的坐标与直角平面内初始原点形成的线段的长度
     * @return 返回x和y的坐标
     */
    public double[] rotateVec(float x, float y, double theta, boolean unit, double length) {
        double[] vec = new double[2];
        double rotateX = x * Math.cos(theta) - y * Math.sin(theta);
        double rotateY = x * Math.sin(theta) + y * Math.cos(theta);
        if (unit) {
            // Rotation keeps the vector's length, so this equals the input length and the result
            // points along the rotated direction with exactly the requested length.
            double sqrt = Math.sqrt(rotateX * rotateX + rotateY * rotateY);
            rotateX = rotateX / sqrt * length;
            rotateY = rotateY / sqrt * length;
            vec[0] = rotateX;
            vec[1] = rotateY;
        }
        return vec;
    }


    /**
     * @param canvas
     * @param matrix
     * @param region 需要绘制的区域
     */
    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo region) {
        // Draws nothing when the tip equals the source.
        if (ex == mSourcePoint.x && ey == mSourcePoint.y) {
            return;
        }

        // Layout: indices 0-1 source, 2-3 tip, 4-7 the two barbs, 8-9 the midpoint of the barbs.
        float[] pts = new float[]{mSourcePoint.x, mSourcePoint.y, ex, ey, x3, y3, x4, y4,
                (x3 + x4) / 2, (y3 + y4) / 2};
        // Transforms the array in place, so everything below draws and records view coordinates.
        matrix.mapPoints(pts);

        pointX.clear();
        pointY.clear();
        sendPoints.clear();

        for (int i = 0; i < pts.length; i = i + 2) {
            pointX.add(pts[i]);
            pointY.add(pts[i + 1]);
        }

        // The shaft ends at the midpoint of the barbs, at the base of the head, not at the tip.
        canvas.drawLine(pts[0], pts[1], pts[8], pts[9], mPaint);
        sendPoints.add(new PointF(mSourcePoint.x, mSourcePoint.y));
        sendPoints.add(new PointF(ex, ey));

        Path triangle = new Path();
        triangle.moveTo(pts[2], pts[3]);
        triangle.lineTo(pts[4], pts[5]);
        triangle.lineTo(pts[6], pts[7]);
        triangle.close();
        canvas.drawPath(triangle, mPaint);

        sendPoints.add(new PointF(x3, y3));
        sendPoints.add(new PointF(ex, ey));
        sendPoints.add(new PointF(x4, y4));

    }

    /**
     * Barb corners in unmapped coordinates, written only by measureArrow.
     */
    private float x3;
    private float y3;
    private float x4;
    private float y4;
}
