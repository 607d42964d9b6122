/*
 * Builds a closed polygon, stored as flat coordinate pairs, for a single- or double-headed arrow
 * running from the source point to the end point given to appendPoint. getLinePoints offsets one
 * shaft edge from the line, rotates points about the base of the head to make the wings, and
 * reflects across the line to get the other edge. onDraw maps the polygon through the view matrix,
 * strokes and fills it, and records the screen bounds and unmapped vertices that the hit tests and
 * getPoints read.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * 单向/双向带箭头的线段
 */
public class SingleArrowShape extends Shape {

    private PointF endPoint;

    /**
     * Output slot of rotatePointBy. Each call overwrites it, so its value must be read before the
     * next rotation.
     */
    private PointF mPoint = new PointF();
    private boolean isDouble;  // true:双向箭头 false:单向箭头
    private float thickness;

    private ArrayList<PointF> points = new ArrayList<>();

    /**
     * Screen-space bounds filled in by onDraw. The extreme starting values make the hit tests fail
     * until the first draw.
     */
    private int left = Integer.MAX_VALUE;
    private int right = Integer.MIN_VALUE;
    private int bottom = Integer.MIN_VALUE;
    private int top = Integer.MAX_VALUE;

    private int fillStyle;
    private Paint fillPaint;
    private double angle = Math.PI * 2 / 3;

    public SingleArrowShape(Paint paint, boolean isFill, boolean isDouble) {
        super(paint);
        // Replaces the copy made by Shape with the caller's own Paint, so the stroke width of 2 is
        // set on that shared object. paint must be non-null.
        mPaint = paint;
        mPaint.setStrokeWidth(2f);
        thickness = mPaint.getStrokeWidth();
        fillStyle = paint.getColor();
        this.isDouble = isDouble;
    }

    @Override
    public void appendPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    //获取对称点，通过该点可以画出箭头的左右两翼
    private Point computeSymmetryPoint(Point startPoint) {   //计算关于起点与终点连线的对称点
        Point sp = new Point();    //对称点
        // Writes the line as A·x + B·y + C = 0 with A = deltaY, B = deltaX and C = g, then
        // reflects the point as p - 2(A·p + C)/(A² + B²)·(A, B). For example, source (0,0), end
        // (10,0) and point (0,3) give c = 0.6 and the mirror point (0,-3). Results are truncated
        // to int.
        float deltaY = endPoint.y - mSourcePoint.y;
        float deltaX = mSourcePoint.x - endPoint.x;
        float g = (endPoint.x - mSourcePoint.x) * mSourcePoint.y - mSourcePoint.x * (endPoint.y - mSourcePoint.y);
        float c = (deltaY * startPoint.x + deltaX * startPoint.y + g) / (deltaY * deltaY + deltaX * deltaX);
        c = -c * 2;
        sp.x = (int) (startPoint.x + deltaY * c);
        sp.y = (int) (startPoint.y + deltaX * c);
        return sp;
    }

