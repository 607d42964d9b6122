/*
 * Video layer holding a music-play icon in its top corner, 4 dp in from the top and end edges,
 * hidden once init finishes. showMusicPlayIcon and hideMusicPlayIcon only toggle its visibility.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.DisplayUtils;

/**
 * 视频播放层
 */

public class VideoLayer extends BaseLayer {

    /**
     * Created in init, so the show and hide methods need init to have run first.
     */
    private ImageView imgMusicPlay;

    public VideoLayer(@NonNull Context context) {
        super(context);
    }

    public VideoLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoLayer(@NonNull Context context,
                      @Nullable AttributeSet attrs,
                      int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void showMusicPlayIcon() {
        imgMusicPlay.setVisibility(VISIBLE);
    }

    public void hideMusicPlayIcon() {
        imgMusicPlay.setVisibility(GONE);
    }

    @Override
    protected void init() {
        super.init();

        imgMusicPlay = new ImageView(getContext());
        imgMusicPlay.setImageResource(R.drawable.ic_music_play);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Gravity END follows the layout direction, so the icon moves to the left edge in
        // right-to-left layouts.
        layoutParams.gravity = Gravity.END;
        layoutParams.topMargin = DisplayUtils.dip2px(getContext(), 4);
        layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 4);
        addView(imgMusicPlay, layoutParams);
        // The icon is added visible and hidden at once, so it starts out GONE.
        hideMusicPlayIcon();
    }
}
