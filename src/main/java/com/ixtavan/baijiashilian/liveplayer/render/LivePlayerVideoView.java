package com.ixtavan.baijiashilian.liveplayer.render;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

/** A playback surface that reports its size changes. */
public class LivePlayerVideoView extends SurfaceView {
    public interface VideoViewRenderListener {
        void onViewSizeChanged(View view, int width, int height);
    }

    private VideoViewRenderListener listener;

    public LivePlayerVideoView(Context context) {
        super(context);
    }

    public void setVideoViewRenderListener(VideoViewRenderListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onViewSizeChanged(this, w, h);
        }
    }
}
