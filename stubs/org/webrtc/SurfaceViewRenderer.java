// Stand-in for the WebRTC Android library (org.webrtc, native code): only the members the project calls.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A SurfaceView that takes frames. Without GL it draws nothing; it keeps the frame size and hands
 * a bitmap of the next frame to each frame listener (once, as the native renderer does).
 */
public class SurfaceViewRenderer extends SurfaceView implements SurfaceHolder.Callback, VideoSink {
    private final List<Object[]> frameListeners = new ArrayList<>();
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean enableFixedSize;
    private boolean released;
    private int frameWidth;
    private int frameHeight;
    private int framesRendered;

    public SurfaceViewRenderer(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * sharedContext is ignored and no EGL renderer is started, unlike the library's init.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        rendererEvents = events;
        released = false;
        framesRendered = 0;
    }

    public void release() {
        released = true;
        synchronized (frameListeners) {
            frameListeners.clear();
        }
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        this.enableFixedSize = enabled;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (frameListeners) {
            frameListeners.add(new Object[]{listener, scale});
        }
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        synchronized (frameListeners) {
            frameListeners.removeIf(o -> o[0] == listener);
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (released) return;
        int w = frame.getRotatedWidth(), h = frame.getRotatedHeight();
        boolean changed = w != frameWidth || h != frameHeight;
        frameWidth = w;
        frameHeight = h;
        if (framesRendered++ == 0 && rendererEvents != null) rendererEvents.onFirstFrameRendered();
        // Passes the rotated size and fires only when the size changes, while the library passes
        // the buffer's unrotated size and also fires when only the rotation changes.
        if (changed && rendererEvents != null) rendererEvents.onFrameResolutionChanged(w, h, frame.getRotation());
        List<Object[]> listeners;
        synchronized (frameListeners) {
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        for (Object[] o : listeners) {
            float scale = (Float) o[1];
            // The bitmap is plain black, not the frame's pixels as in the library.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            ((EglRenderer.FrameListener) o[0]).onFrame(bitmap);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
