/*
 * Helpers that create a blank shape of a given drawing type around a caller's Paint, and that
 * produce a random string with a timestamp suffix.
 */
package com.baijiayun.playback.ppt.util;

import android.graphics.Paint;

import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.ppt.shape.ArrowShape;
import com.baijiayun.playback.ppt.shape.BaseShape;
import com.baijiayun.playback.ppt.shape.DoodleShape2;
import com.baijiayun.playback.ppt.shape.PointShape;
import com.baijiayun.playback.ppt.shape.RectShape;
import com.baijiayun.playback.ppt.shape.TextShape;

import java.util.Random;

public class ShapeUtils {
    /**
     * Doodles are created with no fill paint. Any type without its own case also becomes a doodle,
     * and a null type throws NullPointerException from the enum switch.
     */
    public static BaseShape createShape(PBConstants.ShapeType type, Paint paint){
        BaseShape ret;
        switch (type){
            case Doodle:
                ret = new DoodleShape2(paint, null);
                break;
            case Rect:
                ret = new RectShape(paint);
                break;
            case Arrow:
                ret = new ArrowShape(paint);
                break;
            case Text:
                ret = new TextShape(paint);
                break;
            case Point:
                ret = new PointShape(paint);
                break;
            default:
                ret = new DoodleShape2(paint, null);
                break;
        }
        return ret;
    }

    public static String generateNonceStr() {
        // The result is 7 random lowercase letters or digits followed by the current time in
        // milliseconds, written as decimal digits.
        return getRandomString(7) + System.currentTimeMillis();
    }

    private static String getRandomString(int length) {
        StringBuffer buffer = new StringBuffer(
                "abcdefghijklmnopqrstuvwxyz1234567890");
        StringBuffer s = new StringBuffer("");
        Random mRandom = new Random();
        int rand = 0;
        for (int i = 0; i < length; i++) {
            // 注意这里随机数的范围
            rand = mRandom.nextInt(36);
            s.append(buffer.charAt(rand));
        }
        return s.toString();
    }
}
