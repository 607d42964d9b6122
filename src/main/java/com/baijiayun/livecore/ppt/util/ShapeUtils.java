/*
 * Static helpers for whiteboard drawing: a factory that turns a shape type and paint into the
 * matching Shape object, a random nonce generator, and lazily built shared paints for selection
 * and text-edit outlines. Each paint is created on first request, and the same instance is
 * returned on every later call, so a caller that changes it changes it for all users. The public
 * layer constants and font flags are shared values that the methods here do not read.
 */
package com.baijiayun.livecore.ppt.util;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.baijiayun.livecore.context.LPConstants;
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

import java.util.Random;

public class ShapeUtils
{

    public static final int SWITCH_TO_BOTTOM_LAYER = 3;
    public static final int SWITCH_TO_DOWN_LAYER = 1;
    public static final int SWITCH_TO_TOP_LAYER = 2;
    public static final int SWITCH_TO_UP_LAYER = 0;
    public static boolean isFontItalic = false;
    public static boolean isFontWeight = false;

    private static Paint mSelectedRectPaint;
    private static Paint mTextEditPaint;


    /**
     * Filled variants reuse the outline class with a fill flag of true. Arrow and DoubleArrow
     * differ only in the third SingleArrowShape flag, and Point maps to LaserShape.
     */
    public static Shape createShape(LPConstants.ShapeType shapeType, Paint paint)
    {
        switch (shapeType)
        {
            case Arrow:
                return new SingleArrowShape(paint, true, false);
            case DoubleArrow:
                return new SingleArrowShape(paint, true, true);
            case Bitmap:
                return new BitmapShape(paint);
            case Rect:
                return new RectShape(paint);
            case RectSolid:
                return new RectShape(paint, true);
            case Oval:
                return new OvalShape(paint, false);
            case OvalSolid:
                return new OvalShape(paint, true);
            case Triangle:
                return new ETriangleShape(paint);
            case TriangleSolid:
                return new ETriangleShape(paint, true);
            case Point:
                return new LaserShape(paint);
            case StraightLine:
                return new StraightLineShape(paint);
            case Text:
                return new TextShape(paint);
            // Only the explicit Doodle type turns on smoothing; any type not listed above falls
            // through to the default and gets an unsmoothed DoodleShape.
            case Doodle:
                DoodleShape doodleShape = new DoodleShape(paint, null);
                doodleShape.setSmooth(true);
                return doodleShape;
            default:
                return new DoodleShape(paint, null);
        }
    }


    /**
     * The result is 7 random characters followed by the decimal millisecond clock, so two values
     * made in the same millisecond differ only in the random part.
     */
    public static String generateNonceStr()
    {
        return getRandomString(7) + System.currentTimeMillis();
    }

    private static String getRandomString(int length)
    {
        String str = "abcdefghijklmnopqrstuvwxyz1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++)
        {
            // nextInt(36) yields 0 to 35, which covers exactly the 36 characters of str.
            int number = random.nextInt(36);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }


    /**
     * 获取选中框的白色虚线画笔
     */
    public static Paint getSelectedRectPaint()
    {
        if (mSelectedRectPaint == null)
        {
            mSelectedRectPaint = new Paint();
            mSelectedRectPaint.setAntiAlias(true);
            mSelectedRectPaint.setDither(true);

            mSelectedRectPaint.setColor(Color.WHITE);
            mSelectedRectPaint.setStrokeWidth(2);
            mSelectedRectPaint.setStyle(Paint.Style.STROKE);
            mSelectedRectPaint.setAlpha(255);
            // The intervals {5, 5} draw 5-pixel dashes with 5-pixel gaps, starting at phase 0.
            mSelectedRectPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        }
        return mSelectedRectPaint;
    }


    /**
     * Built with the same settings as the selection paint (white, 2-pixel dashed stroke, full
     * alpha) but kept as a separate instance, so changing one does not alter the other.
     */
    public static Paint getTextEditPaint()
    {
        if (mTextEditPaint == null)
        {
            mTextEditPaint = new Paint();
            mTextEditPaint.setAntiAlias(true);
            mTextEditPaint.setDither(true);

            mTextEditPaint.setColor(Color.WHITE);
            mTextEditPaint.setStrokeWidth(2);
            mTextEditPaint.setStyle(Paint.Style.STROKE);
            mTextEditPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));

            mTextEditPaint.setAlpha(255);
        }
        return mTextEditPaint;
    }

}
