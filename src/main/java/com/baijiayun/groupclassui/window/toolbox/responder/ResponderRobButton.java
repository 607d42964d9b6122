/*
 * An image button for the answer race with a fixed square size set in dp. It can move to a random
 * spot inside a FrameLayout parent and swaps its picture according to a RobButtonState.
 * setDefaultSize must be called before the button is measured.
 */
package com.baijiayun.groupclassui.window.toolbox.responder;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.DisplayUtils;

import java.util.Random;

public class ResponderRobButton extends AppCompatImageView {

    /**
     * Side length in pixels; it stays 0 until setDefaultSize is called.
     */
    private int widthAndHeight;

    public ResponderRobButton(Context context) {
        super(context);
    }

    /**
     * 随机改变抢答员位置
     */
    public void changePositionRandom(View parentView) {
        // The button must have FrameLayout.LayoutParams, and its parent must be larger than it in
        // both directions, because Random.nextInt throws for a non-positive bound. For example,
        // with a parent 500px wide and a 100px button, leftMargin falls in 0..399, so the button
        // always stays fully inside.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        Random random = new Random();
        int x = random.nextInt(parentView.getWidth() - widthAndHeight);
        int y = random.nextInt(parentView.getHeight() - widthAndHeight);
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
    }


    public void changeRobButtonStatus(RobButtonState robButtonState) {
        switch (robButtonState) {
            case ROBED:
                setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_responder_rob_win));
                break;
            case NORMAL:
                setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_responder_rob_normal));
                break;
            case ROB_FAIL:
                setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_responder_rob_lose));
                break;
            case READY_TO_SUBMIT:
                setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_responder_rob_submit));
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is forced to a square, whatever the parent asks for.
        setMeasuredDimension(widthAndHeight, widthAndHeight);
    }

    /**
     * 以dp设置宽高
     */
    public void setDefaultSize(int defaultSize) {
        // Converts dp to pixels; for example, 60 gives 60 times the screen density.
        widthAndHeight = DisplayUtils.dip2px(getContext(), defaultSize);
    }

    public enum RobButtonState {
        NORMAL, ROBED, READY_TO_SUBMIT, ROB_FAIL
    }
}
