/*
 * Models a whiteboard rectangle as a start point (mSourcePoint, from Shape) plus a signed width
 * and height, so dragging up or left gives negative extents. Geometry queries sort the two corners
 * with min/max. onDraw maps both corners through the view matrix, then strokes the frame, draws
 * optional owner name tags above it and paints eight handle squares. Resizing takes three steps:
 * isInScaleRect turns a touch into a handle index, the caller stores it with setScaleOperatorDir,
 * and each getScaleParams call returns horizontal and vertical factors measured from the opposite
 * side, switching the stored handle when the drag crosses that side.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import com.baijiayun.livecore.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 有边界的图形
 * <p>
 * 外框四周带有 8 个缩放点，仅在启用缩放时绘制
 */
public class RectBoundaryShape extends Shape {
    //图形左上角缩放
    public static final int SCALE_OPERATOR_LEFT_TOP = 0;
    //图形左边中间方向缩放
    public static final int SCALE_OPERATOR_LEFT_MIDDLE = 1;
    //图形左下角缩放
    public static final int SCALE_OPERATOR_LEFT_BOTTOM = 2;
    //图形下边中间缩放
    public static final int SCALE_OPERATOR_MIDDLE_BOTTOM = 3;
    //图形右下角缩放
    public static final int SCALE_OPERATOR_RIGHT_BOTTOM = 4;
    //图形右边中间方向缩放
    public static final int SCALE_OPERATOR_RIGHT_MIDDLE = 5;
    //图形的右上角缩放
    public static final int SCALE_OPERATOR_RIGHT_TOP = 6;
    //图形的上边中间方向缩放
    public static final int SCALE_OPERATOR_MIDDLE_TOP = 7;

    /**
     * Minimum distance, in the same units as mSourcePoint, between the drag point and the fixed
     * opposite edge; a drag closer than this makes getScaleParams return null.
     */
    public static final int miniScaleTo = 3;
    //默认缩放点所在矩形的半边长
    private static final int SCALE_OPERATOR_RECT_HALF_WIDTH = 5;
    /**
     * Extra tolerance added on every side of each handle square in isInScaleRect, so each hit area
     * is 2 × (5 + 20) = 50 units wide.
     */
    private final int REDUNDANT_WIDTH = 20;

    /**
     * Names drawn as tags above the frame when isShowPaintOwnerEnable is set; setOwnerList stores
     * the list by reference.
     */
    private List<String> ownerList;

    /**
     * Full line height of mPaintText, computed as descent minus ascent.
     */
    private float mTextHeight;
    /**
     * Tag background height is the text height plus mTextTopPadding above and below.
     */
    private float mTextBgHeight;
    private float mTextTopPadding;
    private float mTextLeftPadding;
    private float mTextSpacingHeight;
    private float mTextSpacingWidth;
    private TextPaint mPaintText;
    private Paint mPaintTextBg;

    /**
     * Signed horizontal offset of the far corner from mSourcePoint; it is negative when the
     * rectangle was dragged to the left.
     */
    private float width;//去界的长度
    /**
     * Signed vertical offset of the far corner from mSourcePoint; it is negative when the
     * rectangle was dragged upward.
     */
    private float height;//去界的高度

    private Paint scalePointPaint;//缩放部件的画笔

    /**
     * -1 means no active handle; otherwise it holds one of the SCALE_OPERATOR_* values, which
     * getScaleParams rewrites when a drag flips the rectangle.
     */
    private int scaleOperatorDir = -1;//缩放方向

    private boolean isScaleEnable = true;  //是否启用缩放

    private boolean isShowPaintOwnerEnable = false;

