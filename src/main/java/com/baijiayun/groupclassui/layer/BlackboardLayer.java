/*
 * Stacks a blackboard image window over a full-size background image and forwards scrolling and
 * listener setup to that window.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiayun.groupclassui.window.blackboard.BlackImageWindow;
import com.baijiayun.groupclassui.window.blackboard.BlackboardListener;

public class BlackboardLayer extends BaseLayer implements BlackboardListener {

    private BlackImageWindow blackImageWindow;
    private ImageView bgLayout;

    public BlackboardLayer(@NonNull Context context) {
        super(context);
    }

    public ImageView getBgImageView() {
        return bgLayout;
    }

    /**
     * Order matters: FrameLayout draws later children on top, so the background image goes first
     * and the window's view covers it; -1 is MATCH_PARENT for both sides.
     */
    @Override
    protected void init() {
        super.init();
        blackImageWindow = new BlackImageWindow(getContext());
        bgLayout = new ImageView(getContext());
        // FIT_START scales the image to fit and aligns it to the top-left corner.
        bgLayout.setScaleType(ImageView.ScaleType.FIT_START);
        addView(bgLayout, new FrameLayout.LayoutParams(-1, -1));
        addView(blackImageWindow.getView(), new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * After this the window is null, so scrollTo and initBlackboardListener must only be called
     * before destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (blackImageWindow != null) {
            blackImageWindow.onDestroy();
        }
        blackImageWindow = null;
    }

    @Override
    public void scrollTo(float y) {
        blackImageWindow.scrollTo(y);
    }

    @Override
    public void initBlackboardListener() {
        blackImageWindow.initListener();
    }

    @Override
    public BlackImageWindow getBlackImageWindow() {
        return blackImageWindow;
    }


}
