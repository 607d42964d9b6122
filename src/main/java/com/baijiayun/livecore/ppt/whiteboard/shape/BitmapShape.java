/*
 * Places an image whose top-left corner is the inherited source point. width and height are the
 * base size, and ratio is a scale factor. drawWidth and drawHeight are the rounded products of the
 * two, and they are what bounds, hit tests and onDraw use. The image is supplied through
 * setBitmap, and nothing is drawn until then. scaleShapeBy moves the source point and resizes the
 * base size for a handle drag, then recomputes the drawn size from the current ratio. scale does
 * the same for a new ratio.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class BitmapShape extends Shape {
    private String url;
    /**
     * Multiplier from base size to drawn size.
     */
    private float ratio = 1f;
    /**
     * -1 means the drawn size has not been derived yet; setWidth and setHeight fill it in only
     * while it is still negative.
     */
    private int drawWidth = -1, drawHeight = -1;
    private float width, height;
    private Bitmap bitmap;

    public BitmapShape(Paint paint) {
        super(paint);
    }

    @Override
    public void appendPoint(PointF destPoint) {

    }

    @Override
    public void copyShape(Shape shape) {
        BitmapShape bitmapShape = (BitmapShape) shape;
        this.ratio = bitmapShape.getRatio();
        this.url = bitmapShape.getUrl();
        this.width = bitmapShape.getWidth();
        this.height = bitmapShape.getHeight();
        // Cast truncates here while scale rounds: width 101 with ratio 0.5 gives 50 here but 51
        // after scale(0.5). The bitmap and source point are not copied.
        this.drawWidth = (int) (width * ratio);
        this.drawHeight = (int) (height * ratio);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public RectF getBoundary() {
        RectF rect = new RectF();
        // min and max keep the rectangle ordered even with a negative drawn size: source x 100
        // with drawWidth -40 gives left 60, right 100.
        rect.left = Math.min(mSourcePoint.x, mSourcePoint.x + drawWidth);
        rect.bottom = Math.max(mSourcePoint.y, mSourcePoint.y + drawHeight);
        rect.right = Math.max(mSourcePoint.x, mSourcePoint.x + drawWidth);
        rect.top = Math.min(mSourcePoint.y, mSourcePoint.y + drawHeight);
        return rect;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public ArrayList<PointF> getPoints() {
        ArrayList<PointF> list = new ArrayList<>();
        // The source point object itself is added, and the corners use the base size, not the
        // drawn size.
        list.add(mSourcePoint);
        list.add(new PointF(mSourcePoint.x + width, mSourcePoint.y));
        list.add(new PointF(mSourcePoint.x + width, mSourcePoint.y + height));
        list.add(new PointF(mSourcePoint.x, mSourcePoint.y + height));
        return list;
    }

    public float getRatio() {
        return ratio;
    }

    public String getUrl() {
        return url;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public boolean isBoundaryOverlap(RectF rectF) {
        float l, r, b, t;
        l = Math.min(mSourcePoint.x, mSourcePoint.x + drawWidth);
        r = Math.max(mSourcePoint.x, mSourcePoint.x + drawWidth);
        t = Math.min(mSourcePoint.y, mSourcePoint.y + drawHeight);
        b = Math.max(mSourcePoint.y, mSourcePoint.y + drawHeight);
        // The comparisons are strict, so rectangles that only share an edge still count as
        // overlapping.
        if (rectF.right < l) return false;
        if (rectF.bottom < t) return false;
        if (r < rectF.left) return false;
        if (b < rectF.top) return false;
        return true;
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        float left, right, top, bottom;
        left = Math.min(mSourcePoint.x, mSourcePoint.x + drawWidth);
        right = Math.max(mSourcePoint.x, mSourcePoint.x + drawWidth);
        top = Math.min(mSourcePoint.y, mSourcePoint.y + drawHeight);
        bottom = Math.max(mSourcePoint.y, mSourcePoint.y + drawHeight);
        if (left <= x && right >= x && top <= y && bottom >= y) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        // Every point is reported as touching, whatever its position.
        return true;
    }

    @Override
    public boolean isValid() {
        // Only zero is rejected; a negative size still counts as valid.
        return width != 0f && height != 0f;
    }

    @Override
    public void moveShapeBy(float moveDistanceX, float moveDistanceY) {
        mSourcePoint.x += moveDistanceX;
        mSourcePoint.y += moveDistanceY;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    public void scale(float ratio) {
        // The base size is left unchanged; only the drawn size and ratio change, so width 100 with
        // ratio 1.5 draws 150 wide.
        this.drawWidth = Math.round(width * ratio);
        this.drawHeight = Math.round(height * ratio);
        setRatio(ratio);
    }

    /**
     * 按拖动的控制点缩放图形，direction 取 0~7，负的缩放比例表示翻转
     */
    @Override
    public void scaleShapeBy(int direction, float scaleRatioX, float scaleRatioY, RectF baseRect) {
        // Without a given rectangle, the drawn bounds are used as the reference.
        if (baseRect == null) {
            baseRect = getBoundary();
        }
        float preX, preY, postX, postY;
        preX = baseRect.left;
        postX = baseRect.right;
        preY = baseRect.top;
        postY = baseRect.bottom;

        // Corner handles 0, 2, 4 and 6 scale both axes and edge handles 1, 3, 5 and 7 scale one.
        // Each case keeps the x or y of the source point relative to a fixed edge of baseRect. A
        // negative ratio is made positive and that edge is shifted across the rectangle by its
        // width or height.
        switch (direction) {
            case 0:
                if (scaleRatioX < 0 && scaleRatioY < 0) {
                    scaleRatioX = -scaleRatioX;
                    scaleRatioY = -scaleRatioY;
                    postX = postX - baseRect.width();
                    postY = postY - baseRect.height();
                } else if (scaleRatioX < 0) {
                    scaleRatioX = -scaleRatioX;
                    postX = postX - baseRect.width();
                } else if (scaleRatioY < 0) {
                    scaleRatioY = -scaleRatioY;
                    postY = postY - baseRect.height();
                }
                // Case 0 measures from the right and bottom edges: baseRect (0,0,100,50), source
                // (0,0) and both ratios 2 give source (-100,-50).
                mSourcePoint.x = postX + (mSourcePoint.x - baseRect.right) * scaleRatioX;
                mSourcePoint.y = postY + (mSourcePoint.y - baseRect.bottom) * scaleRatioY;
                width *= scaleRatioX;
                height *= scaleRatioY;
                break;
            case 1:
                if (scaleRatioX < 0) {
                    scaleRatioX = -scaleRatioX;
                    postX = postX - baseRect.width();
                }
                mSourcePoint.x = postX + (mSourcePoint.x - baseRect.right) * scaleRatioX;
                width *= scaleRatioX;
                break;
            case 2:
                if (scaleRatioX < 0 && scaleRatioY < 0) {
                    scaleRatioX = -scaleRatioX;
                    scaleRatioY = -scaleRatioY;
                    postX = postX - baseRect.width();
                    preY = preY + baseRect.height();
                } else if (scaleRatioX < 0) {
                    scaleRatioX = -scaleRatioX;
                    postX = postX - baseRect.width();
                } else if (scaleRatioY < 0) {
                    scaleRatioY = -scaleRatioY;
                    preY = preY + baseRect.height();
                }
                mSourcePoint.x = postX + (mSourcePoint.x - baseRect.right) * scaleRatioX;
                // The y offset is taken from the top edge as an absolute distance, so a source
                // above the top edge is treated like one below it.
                mSourcePoint.y = preY + Math.abs(mSourcePoint.y - baseRect.top) * scaleRatioY;
                width *= scaleRatioX;
                height *= scaleRatioY;
                break;
            case 3:
                if (scaleRatioY < 0) {
                    scaleRatioY = -scaleRatioY;
                    preY = preY + baseRect.height();
                }
                height *= scaleRatioY;
                mSourcePoint.y = preY + Math.abs(mSourcePoint.y - baseRect.top) * scaleRatioY;
                break;
            case 4:
                if (scaleRatioX < 0 && scaleRatioY < 0) {
                    scaleRatioX = -scaleRatioX;
                    scaleRatioY = -scaleRatioY;
                    preX = preX + baseRect.width();
                    preY = preY + baseRect.height();
                } else if (scaleRatioX < 0) {
                    scaleRatioX = -scaleRatioX;
                    preX = preX + baseRect.width();
                } else if (scaleRatioY < 0) {
                    scaleRatioY = -scaleRatioY;
                    preY = preY + baseRect.height();
                }
                // Case 4 measures from the left and top edges: baseRect left 0, width 100, source
                // x 0 and ratio -1 move the start to 100 with the width unchanged.
                mSourcePoint.x = preX + (mSourcePoint.x - baseRect.left) * scaleRatioX;
                mSourcePoint.y = preY + (mSourcePoint.y - baseRect.top) * scaleRatioY;
                width *= scaleRatioX;
                height *= scaleRatioY;
                break;
            case 5:
                if (scaleRatioX < 0) {
                    scaleRatioX = -scaleRatioX;
                    preX = preX + baseRect.width();
                }
                width *= scaleRatioX;
                mSourcePoint.x = preX + Math.abs(mSourcePoint.x - baseRect.left) * scaleRatioX;
                break;
            case 6:
                if (scaleRatioX < 0 && scaleRatioY < 0) {
                    scaleRatioX = -scaleRatioX;
                    scaleRatioY = -scaleRatioY;
                    preX = preX + baseRect.width();
                    postY = postY - baseRect.height();
                } else if (scaleRatioX < 0) {
                    scaleRatioX = -scaleRatioX;
                    preX = preX + baseRect.width();
                } else if (scaleRatioY < 0) {
                    scaleRatioY = -scaleRatioY;
                    postY = postY - baseRect.height();
                }
                mSourcePoint.x = preX + (mSourcePoint.x - baseRect.left) * scaleRatioX;
                mSourcePoint.y = postY + (mSourcePoint.y - baseRect.bottom) * scaleRatioY;
                width *= scaleRatioX;
                height *= scaleRatioY;
                break;
            case 7:
                if (scaleRatioY < 0) {
                    scaleRatioY = -scaleRatioY;
                    postY = postY - baseRect.height();
                }
                mSourcePoint.y = postY + (mSourcePoint.y - baseRect.bottom) * scaleRatioY;
                height *= scaleRatioY;
                break;
            default:
                break;
        }
        // Runs for every direction, including unknown ones, so the drawn size always follows the
        // new base size at the current ratio.
        this.drawWidth = Math.round(width * this.ratio);
        this.drawHeight = Math.round(height * this.ratio);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setHeight(float height) {
        this.height = height;
        // After the first derivation, later calls change only the base height; the drawn size
        // waits for scale, scaleShapeBy or copyShape.
        if (drawHeight < 0) {
            this.drawHeight = Math.round(height * this.ratio);
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(float width) {
        this.width = width;
        // Same rule as setHeight for the drawn width.
        if (drawWidth < 0) {
            this.drawWidth = Math.round(width * this.ratio);
        }
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo region) {
        if (bitmap == null) {
            return;
        }
        // A null source rectangle stretches the whole bitmap into the destination, and a null
        // paint draws it with default settings.
        canvas.drawBitmap(bitmap, null, new RectF(mSourcePoint.x, mSourcePoint.y, mSourcePoint.x + drawWidth, mSourcePoint.y + drawHeight), null);
    }

}
