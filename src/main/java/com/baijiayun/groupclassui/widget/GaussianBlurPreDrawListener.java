/*
 * Before each frame, draws the window's decor view into a bitmap covering just the area under the
 * blur view, blurs it into the view's blurred bitmap, and invalidates the view when needed. The
 * listener shares the view's canvas, bitmaps and flags. mIsRendering and the static
 * RENDERING_COUNT are raised only while the decor draws, and are lowered again in finally even
 * when drawing throws.
 */
package com.baijiayun.groupclassui.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

class GaussianBlurPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final GaussianBlurView blurView;

    GaussianBlurPreDrawListener(GaussianBlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public boolean onPreDraw() {
        int[] captureLocation = new int[2];
        Bitmap oldBmp = blurView.mBlurredBitmap;
        final View decor = blurView.mDecorView;
        if (decor != null && blurView.isShown() && blurView.prepare()) {
            // prepare() may replace the blurred bitmap; comparing it with the one held before
            // tells whether the view must redraw.
            boolean redrawBitmap = blurView.mBlurredBitmap != oldBmp;
            decor.getLocationOnScreen(captureLocation);

            // The offset of the blur view inside the decor is its screen position minus the
            // decor's. Example: decor at (0, 50) and view at (20, 150) give x=20, y=100.
            int x = -captureLocation[0];
            int y = -captureLocation[1];

            blurView.getLocationOnScreen(captureLocation);

            x += captureLocation[0];
            y += captureLocation[1];

            // just erase transparent
            blurView.mBitmapToBlur.eraseColor(blurView.mOverlayColor & 0xffffff);

            // The scale maps view pixels onto the bitmap's size, then the translate shifts the
            // decor so only the area under the view lands in the bitmap. The saved count lets
            // finally undo both.
            int rc = blurView.mBlurringCanvas.save();
            blurView.mIsRendering = true;
            GaussianBlurView.RENDERING_COUNT++;
            try {
                blurView.mBlurringCanvas.scale(1f * blurView.mBitmapToBlur.getWidth() / blurView.getWidth(), 1f * blurView.mBitmapToBlur
                        .getHeight() / blurView.getHeight());
                blurView.mBlurringCanvas.translate(-x, -y);
                if (decor.getBackground() != null) {
                    decor.getBackground().draw(blurView.mBlurringCanvas);
                }
                decor.draw(blurView.mBlurringCanvas);
            } catch (GaussianBlurView.RenderException e) {
                // rendering was aborted; the blur pass below still runs
            } finally {
                blurView.mIsRendering = false;
                GaussianBlurView.RENDERING_COUNT--;
                blurView.mBlurringCanvas.restoreToCount(rc);
            }

            blurView.blur(blurView.mBitmapToBlur, blurView.mBlurredBitmap);

            if (redrawBitmap || blurView.mDifferentRoot) {
                blurView.invalidate();
            }
        }

        // Returning true lets the current frame draw.
        return true;
    }
}
