/*
 * Draws the latest Bitmap handed to showFrame, stretched to the view's full size, and tells a
 * listener whenever the size changes. showFrame may run on any thread: it stores the picture and
 * asks for a redraw, which onDraw serves on the UI thread.
 */
package com.ixtavan.baijiashilian.liveplayer.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;

/** A playback surface that reports its size changes and shows the pictures the player decodes, scaled to fill it. */
public class LivePlayerVideoView extends SurfaceView {
    public interface VideoViewRenderListener {
        void onViewSizeChanged(View view, int width, int height);
    }

    private VideoViewRenderListener listener;
    private volatile Bitmap frame;

    public LivePlayerVideoView(Context context) {
        super(context);
        // SurfaceView skips onDraw by default; without this call no picture is drawn.
        setWillNotDraw(false);
    }

    /** Shows a picture from any thread. */
    public void showFrame(Bitmap picture) {
        frame = picture;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read once into a local, so a frame swapped in during the draw is not mixed in.
        Bitmap picture = frame;
        // A null source rect takes the whole bitmap, so aspect ratio is not kept; for example, a
        // 640x360 picture in a 400x400 view is squeezed square.
        if (picture != null) canvas.drawBitmap(picture, null, new Rect(0, 0, getWidth(), getHeight()), null);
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
