/*
 * Holds a freehand stroke as model-space points in a concurrent queue, and draws it by mapping
 * each point through the matrix's scale and translation into screen space. onDraw snapshots the
 * points, builds one path from quadratic midpoint curves or straight lines, and caches the
 * screen-space vertices and a rounded bounding box. isTouchShape, isInBoundary and
 * isBoundaryOverlap read only those screen caches, so they reflect the most recent draw and not
 * edits made since. scaleShapeBy, moveShapeBy, setPoints and appendPoint change the model points,
 * which take effect in hit tests only after the next onDraw.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 画笔涂鸦
 */
public class DoodleShape extends Shape {
    /**
     * 所有的点
     */
    private ConcurrentLinkedQueue<PointF> mPoints;
    /**
     * Snapshot of mPoints taken at the start of each draw, so the pass walks a fixed list even if
     * the queue changes meanwhile.
     */
    private List<PointF> _points;
    /**
     * 涂鸦边界范围
     */
    private int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MAX_VALUE;

    /**
     * Screen-space vertex per drawn point, index-aligned with the draw snapshot. onDraw overwrites
     * existing entries with set and appends only when the list is shorter than the point count.
     */
    private List<PointF> shapeRectList;
    /**
     * Touch tolerance in screen pixels: a touch within 5 of an edge line or of a segment's box
     * counts as a hit.
     */
    private final int TOUCH_RECT_HALF_LENGTH = 5;

    /**
     * May be null; a closed path then gets only the stroke and fillPath is never assigned.
     */
    private Paint fillPaint;
    /**
     * When true, onDraw closes the path back to its first point and fills it, and isTouchShape
     * switches from box tests to line-distance or region tests.
     */
    public boolean autoClosePath;
    /**
     * Reused for every draw and reset at the start of onDraw.
     */
    private Path drawingPath;
    /**
     * After a fill this refers to the same object as drawingPath, not to a copy, so it always
     * holds whatever the latest draw built.
     */
    private Path fillPath;

    /**
     * 是否使用贝塞尔曲线画曲线
     */
    private boolean smooth;
    /**
     * Part of equality together with id and number.
     */
    public int index;

    public DoodleShape(Paint paint, Paint fillPaint) {
        super(paint);
        this.fillPaint = fillPaint;
        mPoints = new ConcurrentLinkedQueue<>();
        shapeRectList = new ArrayList<>();
        drawingPath = new Path();
    }

    @Deprecated
    public void setInterpolatedPoints(ArrayList<PointF> points, boolean doAppend) {

    }

