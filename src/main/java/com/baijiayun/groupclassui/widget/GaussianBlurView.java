/*
 * Blurs and tints whatever lies beneath it in the activity window. On attach it finds the
 * activity's decor view and registers the pre-draw listener there. prepare keeps two quarter-size
 * bitmaps matched to the view's size, blur runs a horizontal then a vertical box pass, and onDraw
 * stretches the result over the view before painting the overlay. The static counter and
 * mIsRendering control how draw behaves while a capture is in progress.
 */
package com.baijiayun.groupclassui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that shows a blurred copy of what lies under it, tinted with an overlay colour. Each
 * frame (GaussianBlurPreDrawListener) draws the decor view into a down-sampled bitmap, which is
 * then blurred with a box blur.
 */
public class GaussianBlurView extends View {
    /**
     * Shared by all instances: while it is above zero every blur view skips drawing, so no blur
     * view shows up inside another's capture.
     */
    static int RENDERING_COUNT;
    /**
     * Bitmaps are a quarter of the view size on each axis, so a 400x200 view blurs a 100x50
     * bitmap.
     */
    private static final float DOWNSAMPLE_FACTOR = 4f;

    /**
     * Default overlay, a translucent white painted over the blur.
     */
    int mOverlayColor = 0xAAFFFFFF;
    private float mBlurRadius = 10f;
    /**
     * True while this view's own capture is running; draw throws if it is reached during that
     * time.
     */
    boolean mIsRendering;
    /**
     * True when the decor view's root differs from this view's root, that is, when this view sits
     * in another window.
     */
    boolean mDifferentRoot;
    /**
     * Capture target drawn into through mBlurringCanvas; mBlurredBitmap receives the blur result
     * and is what onDraw shows.
     */
    Bitmap mBitmapToBlur;
    Bitmap mBlurredBitmap;
    Canvas mBlurringCanvas;
    View mDecorView;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mRectSrc = new Rect();
    private final Rect mRectDst = new Rect();
    private final GaussianBlurPreDrawListener preDrawListener = new GaussianBlurPreDrawListener(this);

    public GaussianBlurView(Context context) {
        this(context, null);
    }

    public GaussianBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayColor(int color) {
        if (mOverlayColor != color) {
            mOverlayColor = color;
            invalidate();
        }
    }

    public void setBlurRadius(float radius) {
        if (mBlurRadius != radius) {
            mBlurRadius = radius;
            invalidate();
        }
    }

    /**
     * Makes sure the bitmaps match the view's current size; false when there is nothing to draw.
     */
    boolean prepare() {
        // A zero radius or an empty view leaves nothing to blur, so the bitmaps are freed and
        // callers skip the frame.
        if (mBlurRadius == 0 || getWidth() == 0 || getHeight() == 0) {
            release();
            return false;
        }
        // Integer truncation with a floor of 1, so a 3 px wide view still gets a 1 px bitmap.
        int scaledWidth = Math.max(1, (int) (getWidth() / DOWNSAMPLE_FACTOR));
        int scaledHeight = Math.max(1, (int) (getHeight() / DOWNSAMPLE_FACTOR));
        // Reallocates only when the size changed or the bitmaps were released, so a steady view
        // reuses the same bitmaps every frame.
        if (mBlurringCanvas == null || mBlurredBitmap == null
                || mBlurredBitmap.getWidth() != scaledWidth || mBlurredBitmap.getHeight() != scaledHeight) {
            release();
            mBitmapToBlur = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            mBlurringCanvas = new Canvas(mBitmapToBlur);
            mBlurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        return true;
    }

    /**
     * Recycles and clears the references, which forces the next prepare to allocate fresh bitmaps.
     */
    private void release() {
        if (mBitmapToBlur != null) {
            mBitmapToBlur.recycle();
            mBitmapToBlur = null;
        }
        if (mBlurredBitmap != null) {
            mBlurredBitmap.recycle();
            mBlurredBitmap = null;
        }
        mBlurringCanvas = null;
    }

    /**
     * A two-pass box blur of input into output; the radius is scaled down with the bitmap.
     */
    void blur(Bitmap input, Bitmap output) {
        int w = input.getWidth();
        int h = input.getHeight();
        // The radius is divided by the same factor as the bitmap: the default 10 gives round(2.5)
        // = 3, a 7-pixel window. It never drops below 1.
        int r = Math.max(1, Math.round(mBlurRadius / DOWNSAMPLE_FACTOR));
        int[] src = new int[w * h];
        int[] tmp = new int[w * h];
        input.getPixels(src, 0, w, 0, 0, w, h);
        // A horizontal pass into tmp, then a vertical pass back into src, gives a separable 2D box
        // blur that reuses the two arrays.
        boxPass(src, tmp, w, h, r, true);
        boxPass(tmp, src, w, h, r, false);
        output.setPixels(src, 0, w, 0, 0, w, h);
    }

    /**
     * Averages each channel over up to 2r+1 neighbours along a row or column. Near the edges the
     * window is cut and n counts only the real neighbours, so borders do not darken. The cost
     * grows with width times height times r.
     */
    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += Color.alpha(c);
                    red += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates, so the averages round down.
                out[index] = Color.argb(a / n, red / n, g / n, b / n);
            }
        }
    }

    private View getActivityDecorView() {
        Context ctx = getContext();
        // Unwraps at most four ContextWrapper layers looking for the Activity, and stops early at
        // the first non-wrapper.
        for (int i = 0; i < 4 && !(ctx instanceof Activity) && ctx instanceof ContextWrapper; i++) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        // Without an Activity there is no decor view, and the view only draws its overlay colour.
        return ctx instanceof Activity ? ((Activity) ctx).getWindow().getDecorView() : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDecorView = getActivityDecorView();
        if (mDecorView != null) {
            mDecorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            // A view in a separate window is not redrawn by the activity's window, so the decor
            // view is invalidated to make it draw, and pre-draw fire, at least once.
            mDifferentRoot = mDecorView.getRootView() != getRootView();
            if (mDifferentRoot) {
                mDecorView.postInvalidate();
            }
        } else {
            mDifferentRoot = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from the same decor view found on attach, then frees the bitmaps so a
        // detached view keeps no pixel memory.
        if (mDecorView != null) {
            mDecorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mIsRendering) {
            // Drawing this view into its own blur source would recurse.
            throw new RenderException();
        } else if (RENDERING_COUNT > 0) {
            // Another blur view is capturing: leave this one out of its picture.
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No bitmap yet, for example before the first capture, means only the overlay colour is
        // painted.
        if (mBlurredBitmap != null) {
            mRectSrc.set(0, 0, mBlurredBitmap.getWidth(), mBlurredBitmap.getHeight());
            // The small blurred bitmap is stretched over the full view; FILTER_BITMAP_FLAG smooths
            // the upscaling.
            mRectDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mBlurredBitmap, mRectSrc, mRectDst, mPaint);
        }
        canvas.drawColor(mOverlayColor);
    }

    static class RenderException extends RuntimeException {
    }
}
