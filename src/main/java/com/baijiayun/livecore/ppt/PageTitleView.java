/*
 * Draws page text centred on a fixed title background image. The bitmap is decoded once in init
 * and its size sets the drawing area; setPageText stores new text and requests a redraw, and
 * onDraw measures and places it.
 */
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.utils.DisplayUtils;

/**
 * 如果文字太长，会画不下
 */
public class PageTitleView extends AppCompatImageView {

    private Paint mPaint;

    //需要绘制的文字
    private String text;


    /**
     * Its pixel size, not the view's, gives the width and height used for centring.
     */
    private Bitmap titleBitmap;

    //背景的宽和高  文字设置的中心点
    private int width, height;

    private Rect textBounds;
    private int offset;

    public PageTitleView(Context context) {
        this(context, null);
    }

    public PageTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.live_bg_ppt_page_title);
        width = titleBitmap.getWidth();
        height = titleBitmap.getHeight();

        textBounds = new Rect();

        mPaint = new Paint();
        mPaint.setDither(true);
        //事物边缘进行平滑
        mPaint.setAntiAlias(true);
        //透明度，范围0~255
        mPaint.setAlpha(225);
        //设置画笔颜色
        mPaint.setColor(getResources().getColor(R.color.lp_ppt_white));
        // 12dp converted to pixels, so the text keeps its size across screen densities.
        mPaint.setTextSize(DisplayUtils.dip2px(getContext(), 12f));

        //文字绘制位置的偏移量
        offset = DisplayUtils.dip2px(getContext(), 1f);

    }

    /**
     * 在背景图上居中绘制文字
     * <p>
     * 文字的起点x坐标为 (背景宽度-文字的宽度)/2 - offset
     * 文字的起点y坐标为 (背景高度+文字的高度)/2，文字为"白板"时再减去 offset
     * 文字的宽高通过画笔的 getTextBounds 获取
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(titleBitmap, 0, 0, null);
        // Measures the current text into textBounds on every draw; text must be set before the
        // first draw.
        mPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Only for this fixed string is the baseline also raised by offset.
        if ("\u767d\u677f".equals(this.text)) {
            // Integer halves truncate: background 101 by 40 and text 40 by 14 give x 30 minus
            // offset and y 27 minus offset.
            canvas.drawText(text, (width - textBounds.width()) / 2 - offset, (height + textBounds.height()) / 2 - offset, mPaint);
        } else {
            canvas.drawText(text, (width - textBounds.width()) / 2 - offset, (height + textBounds.height()) / 2, mPaint);
        }

    }

    public void setPageText(String text){
        this.text = text;
        // Schedules onDraw so the new text appears.
        invalidate();
    }


}
