/*
 * Base type for whiteboard shapes. Each shape holds its own Paint, an identifier string from
 * ShapeUtils and a source point, while subclasses supply the geometry, hit tests and drawing. The
 * constructor copies the given Paint, or makes a default Paint when it is null. copy transfers the
 * shared fields and then calls the subclass copyShape hook.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;

import com.baijiayun.livecore.ppt.util.ShapeUtils;

import java.util.ArrayList;

/**
 * 图形
 */
public abstract class Shape {
    public Paint mPaint;           // 画笔
    /**
     * Package-private so subclasses in this package can change the anchor directly. It starts at
     * (0,0).
     */
    PointF mSourcePoint;
    public String number;
    public boolean hasAddedToPaintList = false;
    public String id;
    public String name;
    public int dashType = 0;

    public Shape(Paint paint) {
        if (paint == null) {
            mPaint = new Paint();
        } else {
            mPaint = new Paint(paint);
        }
        number = ShapeUtils.generateNonceStr();
        mSourcePoint = new PointF();
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }

    public PointF getSourcePoint() {
        return mSourcePoint;
    }

    public void setSourcePoint(PointF sourcePoint) {
        this.mSourcePoint = sourcePoint;
    }

    public abstract void appendPoint(PointF endPoint);  // 追加点，记录画图时，按下到抬起时经过的点。

    public abstract RectF getBoundary();

    public abstract void moveShapeBy(float offsetX, float offsetY); // 移动图形的位置

    // 指定缩放倍数
    public abstract void scaleShapeBy(int dragType, float scaleRatioX, float scaleRatioY, @Nullable RectF boundaryRect);

    public abstract boolean isTouchShape(float x, float y);

    public abstract boolean isInBoundary(float x, float y);    // 是否在某区域
    
    public abstract boolean isBoundaryOverlap(RectF rectF);

    public abstract boolean isValid();      // 是否是有效图形，初始化图形对象只有起点，没有效果。

    public abstract ArrayList<PointF> getPoints();  // 获取到所有的制图点

    public abstract void onDraw(Canvas canvas, Matrix matrix);          // 绘制当前图形

    public abstract void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo selectedRect);   // 后者表示当前绘制选中图形的矩形区域信息

    public abstract void copyShape(Shape copy);

    public void copy(Shape shape) {
        this.id = shape.id;

        this.number = shape.number;
        // Paint and source point are assigned by reference, so after copy both shapes share the
        // same Paint and PointF objects, and moving one moves the other. The subclass hook runs
        // last.
        this.setPaint(shape.getPaint());
        this.setSourcePoint(shape.getSourcePoint());
        this.copyShape(shape);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity comparison, the same as Object's.
        return super.equals(obj);
    }
}
