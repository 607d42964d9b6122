/*
 * Draws a free-hand stroke. buildPath turns the point list into a Path, with straight segments or
 * quadratic curves when smooth, and closes it when autoClosePath is set. draw then fills that path
 * with fillPaint only if it is closed, and always strokes it with paint.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** A free-hand line through its points; a closed path may also be filled. */
public class DoodleShape2 extends BaseShape {
    public boolean autoClosePath;
    public int index;
    private final Paint fillPaint;
    private List<PointF> points = new ArrayList<>();
    private boolean smooth;

    public DoodleShape2(Paint paint, Paint fillPaint) {
        super(paint);
        this.fillPaint = fillPaint;
    }

    public void setPoints(List<PointF> points) {
        // The list is kept by reference, and the path is rebuilt on every draw, so changes the
        // caller makes later show at the next draw.
        this.points = points;
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    Path buildPath() {
        Path path = new Path();
        if (points.isEmpty()) return path;
        PointF first = points.get(0);
        path.moveTo(first.x, first.y);
        for (int i = 1; i < points.size(); i++) {
            PointF p = points.get(i);
            if (smooth) {
                PointF prev = points.get(i - 1);
                // Each curve uses the previous point as its control and ends at the midpoint; e.g.
                // points (0,0), (10,0), (10,10) give curves ending at (5,0) and then (10,5).
                path.quadTo(prev.x, prev.y, (prev.x + p.x) / 2, (prev.y + p.y) / 2);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (autoClosePath) path.close();
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        Path path = buildPath();
        if (autoClosePath && fillPaint != null) canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, paint);
    }
}