    /**
     * Switches mPaint to STROKE so only the outline is drawn; the tag text size, paddings and
     * spacings are converted from dp once here using the given context.
     */
    public RectBoundaryShape(Paint paint, Context context) {
        super(paint);
        mPaint.setStyle(Paint.Style.STROKE);
        scalePointPaint = new Paint();
        scalePointPaint.setColor(Color.WHITE);
        scalePointPaint.setStyle(Paint.Style.FILL);

        mPaintTextBg = new Paint();
        mPaintTextBg.setStyle(Paint.Style.FILL);
        mPaintTextBg.setColor(0x889B9B9B);
        mPaintTextBg.setAntiAlias(true);

        mPaintText = new TextPaint();
        mPaintText.setStyle(Paint.Style.STROKE);
        mPaintText.setColor(Color.WHITE);
        mPaintText.setTextSize(DisplayUtils.dip2px(context, 12));
        mPaintText.setAntiAlias(true);

        mTextHeight = mPaintText.descent() - mPaintText.ascent();

        mTextTopPadding = DisplayUtils.dip2px(context, 2);
        mTextBgHeight = mTextHeight + mTextTopPadding * 2;

        mTextLeftPadding = DisplayUtils.dip2px(context, 4);
        mTextSpacingHeight = DisplayUtils.dip2px(context, 4);
        mTextSpacingWidth = DisplayUtils.dip2px(context, 2);
    }

    /**
     * Keeps mSourcePoint fixed and makes the new point the opposite corner; for example, start
     * (100,100) and point (60,130) give width -40 and height 30.
     */
    @Override
    public void appendPoint(PointF pPoint) {
        width = pPoint.x - mSourcePoint.x;
        height = pPoint.y - mSourcePoint.y;
    }

    /**
     * Copies only the size, not the start point; the argument must be a RectBoundaryShape or the
     * cast throws ClassCastException.
     */
    @Override
    public void copyShape(Shape mShape) {
        width = ((RectBoundaryShape) mShape).getWidth();
        height = ((RectBoundaryShape) mShape).getHeight();
    }

    /**
     * Sorts the signed extents; for example, start (100,100), width -40 and height 30 give left
     * 60, top 100, right 100, bottom 130.
     */
    @Override
    public RectF getBoundary() {
        RectF pRect = new RectF();
        pRect.left = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        pRect.bottom = Math.max(mSourcePoint.y, mSourcePoint.y + height);
        pRect.right = Math.max(mSourcePoint.x, mSourcePoint.x + width);
        pRect.top = Math.min(mSourcePoint.y, mSourcePoint.y + height);

        return pRect;
    }


    public float getHeight() {
        return height;
    }

    @Override
    public ArrayList<PointF> getPoints() {
        // Returns the closed outline: the start, then the corners reached by adding width, then
        // both, then height, then the start again; the first and last entries are the mSourcePoint
        // object itself, so later moveShapeBy calls show up in them.
        ArrayList<PointF> points = new ArrayList<PointF>();
        points.add(mSourcePoint);
        points.add(new PointF(mSourcePoint.x + width, mSourcePoint.y));
        points.add(new PointF(mSourcePoint.x + width, mSourcePoint.y + height));
        points.add(new PointF(mSourcePoint.x, mSourcePoint.y + height));
        points.add(mSourcePoint);
        return points;
    }

    public int getScaleOperatorDir() {
        return scaleOperatorDir;
    }