    /**
     * Replaces the stroke but keeps the caller's PointF instances, so later scale and move calls
     * change those same objects.
     */
    public void setPoints(ArrayList<PointF> points) {
        mPoints.clear();
        for (PointF pointF : points) {
            mPoints.offer(pointF);
        }
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * Reusable buffer for Matrix.getValues: slots 0 and 4 are the X and Y scale, and slots 2 and 5
     * are the X and Y translation. onDraw reads no other slots, so skew and rotation are ignored.
     */
    private float[] values = new float[9];

    @Override
    public void setSourcePoint(PointF sourcePoint) {
        super.setSourcePoint(sourcePoint);
    }

    /**
     * Z component of the 2D cross product of (x1,y1) and (x2,y2); its sign tells which side one
     * vector lies on relative to the other. For example, (1,0) and (0,1) give 1*1 - 0*0 = 1.
     */
    private float cal(float x1, float y1, float x2, float y2) {
        return x1 * y2 - x2 * y1;
    }

    /**
     * Straddle test. The segment is treated as crossing when the source and target lie on opposite
     * sides of the other line, and both ends of that line also lie on opposite sides of the
     * segment. A zero product counts as crossing. For example, S(0,0), T(2,2) against (0,2)-(2,0):
     * cal1=-4 and cal2=4, cal3=4 and cal4=-4, both products are negative, so the result is true.
     */
    private boolean isVectorCross(PointF sourcePoint, PointF targetPoint, float x1, float y1, float x2, float y2) {
        float cal1 = cal(x1 - sourcePoint.x, y1 - sourcePoint.y, x2 - sourcePoint.x, y2 - sourcePoint.y);
        float cal2 = cal(x1 - targetPoint.x, y1 - targetPoint.y, x2 - targetPoint.x, y2 - targetPoint.y);
        float cal3 = cal(sourcePoint.x - x1, sourcePoint.y - y1, targetPoint.x - x1, targetPoint.y - y1);
        float cal4 = cal(sourcePoint.x - x2, sourcePoint.y - y2, targetPoint.x - x2, targetPoint.y - y2);
        return cal1 * cal2 <= 0 && cal3 * cal4 <= 0;
    }

    /**
     * True only when the segment crosses one of the four edges. A segment lying wholly inside the
     * rectangle crosses none, which is why callers test containment first.
     */
    private boolean isVectorInRect(PointF sourcePoint, PointF targetPoint, RectF rectF) {
        boolean isCross = isVectorCross(sourcePoint, targetPoint, rectF.left, rectF.top, rectF.left, rectF.bottom)
                || isVectorCross(sourcePoint, targetPoint, rectF.left, rectF.bottom, rectF.right, rectF.bottom)
                || isVectorCross(sourcePoint, targetPoint, rectF.right, rectF.bottom, rectF.right, rectF.top)
                || isVectorCross(sourcePoint, targetPoint, rectF.right, rectF.top, rectF.left, rectF.top);
        return isCross;
    }

    /**
     * Each point maps to screen space as x*scaleX+transX and y*scaleY+transY. For example, scale 2
     * and translation 10 put model x 5 at screen 20.
     */
    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo clipRegionInfo) {
        if (mPoints.isEmpty()) {
            return;
        }

        _points = new ArrayList<>(mPoints);

        drawingPath.reset();
        matrix.getValues(values);
        float scaleX = values[0];
        float scaleY = values[4];
        float transX = values[2];
        float transY = values[5];

        float last_x = 0;
        float last_y = 0;

        float end_x = -1;
        float end_y = -1;

        PointF lastPoint = _points.get(0);
        if (lastPoint == null) {
            return;
        }

        // A single point is drawn as a dot. It leaves the bounds and shapeRectList as the earlier
        // draw set them, so hit tests still use those values.
        if (_points.size() == 1) {
            last_x = lastPoint.x * scaleX + transX;
            last_y = lastPoint.y * scaleY + transY;
            end_x = last_x;
            end_y = last_y;

            canvas.drawPoint(end_x, end_y, getPaint());
            return;
        }

        last_x = lastPoint.x * scaleX + transX;
        last_y = lastPoint.y * scaleY + transY;

        drawingPath.moveTo(last_x, last_y);

        // Seeds the rounded bounds with the first screen point; the loop widens them afterwards.
        minX = Math.round(lastPoint.x * scaleX + transX);
        minY = Math.round(lastPoint.y * scaleY + transY);
        maxX = Math.round(lastPoint.x * scaleX + transX);
        maxY = Math.round(lastPoint.y * scaleY + transY);

        PointF pointF = null;
        // Slot 0 of the vertex cache is reused when it exists, so repeated draws do not allocate
        // it again.
        if (!shapeRectList.isEmpty()) {
            pointF = shapeRectList.get(0);
        }

        if (pointF == null) {
            pointF = new PointF(lastPoint.x * scaleX + transX, lastPoint.y * scaleY + transY);
            shapeRectList.add(pointF);
        } else {
            shapeRectList.get(0).set(lastPoint.x * scaleX + transX, lastPoint.y * scaleY + transY);
        }

        int rectIndex = 0;
        // Curves are used only when smoothing is on and there are more than five points, or when
        // the id is empty. For example, smooth with 5 points draws straight lines, and with 6
        // points draws curves.
        boolean shouldInterpolate = (smooth && _points.size() > 5) || TextUtils.isEmpty(id);
        for (PointF point : _points) {
            // Skips the first point, since moveTo already placed it.
            if (rectIndex == 0) {
                rectIndex++;
                continue;
            }

            end_x = point.x * scaleX + transX;
            end_y = point.y * scaleY + transY;
            if (shouldInterpolate) {
                // Uses the previous point as the control point and ends halfway to the current
                // point. For example, a previous point (0,0) and current point (10,0) end the
                // curve at (5,0); the lineTo after the loop covers the last half.
                drawingPath.quadTo(last_x, last_y, (last_x + end_x) / 2, (last_y + end_y) / 2);

            } else {
                drawingPath.lineTo(end_x, end_y);
            }

            // Compares the float coordinate with the int bound and then rounds. For example, 99.6
            // becomes 100 when it is below a minX of 101.
            if (minX > end_x) {
                minX = Math.round(end_x);
            }
            if (minY > end_y) {
                minY = Math.round(end_y);
            }
            if (maxX < end_x) {
                maxX = Math.round(end_x);
            }
            if (maxY < end_y) {
                maxY = Math.round(end_y);
            }

            // Writes over an existing cache slot when there is one, and appends only for points
            // beyond the cached count.
            if (shapeRectList.size() > rectIndex && shapeRectList.get(rectIndex) != null) {
                shapeRectList.get(rectIndex).set(end_x, end_y);
            } else {
                pointF = new PointF(end_x, end_y);
                shapeRectList.add(pointF);
            }

            rectIndex++;

            last_x = end_x;
            last_y = end_y;

        }

        // Draws the remaining half segment up to the final point. It is skipped when the final
        // screen coordinate is negative.
        if (shouldInterpolate && end_x >= 0 && end_y >= 0) {
            drawingPath.lineTo(end_x, end_y);
        }

        // close adds a straight edge from the last point back to the first.
        if (autoClosePath) {
            drawingPath.close();
        }

        // The clip is left in place, so callers that draw more afterwards must save and restore
        // the canvas themselves.
        if (clipRegionInfo != null) {
            canvas.clipRect(clipRegionInfo.left, clipRegionInfo.top, clipRegionInfo.right, clipRegionInfo.bottom);
        }
        canvas.drawPath(drawingPath, getPaint());
        // The fill is drawn after the stroke, so it covers the inner half of the stroke width.
        if (fillPaint != null && autoClosePath) {
            if (clipRegionInfo != null) {
                canvas.clipRect(clipRegionInfo.left, clipRegionInfo.top, clipRegionInfo.right, clipRegionInfo.bottom);
            }
            canvas.drawPath(drawingPath, fillPaint);
            fillPath = drawingPath;
        }

    }