    //获取两点间距离
    private float getDistance(float x1, float y1, float x2, float y2) {
        return (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

    }

    //获取单向/双向带箭头的线
    private float[] getLinePoints() {   //这里获取的终点，只是单向箭头的实际终点，而非整条线的终点
        float distance = mPaint.getStrokeWidth() * 5;          // 两点间 5 为可变参数

        float distanceP1P2 = getDistance(mSourcePoint.x, mSourcePoint.y, endPoint.x, endPoint.y);

        double angle = Math.atan2(endPoint.y - mSourcePoint.y, endPoint.x - mSourcePoint.x);
        float length = 10; // 箭头长度
        if (angle == Double.NaN) {
            return null;
        }
        // The head length is one fifth of the line length, capped at 10 once the line is at least
        // five stroke widths long. With stroke 2, a 100-long line gets 10, a 10-long line gets 2,
        // and an 8-long line gets 1.6.
        if (distanceP1P2 < distance) {   // 当小于一定范围时，或者添加一个最短距离
            thickness = mPaint.getStrokeWidth();
            length = distanceP1P2 / 5;
        } else {
            thickness = distance; //箭头的厚度
            length = distanceP1P2 / 5;
            length = length > 10f ? 10f : length; //若箭头超过最大长度则取最大长度
        }

        // The shaft width is twice the stroke width whichever branch ran above.
        thickness = mPaint.getStrokeWidth() * 2;
        //计算箭头下底端中点坐标
        arrowCenterX = endPoint.x - length * Math.cos(angle);
        arrowCenterY = endPoint.y - length * Math.sin(angle);

        float[] points;    //单向箭头8个点，双向箭头11个点
        if (isDouble)  // 双向箭头
            points = new float[22];
        else
            points = new float[16];

        // Pairs 0-3 form one shaft edge. It starts from the start point offset by half the
        // thickness along (sin, cos) of the angle and runs to the base of the head.
        points[0] = (float) (mSourcePoint.x + thickness / 2 * Math.sin(angle));
        points[1] = (float) (mSourcePoint.y + thickness / 2 * Math.cos(angle));
        points[2] = (float) (mSourcePoint.x + thickness / 2 * Math.sin(angle) + (distanceP1P2 - length) * Math.cos(angle));
        points[3] = (float) (mSourcePoint.y + thickness / 2 * Math.cos(angle) + (distanceP1P2 - length) * Math.sin(angle));

        // Rotating the tip by 120 degrees about the base centre, then rotating the result by 120
        // degrees again, gives the two wing points on either side of the tip at 6-7.
        rotatePointBy(endPoint, this.angle);                       //顺时针旋转120度
        points[4] = mPoint.x;
        points[5] = mPoint.y;
        points[6] = endPoint.x;
        points[7] = endPoint.y;

        rotatePointBy(mPoint, this.angle);
        points[8] = mPoint.x;
        points[9] = mPoint.y;

        Point sourcePoint1 = new Point((int) (mSourcePoint.x + thickness / 2 * Math.sin(angle)), (int) (mSourcePoint.y + thickness / 2 * Math.cos(angle)));   // 上面算过的一个点
        // Mirroring the first shaft corner across the centre line gives the opposite edge.
        Point sourcePoint2 = computeSymmetryPoint(sourcePoint1);   //取得对称点

        points[10] = (float) (sourcePoint2.x + (distanceP1P2 - length) * Math.cos(angle));
        points[11] = (float) (sourcePoint2.y + (distanceP1P2 - length) * Math.sin(angle));
        points[12] = sourcePoint2.x;
        points[13] = sourcePoint2.y;
        // The rotation centre moves to the source point, and a back tip is placed length behind
        // it. Its two rotations give the rear wings, and the polygon ends on the mirrored start
        // corner.
        if (isDouble) {  //双向箭头在起点处再画一个箭头
            arrowCenterX = mSourcePoint.x;
            arrowCenterY = mSourcePoint.y;
            rotatePointBy(new PointF(mSourcePoint.x - (int) (length * Math.cos(angle)), mSourcePoint.y - (int) (length * Math.sin(angle))), this.angle);
            points[14] = mPoint.x;
            points[15] = mPoint.y;
            points[16] = mSourcePoint.x - (int) (length * Math.cos(angle));
            points[17] = mSourcePoint.y - (int) (length * Math.sin(angle));
            rotatePointBy(mPoint, this.angle);
            points[18] = mPoint.x;
            points[19] = mPoint.y;
            points[20] = sourcePoint2.x;
            points[21] = sourcePoint2.y;
        } else {

            points[14] = (float) (mSourcePoint.x + thickness / 2 * Math.sin(angle));
            points[15] = (float) (mSourcePoint.y + thickness / 2 * Math.cos(angle));
        }
        return points;
    }

    private double arrowCenterX, arrowCenterY;

    /**
     * 箭头绕中心点顺时针旋转 angle 角度
     */
    private void rotatePointBy(PointF point, double angle) {
        double a = point.x - arrowCenterX;
        double b = point.y - arrowCenterY;
        double x1 = a * Math.cos(angle) - b * Math.sin(angle);
        double y1 = a * Math.sin(angle) + b * Math.cos(angle);
        mPoint.x = (int) (x1 + arrowCenterX);
        mPoint.y = (int) (y1 + arrowCenterY);
    }

    @Override
    public RectF getBoundary() {
        // Returns unmapped coordinates rebuilt from the polygon, unlike the screen-space fields
        // set by onDraw. It needs appendPoint to have set the end point.
        float[] points = getLinePoints();
        if (points == null) {
            return null;
        }
        int left = (int) points[0];
        int right = (int) points[0];
        int top = (int) points[1];
        int bottom = (int) points[1];
        for (int i = 2; i < points.length; i += 2) {
            if (points[i] > right)
                right = (int) points[i];
            if (points[i + 1] > bottom)
                bottom = (int) points[i + 1];
            if (points[i] < left)
                left = (int) points[i];
            if (points[i + 1] < top)
                top = (int) points[i + 1];
        }
        return new RectF(left, top, right, bottom);
    }

    @Override
    public void moveShapeBy(float offsetX, float offsetY) {
        // Shifts both endpoints; the polygon is rebuilt from them on the next draw or boundary
        // query.
        endPoint.x += offsetX;
        endPoint.y += offsetY;
        mSourcePoint.x += offsetX;
        mSourcePoint.y += offsetY;
    }

    @Override
    public void scaleShapeBy(int dragType, float scaleRatioX, float scaleRatioY, RectF boundaryRect) {

    }

    @Override
    public boolean isTouchShape(float x, float y) {
        return false;
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        // Uses the bounds from the last onDraw, so it tests screen coordinates and returns false
        // before any draw.
        return left <= x && top <= y && right >= x && bottom >= y;
    }

    @Override
    public boolean isBoundaryOverlap(RectF rectF) {
        return !(rectF.right < left || rectF.bottom < top || right < rectF.left || bottom < rectF.top);
    }

    @Override
    public boolean isValid() {
        return !(endPoint == null || mSourcePoint == null);
    }

    @Override
    public ArrayList<PointF> getPoints() {
        // Unmapped vertices from the last onDraw. The list is empty before the first draw.
        return points;
    }

    @Override
    public void copyShape(Shape copy) {

    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo selectedRegion) {
        if (mSourcePoint == null || endPoint == null) {
            return;
        }
        // Arrows whose two points coincide are not drawn, which keeps the reflection
        // denominator nonzero.
        if (endPoint.x - mSourcePoint.x == 0 && endPoint.y - mSourcePoint.y == 0) {
            return;
        }

        float[] points = getLinePoints();
        if (points == null) {
            return;
        }
        //保留一份未经矩阵变换的点集
        float[] pointsCopy = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            pointsCopy[i] = points[i];
        }
        if (matrix != null) {
            matrix.mapPoints(points);
        }
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        left = (int) points[0];
        right = (int) points[0];
        top = (int) points[1];
        bottom = (int) points[1];

        this.points.clear();
        this.points.add(new PointF(pointsCopy[0], pointsCopy[1]));
        for (int i = 2; i < points.length; i += 2) {
            this.points.add(new PointF(pointsCopy[i], pointsCopy[i + 1]));
            path.lineTo(points[i], points[i + 1]);
            if (points[i] > right)
                right = (int) points[i];
            if (points[i + 1] > bottom)
                bottom = (int) points[i + 1];
            if (points[i] < left)
                left = (int) points[i];
            if (points[i + 1] < top)
                top = (int) points[i + 1];
        }
        path.close();
        // With a null canvas nothing is painted, but the bounds and vertices are still refreshed.
        if (canvas != null) {
            canvas.drawPath(path, mPaint);
        }

        // The fill paint is created on first use and reconfigured on every draw. It then fills the
        // same closed path that was stroked.
        if (fillStyle != 0 && canvas != null) {
            if (fillPaint == null) {
                fillPaint = new Paint();
            }
            fillPaint.setAntiAlias(true);
            fillPaint.setDither(true);//设置防抖动
            fillPaint.setColor(fillStyle);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setAlpha(255);
            canvas.drawPath(path, fillPaint);
        }
    }


    public Paint getFillPaint() {
        return fillPaint;
    }
}