    /**
     * 获取缩放因子
     * <p>
     * [0] 水平缩放因子、[1] 垂直缩放因子
     *
     * @return 缩放因子；未设置缩放方向或移动距离过小时返回 null
     */
    public float[] getScaleParams(float moveToX, float moveToY) {
        // With no active handle there are no factors.
        if (scaleOperatorDir < 0)
            return null;
        float[] scaleParams = new float[2]; // [0] 水平缩放因子、[1] 垂直缩放因子
        // Any axis the chosen handle does not move keeps factor 1.
        float scaleToX = 1, scaleToY = 1;

        switch (scaleOperatorDir) {
            case SCALE_OPERATOR_LEFT_TOP:
                // Corner handles are measured against the diagonally opposite corner, which stays
                // fixed; if either axis is within miniScaleTo of that corner, the call returns
                // null.
                if (Math.abs(moveToX - (mSourcePoint.x + width)) < miniScaleTo || Math.abs(moveToY - (mSourcePoint.y + height)) < miniScaleTo)
                    return null;
                // Example: start (100,100), width 50, height 40, drag to (80,90) gives scaleToX =
                // (150-80)/50 = 1.4 and scaleToY = (140-90)/40 = 1.25.
                scaleToX = (mSourcePoint.x + width - moveToX) / width;
                scaleToY = (mSourcePoint.y + height - moveToY) / height;
                // A negative factor means the drag crossed the fixed corner, so the handle is
                // renamed to its mirror; dragging to (160,90) in the example gives scaleToX -0.2,
                // and the handle becomes RIGHT_TOP for the next call.
                if (scaleToX < 0 && scaleToY < 0)
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_BOTTOM;
                else if (scaleToX < 0)
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_TOP;
                else if (scaleToY < 0)
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_BOTTOM;
                break;
            case SCALE_OPERATOR_LEFT_MIDDLE:
                // Edge handles compare only their own axis against the fixed opposite edge, here
                // the right edge at mSourcePoint.x + width.
                if (Math.abs(mSourcePoint.x + width - moveToX) < miniScaleTo)
                    return null;
                scaleToX = (mSourcePoint.x + width - moveToX) / width;
                // The handle stays LEFT_MIDDLE while the drag is left of the fixed edge and
                // becomes RIGHT_MIDDLE once the drag passes it.
                if (mSourcePoint.x + width - moveToX > 0) {
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_MIDDLE;
                } else
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_MIDDLE;
                break;
            case SCALE_OPERATOR_LEFT_BOTTOM:
                // The fixed corner here is the top-right one, with x at mSourcePoint.x + width and
                // y at mSourcePoint.y.
                if (Math.abs(moveToX - (mSourcePoint.x + width)) < miniScaleTo || Math.abs(moveToY - mSourcePoint.y) < miniScaleTo) {
                    return null;
                }
                scaleToX = (mSourcePoint.x + width - moveToX) / width;
                // The vertical factor grows downward from the fixed top edge.
                scaleToY = (moveToY - mSourcePoint.y) / height;
                if (scaleToX < 0 && scaleToY < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_TOP;
                } else if (scaleToX < 0)
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_BOTTOM;
                else if (scaleToY < 0)
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_TOP;
                break;
            case SCALE_OPERATOR_MIDDLE_BOTTOM:
                //垂直缩放
                if (Math.abs(moveToY - mSourcePoint.y) < miniScaleTo)
                    return null;
                scaleToY = (moveToY - mSourcePoint.y) / height;
                // A drag above the fixed top edge turns the handle into MIDDLE_TOP.
                scaleOperatorDir = ((moveToY - mSourcePoint.y) >= 0) ? SCALE_OPERATOR_MIDDLE_BOTTOM : SCALE_OPERATOR_MIDDLE_TOP;
                break;
            case SCALE_OPERATOR_RIGHT_BOTTOM:
                // The fixed corner is the start point itself, so each factor is the drag offset
                // divided by the current extent.
                if (Math.abs(moveToX - mSourcePoint.x) < miniScaleTo || Math.abs(moveToY - mSourcePoint.y) < miniScaleTo) {
                    return null;
                }
                // Example: start (100,100), width 50, height 40, drag to (160,150) gives factors
                // 60/50 = 1.2 and 50/40 = 1.25.
                scaleToX = (moveToX - mSourcePoint.x) / width;
                scaleToY = (moveToY - mSourcePoint.y) / height;
                if (scaleToX < 0 && scaleToY < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_TOP;
                } else if (scaleToX < 0)
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_BOTTOM;
                else if (scaleToY < 0)
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_TOP;
                break;
            case SCALE_OPERATOR_RIGHT_MIDDLE:
                //水平缩放
                if (Math.abs(moveToX - mSourcePoint.x) <= miniScaleTo)
                    return null;
                // Unlike the other handles, a distance of exactly miniScaleTo is also rejected
                // here, because the test above uses <=.
                scaleToX = (moveToX - mSourcePoint.x) / width;
                scaleOperatorDir = ((moveToX - mSourcePoint.x) > 0) ? SCALE_OPERATOR_RIGHT_MIDDLE : SCALE_OPERATOR_LEFT_MIDDLE;
                break;
            case SCALE_OPERATOR_RIGHT_TOP:
                // The fixed corner here is the bottom-left one, with x at mSourcePoint.x and y at
                // mSourcePoint.y + height.
                if (Math.abs(moveToX - mSourcePoint.x) < miniScaleTo || Math.abs(moveToY - (mSourcePoint.y + height)) < miniScaleTo) {
                    return null;
                }
                scaleToX = (moveToX - mSourcePoint.x) / width;
                scaleToY = (mSourcePoint.y + height - moveToY) / height;
                if (scaleToX < 0 && scaleToY < 0) {
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_BOTTOM;
                } else if (scaleToX < 0)
                    scaleOperatorDir = SCALE_OPERATOR_LEFT_TOP;
                else if (scaleToY < 0)
                    scaleOperatorDir = SCALE_OPERATOR_RIGHT_BOTTOM;
                break;
            case SCALE_OPERATOR_MIDDLE_TOP:
                //向上轴向缩放，此为正向放大，否则反向
                if (Math.abs(mSourcePoint.y + height - moveToY) < miniScaleTo)
                    return null;
                // Dragging above the fixed bottom edge gives a positive factor; below it, the
                // factor turns negative and the handle becomes MIDDLE_BOTTOM.
                scaleToY = (mSourcePoint.y + height - moveToY) / height;
                scaleOperatorDir = (mSourcePoint.y + height - moveToY > 0) ? SCALE_OPERATOR_MIDDLE_TOP : SCALE_OPERATOR_MIDDLE_BOTTOM;
                break;
        }

        // A non-negative direction outside 0..7 matches no case and yields {1, 1}.
        scaleParams[0] = scaleToX;
        scaleParams[1] = scaleToY;
        return scaleParams;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Touching edges count as overlap because the tests are strict; for example, a boundary whose
     * left equals r1 still returns true.
     */
    @Override
    public boolean isBoundaryOverlap(RectF Boundary) {
        float l1 = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        float r1 = Math.max(mSourcePoint.x, mSourcePoint.x + width);
        float t1 = Math.min(mSourcePoint.y, mSourcePoint.y + height);
        float b1 = Math.max(mSourcePoint.y, mSourcePoint.y + height);

        //判断边界是否重叠
        if (Boundary.right < l1 || Boundary.bottom < t1 || r1 < Boundary.left || b1 < Boundary.top) {
            return false;
        } else
            return true;
    }

    /**
     * 只考虑本身矩形相交等问题，不考虑锚点取值范围
     *
     * @param pAnchor_X 锚点横坐标
     * @param pAnchor_Y 锚点纵坐标
     * @return 锚点是否在矩形范围内
     */
    @Override
    public boolean isInBoundary(float pAnchor_X, float pAnchor_Y) {
        // Uses sorted edges so the test works for negative width or height; points on an edge
        // count as inside.
        float l1 = Math.min(mSourcePoint.x, mSourcePoint.x + width);
        float r1 = Math.max(mSourcePoint.x, mSourcePoint.x + width);
        float t1 = Math.min(mSourcePoint.y, mSourcePoint.y + height);
        float b1 = Math.max(mSourcePoint.y, mSourcePoint.y + height);

        return (l1 <= pAnchor_X) && (r1 >= pAnchor_X) && (t1 <= pAnchor_Y) && (b1 >= pAnchor_Y);
    }

    /**
     * 触碰点是否在缩放点内
     *
     * @return -1：为没有点击到，其他为点击到的缩放点
     */
    public int isInScaleRect(float touchX, float touchY) {
        //判断是否点击到控制点，以便确定是否对图片进行伸缩操作
        int OPERATOR_INDEX = -1; //初始化未触碰
        // Handles are tested in a fixed order and the first match wins; on a rectangle narrower
        // than the 50-unit hit area they overlap, so with width 30 a touch at mSourcePoint.x + 15
        // on the top edge returns LEFT_TOP, not MIDDLE_TOP.
        int redundantSpace = REDUNDANT_WIDTH;//冗余选取的像素大小
        //判断左上角的点
        if (touchX >= mSourcePoint.x - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchX <= mSourcePoint.x + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace && touchY >= mSourcePoint.y - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchY <= mSourcePoint.y + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace)
            OPERATOR_INDEX = SCALE_OPERATOR_LEFT_TOP;
            //判断上边中间点
        else if (touchX >= mSourcePoint.x + width / 2 - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchX <= mSourcePoint.x + width / 2 + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace && touchY >= mSourcePoint.y - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchY <= mSourcePoint.y + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace)
            OPERATOR_INDEX = SCALE_OPERATOR_MIDDLE_TOP;
            //判断右上角的点
        else if (touchX >= mSourcePoint.x + width - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchX <= mSourcePoint.x + width + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace && touchY >= mSourcePoint.y - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchY <= mSourcePoint.y + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace)
            OPERATOR_INDEX = SCALE_OPERATOR_RIGHT_TOP;
            //判断左中间的点
        else if (touchX >= mSourcePoint.x - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchX <= mSourcePoint.x + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace && touchY >= mSourcePoint.y + height / 2 - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchY <= mSourcePoint.y + height / 2 + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace)
            OPERATOR_INDEX = SCALE_OPERATOR_LEFT_MIDDLE;
            //判断右中间的点
        else if (touchX >= mSourcePoint.x + width - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchX <= mSourcePoint.x + width + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace && touchY >= mSourcePoint.y + height / 2 - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchY <= mSourcePoint.y + height / 2 + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace)
            OPERATOR_INDEX = SCALE_OPERATOR_RIGHT_MIDDLE;
            //判断左下角的点
        else if (touchX >= mSourcePoint.x - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchX <= mSourcePoint.x + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace && touchY >= mSourcePoint.y + height - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchY <= mSourcePoint.y + height + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace)
            OPERATOR_INDEX = SCALE_OPERATOR_LEFT_BOTTOM;
            //判断中间下边的点
        else if (touchX >= mSourcePoint.x + width / 2 - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchX <= mSourcePoint.x + width / 2 + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace && touchY >= mSourcePoint.y + height - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchY <= mSourcePoint.y + height + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace)
            OPERATOR_INDEX = SCALE_OPERATOR_MIDDLE_BOTTOM;
            //判断右边下角
        else if (touchX >= mSourcePoint.x + width - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchX <= mSourcePoint.x + width + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace && touchY >= mSourcePoint.y + height - SCALE_OPERATOR_RECT_HALF_WIDTH - redundantSpace && touchY <= mSourcePoint.y + height + SCALE_OPERATOR_RECT_HALF_WIDTH + redundantSpace)
            OPERATOR_INDEX = SCALE_OPERATOR_RIGHT_BOTTOM;

        // Hit areas sit at the stored signed corners with no matrix applied, so touch coordinates
        // must be in the same space as mSourcePoint.
        return OPERATOR_INDEX;
    }

    public boolean isScaleEnable() {
        return isScaleEnable;
    }

    @Override
    public boolean isTouchShape(float touchX, float touchY) {
        return false;
    }

    @Override
    public boolean isValid() {
        // A rectangle with zero width or height, such as one left by a tap without a drag, is
        // invalid; negative extents are valid.
        if (width == 0 || height == 0)
            return false;
        else
            return true;
    }

    @Override
    public void moveShapeBy(float offsetX, float offsetY) {
        // Moves the start point in place; because width and height are offsets from it, the whole
        // rectangle moves with it.
        mSourcePoint.x += offsetX;
        mSourcePoint.y += offsetY;
    }

    @Override
    public void onDraw(Canvas pPaintCanvas, Matrix matrix) {
        // Draws without region information.
        onDraw(pPaintCanvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas pPaintCanvas, Matrix matrix, ShapeRegionInfo region) {
        // Only two opposite corners are mapped, so the drawn frame stays axis-aligned in screen
        // space.
        float[] xy = new float[4];
        xy[0] = mSourcePoint.x;
        xy[1] = mSourcePoint.y;
        xy[2] = mSourcePoint.x + width;
        xy[3] = mSourcePoint.y + height;

        matrix.mapPoints(xy);

        // Mapping can swap the corners, so they are sorted again after mapping.
        float l1 = Math.min(xy[0], xy[2]);
        float r1 = Math.max(xy[0], xy[2]);
        float t1 = Math.min(xy[1], xy[3]);
        float b1 = Math.max(xy[1], xy[3]);

        // w and h are screen-space sizes used to centre the middle handles; handle squares keep a
        // fixed half size of 5 whatever the matrix scale.
        float w = r1 - l1;
        float h = b1 - t1;

        pPaintCanvas.drawRect(l1, t1, r1, b1, mPaint);

        //画name
        if (ownerList != null && ownerList.size() > 0 && isShowPaintOwnerEnable) {
            // Tags are laid out left to right from l1, and row number column sits column ×
            // (spacing + tag height) above the top edge.
            float offset_left = 0;
            int column = 1;
            for (int i = 0; i < ownerList.size(); i++) {
                float ownerTextWidth = mPaintText.measureText(ownerList.get(i)) + mTextLeftPadding * 2;
                float bgLeft = l1 + offset_left;
                // Example with tag height 20 and spacing 4: row 1 spans t1-24 to t1-4, and row 2
                // spans t1-48 to t1-28.
                float bgTop = t1 - (mTextSpacingHeight + mTextBgHeight) * column;
                float bgRight = l1 + offset_left + ownerTextWidth;
                float bgBottom = t1 + mTextBgHeight - (mTextSpacingHeight + mTextBgHeight) * column;
                RectF bgRectF = new RectF(bgLeft, bgTop, bgRight, bgBottom);
                // The corner radius reuses mTextSpacingHeight.
                pPaintCanvas.drawRoundRect(bgRectF, mTextSpacingHeight, mTextSpacingHeight, mPaintTextBg);

                float textX = l1 + mTextLeftPadding + offset_left;
                // The baseline sits mTextTopPadding plus mTextSpacingHeight above the tag's bottom
                // edge.
                float textY = bgBottom - mTextTopPadding - mTextSpacingHeight;
                pPaintCanvas.drawText(ownerList.get(i), textX, textY, mPaintText);
                offset_left += ownerTextWidth + mTextSpacingWidth;
                // Once the running offset reaches 480, the next tag starts a new row higher up;
                // the test runs after a tag is placed, so one row can extend past 480.
                if (offset_left >= 480) {
                    column += 1;
                    offset_left = 0;
                }
            }
        }

        //选中状态  绘制控制点

        if (!isScaleEnable)
            return;

        //左上角点
        pPaintCanvas.drawRect(l1 - SCALE_OPERATOR_RECT_HALF_WIDTH, t1 - SCALE_OPERATOR_RECT_HALF_WIDTH, l1 + SCALE_OPERATOR_RECT_HALF_WIDTH, t1 + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
        //右上角点
        pPaintCanvas.drawRect(r1 - SCALE_OPERATOR_RECT_HALF_WIDTH, t1 - SCALE_OPERATOR_RECT_HALF_WIDTH, r1 + SCALE_OPERATOR_RECT_HALF_WIDTH, t1 + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
        //右下角点
        pPaintCanvas.drawRect(r1 - SCALE_OPERATOR_RECT_HALF_WIDTH, b1 - SCALE_OPERATOR_RECT_HALF_WIDTH, r1 + SCALE_OPERATOR_RECT_HALF_WIDTH, b1 + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
        //左下角点
        pPaintCanvas.drawRect(l1 - SCALE_OPERATOR_RECT_HALF_WIDTH, b1 - SCALE_OPERATOR_RECT_HALF_WIDTH, l1 + SCALE_OPERATOR_RECT_HALF_WIDTH, b1 + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
        //上边中间点
        pPaintCanvas.drawRect(l1 + Math.abs(w / 2) - SCALE_OPERATOR_RECT_HALF_WIDTH, t1 - SCALE_OPERATOR_RECT_HALF_WIDTH, l1 + Math.abs(w / 2) + SCALE_OPERATOR_RECT_HALF_WIDTH, t1 + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
        //左边中间点
        pPaintCanvas.drawRect(l1 - SCALE_OPERATOR_RECT_HALF_WIDTH, t1 + Math.abs(h / 2) - SCALE_OPERATOR_RECT_HALF_WIDTH, l1 + SCALE_OPERATOR_RECT_HALF_WIDTH, t1 + Math.abs(h / 2) + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
        //右边中间点
        pPaintCanvas.drawRect(r1 - SCALE_OPERATOR_RECT_HALF_WIDTH, t1 + Math.abs(h / 2) - SCALE_OPERATOR_RECT_HALF_WIDTH, r1 + SCALE_OPERATOR_RECT_HALF_WIDTH, t1 + Math.abs(h / 2) + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
        //下边中间点
        pPaintCanvas.drawRect(l1 + Math.abs(w / 2) - SCALE_OPERATOR_RECT_HALF_WIDTH, b1 - SCALE_OPERATOR_RECT_HALF_WIDTH, l1 + Math.abs(w / 2) + SCALE_OPERATOR_RECT_HALF_WIDTH, b1 + SCALE_OPERATOR_RECT_HALF_WIDTH, scalePointPaint);
    }

    @Override
    public void scaleShapeBy(int OPERATOR_INDEX, float offsetScaleX,
                             float offsetScaleY, RectF rectF) {
    }


    /**
     * A null rectangle is ignored; otherwise the start point becomes the top-left corner and the
     * extents come from RectF width and height, which are non-negative for a sorted rectangle.
     */
    public void setBoundaryRect(RectF rectF) {
        if (rectF == null)
            return;
        mSourcePoint.x = rectF.left;
        mSourcePoint.y = rectF.top;
        width = rectF.width();
        height = rectF.height();
    }

    /**
     * Sets the signed vertical extent directly without moving the start point.
     */
    public void setHeight(int h) {
        height = h;
    }

    public void setOwnerList(List<String> ownerList) {
        this.ownerList = ownerList;
    }

    /**
     * Controls only whether onDraw paints the eight handles; isInScaleRect does not check it.
     */
    public void setScaleEnable(boolean isScaleEnable) {
        this.isScaleEnable = isScaleEnable;
    }

    /**
     * Pass a value from isInScaleRect before calling getScaleParams; -1 makes getScaleParams
     * return null.
     */
    public void setScaleOperatorDir(int scaleOperatorDir) {
        this.scaleOperatorDir = scaleOperatorDir;
    }

    /**
     * Works like appendPoint, but with int coordinates.
     */
    public void setSelectedEndPoint(int x, int y) {
        width = x - mSourcePoint.x;
        height = y - mSourcePoint.y;
    }

    /**
     * Replaces mSourcePoint with a new object, so point lists returned earlier by getPoints keep
     * the old one.
     */
    public void setSelectedStartPoint(int x, int y) {
        mSourcePoint = new PointF(x, y);
    }

    /**
     * Tags are drawn only when this is true and ownerList is non-empty.
     */
    public void setShowPaintOwnerEnable(boolean showPaintOwnerEnable) {
        isShowPaintOwnerEnable = showPaintOwnerEnable;
    }

    /**
     * Sets the signed horizontal extent; a negative value places the rectangle left of the start
     * point.
     */
    public void setWidth(int w) {
        width = w;
    }

}