    /**
     * 判断涂鸦的线段是否与给定矩形区域重叠
     */
    @Override
    public boolean isBoundaryOverlap(RectF boundary) {
        if (maxY == Integer.MIN_VALUE) {
            return false;
        }

        //逐个顶点处理
        for (int i = 0; i < shapeRectList.size() - 1; i++) {
            // Consecutive screen-space vertices form one segment; the loop ends one early so that
            // i+1 stays in range.
            PointF currPoint = shapeRectList.get(i);
            PointF nextPoint = shapeRectList.get(i + 1);

            float currPointX = currPoint.x;
            float currPointY = currPoint.y;

            float nextPointX = nextPoint.x;
            float nextPointY = nextPoint.y;

            // The segment's axis-aligned bounding box is used for fast accept and reject tests
            // before any exact test.
            float left = Math.min(currPointX, nextPointX);
            float right = Math.max(currPointX, nextPointX);
            float top = Math.min(currPointY, nextPointY);
            float bottom = Math.max(currPointY, nextPointY);

            // 判断框区域边界是否包含这个线段
            if (boundary.contains(left, top, right, bottom)) {
                // The whole segment's box lies inside the selection, so the segment does too.
                return true;
            } else if (right < boundary.left || bottom < boundary.top || boundary.right < left || boundary.bottom < top) {
                // The boxes are disjoint, so this segment cannot touch the selection.
                continue;
            } else {
                // The boxes partly overlap, so an exact edge-crossing test decides. For example, a
                // segment from (0,0) to (20,20) against a rectangle (5,5)-(30,30) crosses its left
                // edge.
                if (isVectorInRect(currPoint, nextPoint, boundary)) {
                    return true;
                }

            }
        }

        // Also reached when fewer than two vertices are cached, since the loop then never runs.
        return false;
    }

    /**
     * Computed from the model points, not the screen cache. Its units therefore differ from those
     * used by isInBoundary and isTouchShape. With no points the loop never runs, and left stays
     * greater than right.
     */
    @Override
    public RectF getBoundary() {
        if (maxY == Integer.MIN_VALUE) {
            return null;
        }

        // Snapshot so that the min and max scan sees a fixed set of points.
        ArrayList<PointF> tmp = new ArrayList<>(mPoints);

        float left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (PointF p : tmp) {
            if (left > p.x) {
                left = p.x;
            }
            if (top > p.y) {
                top = p.y;
            }
            if (right < p.x) {
                right = p.x;
            }
            if (bottom < p.y) {
                bottom = p.y;
            }
        }
        RectF rect = new RectF();
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;

        return rect;
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        if (maxY == Integer.MIN_VALUE) {
            return false;
        }
        // Slack of 15 screen pixels around the cached box. For example, with minX 100 a touch at x
        // 85 passes and a touch at 84 fails.
        int mDiff = 15;
        return minX - mDiff <= x && minY - mDiff <= y && maxX + mDiff >= x && maxY + mDiff >= y;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        if (shapeRectList.isEmpty()) {
            return false;
        }

        if (autoClosePath) {
            // With exactly 8 or 11 points, the shape is tested as the single line through
            // (minX,minY) and (maxX,maxY). For example, with the box 0,0 to 10,10 and a touch at
            // (10,0): numerator 100, baseLength 14.14, distance 7.07, which is above 5, so there
            // is no hit.
            if (mPoints.size() == 8 || mPoints.size() == 11) {
                float distance = 0.0F;
                if (maxX == minX) {  // 竖直线
                    distance = Math.abs(maxX - x);
                } else if (minY == maxY) { // 水平线
                    distance = Math.abs(maxY - y);
                } else { // 消除分母可能为零的因素，也可以用 if else 判断分别计算
                    float baseLength = (float) Math.sqrt((float) (maxY - minY) * (maxY - minY) + (float) (minX - maxX) * (minX - maxX));
                    // 点到直线的距离，直线方程为 (y2 - y1) x + (x1 - x2) y + (x2y1 - x1y2)
                    distance = Math.abs(x * (maxY - minY) + y * (minX - maxX) + (maxX * minY - minX * maxY)) / baseLength;
                }
                return distance <= TOUCH_RECT_HALF_LENGTH;
            }

            // Turns the last filled path into a region clipped to the integer bounds, then tests
            // the touch with truncated coordinates.
            if (fillPath != null) {
                Region shapeRegion = new Region();
                Region clip = new Region(minX, minY, maxX, maxY);
                shapeRegion.setPath(fillPath, clip);
                return shapeRegion.contains((int) x, (int) y);
            }

            // Tests every edge, including the closing edge from the last vertex back to the first.
            // Distance is measured to the infinite line through each edge, not clamped to the
            // segment.
            for (int i = 0; i < shapeRectList.size(); i++) {
                PointF p1 = shapeRectList.get(i);
                PointF p2;
                if (i == shapeRectList.size() - 1) {
                    p2 = shapeRectList.get(0);
                } else {
                    p2 = shapeRectList.get(i + 1);
                }
                float distance = 0.0f;
                if (p1.x == p2.x) {  // p1 p2 在一条竖直线上
                    distance = Math.abs(p1.x - x);
                } else if (p1.y == p2.y) {  // p1 p2 在一条水平线上
                    distance = Math.abs(p1.y - y);
                } else {
                    //消除分母可能为零的因素，也可以用 if else 判断分别计算
                    float baseLength = (float) Math.sqrt((p2.y - p1.y) * (p2.y - p1.y) + (p1.x - p2.x) * (p1.x - p2.x));
                    // 点到直线的距离，直线方程为 (y2 - y1) x + (x1 - x2) y + (x2y1 - x1y2)
                    distance = Math.abs(x * (p2.y - p1.y) + y * (p1.x - p2.x) + (p2.x * p1.y - p1.x * p2.y)) / baseLength;
                }
                if (distance <= TOUCH_RECT_HALF_LENGTH) {
                    return true;
                }
            }
        } else {
            // For an open stroke, a hit means the 10 by 10 square around the touch overlaps a
            // segment's box, not the segment itself. For example, the segment (0,0)-(100,100) is
            // hit by a touch at (95,5).
            for (int i = 0; i < shapeRectList.size() - 1; i++) {
                PointF currPoint = shapeRectList.get(i);
                PointF nextPoint = shapeRectList.get(i + 1);

                float currPointX = currPoint.x;
                float currPointY = currPoint.y;

                float nextPointX = nextPoint.x;
                float nextPointY = nextPoint.y;

                float left = Math.min(currPointX, nextPointX);
                float right = Math.max(currPointX, nextPointX);
                float top = Math.min(currPointY, nextPointY);
                float bottom = Math.max(currPointY, nextPointY);

                // 判断触摸点附近区域是否与线段的外接矩形相交
                if (right < x - TOUCH_RECT_HALF_LENGTH || bottom < y - TOUCH_RECT_HALF_LENGTH || x + TOUCH_RECT_HALF_LENGTH < left || y + TOUCH_RECT_HALF_LENGTH < top) {
                    continue;
                } else {
                    return true;
                }


            }
        }


        return false;
    }

    @Override
    public void appendPoint(PointF point) {
        // The new point reaches the screen caches only at the next onDraw.
        mPoints.offer(point);
    }

    /**
     * @param type              放缩类型
     * @param scaleX            X 方向的缩放倍数
     * @param scaleY            Y 方向的缩放倍数
     * @param customBoundaryRect 自定义边界，主要是多选时需要
     */
    @Override
    public void scaleShapeBy(int type, float scaleX, float scaleY, RectF customBoundaryRect) {
        // With no custom rectangle, the model-space boundary is used. Each case fixes an anchor
        // edge and maps a point as anchor + (p - edge) * scale.
        RectF rectF = customBoundaryRect == null ? getBoundary() : customBoundaryRect;

        float left = rectF.left;
        float right = rectF.right;
        float top = rectF.top;
        float bottom = rectF.bottom;
        // Types 0 to 7 fix the anchor at right+bottom, right, right+top, top, left+top, left,
        // left+bottom and bottom. Any other value leaves the points unchanged.
        switch (type) {
            case 0: {
                // A negative factor is applied as its absolute value, and the anchor moves across
                // the box. For example, with left 0, right 10 and scaleX -2, x 10 maps to 0 and x
                // 0 maps to -20, so the shape moves past the old left edge without being mirrored.
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    right -= rectF.width();
                    bottom -= rectF.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    right -= rectF.width();
                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    bottom -= rectF.height();
                }
                // Polling and offering exactly size times cycles the queue once. This keeps point
                // order and changes the same PointF objects in place.
                int size = mPoints.size();
                for (int i = 0; i < size; i++) {
                    PointF pointF = mPoints.poll();
                    pointF.x = right + (pointF.x - rectF.right) * scaleX;
                    pointF.y = bottom + (pointF.y - rectF.bottom) * scaleY;
                    mPoints.offer(pointF);
                }
                break;
            }
            case 1: {
                if (scaleX < 0) {
                    scaleX = -scaleX;
                    right -= rectF.width();
                }
                int size = mPoints.size();
                for (int i = 0; i < size; i++) {
                    PointF pointF = mPoints.poll();
                    pointF.x = right + (pointF.x - rectF.right) * scaleX;
                    mPoints.offer(pointF);
                }
                break;
            }
            case 2: {
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    right -= rectF.width();
                    top += rectF.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    right -= rectF.width();
                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    top += rectF.height();
                }
                int size = mPoints.size();
                for (int i = 0; i < size; i++) {
                    PointF pointF = mPoints.poll();
                    pointF.x = right + (pointF.x - rectF.right) * scaleX;
                    pointF.y = top + (pointF.y - rectF.top) * scaleY;
                    mPoints.offer(pointF);
                }
                break;
            }
            case 3: {
                if (scaleY < 0) {
                    scaleY = -scaleY;
                    top += rectF.height();
                }
                int size = mPoints.size();
                for (int i = 0; i < size; i++) {
                    PointF pointF = mPoints.poll();
                    pointF.y = top + (pointF.y - rectF.top) * scaleY;
                    mPoints.offer(pointF);
                }
                break;
            }
            case 4: {
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    left += rectF.width();
                    top += rectF.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    left += rectF.width();
                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    top += rectF.height();
                }
                int size = mPoints.size();
                for (int i = 0; i < size; i++) {
                    PointF pointF = mPoints.poll();
                    pointF.x = left + (pointF.x - rectF.left) * scaleX;
                    pointF.y = top + (pointF.y - rectF.top) * scaleY;
                    mPoints.offer(pointF);
                }
                break;
            }
            case 5: {
                if (scaleX < 0) {
                    scaleX = -scaleX;
                    left += rectF.width();
                }
                int size = mPoints.size();
                for (int i = 0; i < size; i++) {
                    PointF pointF = mPoints.poll();
                    pointF.x = left + (Math.abs(pointF.x - rectF.left)) * scaleX;
                    mPoints.offer(pointF);
                }
                break;
            }
            case 6: {
                if (scaleX < 0 && scaleY < 0) {
                    scaleX = -scaleX;
                    scaleY = -scaleY;
                    left += rectF.width();
                    bottom -= rectF.height();
                } else if (scaleX < 0) {
                    scaleX = -scaleX;
                    left += rectF.width();
                } else if (scaleY < 0) {
                    scaleY = -scaleY;
                    bottom -= rectF.height();
                }
                int size = mPoints.size();
                for (int i = 0; i < size; i++) {
                    PointF pointF = mPoints.poll();
                    pointF.x = left + (pointF.x - rectF.left) * scaleX;
                    pointF.y = bottom + (pointF.y - rectF.bottom) * scaleY;
                    mPoints.offer(pointF);
                }
                break;
            }
            case 7: {
                if (scaleY < 0) {
                    scaleY = -scaleY;
                    bottom -= rectF.height();
                }
                int size = mPoints.size();
                for (int i = 0; i < size; i++) {
                    PointF pointF = mPoints.poll();
                    pointF.y = bottom + (pointF.y - rectF.bottom) * scaleY;
                    mPoints.offer(pointF);
                }
                break;
            }
        }

    }

    /**
     * 涂鸦在画布上微小距离移动
     */
    @Override
    public void moveShapeBy(float x, float y) {
        // Same single-cycle pattern as scaling. It also shifts the inherited source point so that
        // it stays aligned with the stroke.
        int size = mPoints.size();
        for (int i = 0; i < size; i++) {
            PointF pointF = mPoints.poll();
            pointF.x += x;
            pointF.y += y;
            mPoints.offer(pointF);
        }

        mSourcePoint.x += x;
        mSourcePoint.y += y;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public ArrayList<PointF> getPoints() {
        // New list, but the PointF objects are shared, so changing an element changes this shape.
        return new ArrayList<>(mPoints);
    }

    @Override
    public boolean isValid() {
        // A single point is enough; onDraw draws it as a dot.
        return mPoints.size() > 0;
    }

    @Override
    public void copyShape(Shape shape) {
        // Throws ClassCastException for any other Shape type. The new queue shares PointF
        // instances with the source, and autoClosePath and the screen caches are not copied.
        DoodleShape boardShape = (DoodleShape) shape;
        fillPaint = boardShape.fillPaint;
        smooth = boardShape.smooth;
        index = boardShape.index;

        mPoints = new ConcurrentLinkedQueue<>(boardShape.mPoints);

    }

    @Override
    public boolean equals(Object obj) {
        // An empty id or number matches only another empty one, so null and "" are treated as
        // equal. For example, ids "a" and "a", both numbers empty, and the same index give true.
        if (obj instanceof DoodleShape) {
            DoodleShape doodleShape = (DoodleShape) obj;

            boolean same = true;
            if (!TextUtils.isEmpty(id)) {
                same = id.equals(doodleShape.id);

            } else if (TextUtils.isEmpty(doodleShape.id)) {
                same = true;
            } else {
                same = false;
            }

            if (!TextUtils.isEmpty(number)) {
                same = same && number.equals(doodleShape.number);
            } else if (TextUtils.isEmpty(doodleShape.number)) {
                same = same && true;
            } else {
                same = false;
            }

            same = same && (index == doodleShape.index);
            return same;
        }

        return false;
    }

}
