/*
 * Computes the size a video picture should be drawn at inside the space a view is offered. Callers
 * set the video size, the optional sample aspect ratio and the AspectRatio mode, then call measure
 * with the view's measure specs. They read the result through getVideoWidth and getVideoHeight,
 * which return the last measured size, not the video's own size.
 */
package com.baijiayun.videoplayer.render;

import android.view.View;

/**
 * Works out the displayed picture size from the video size, its sample aspect ratio, the aspect
 * ratio mode and the room given by the measure specs.
 */
public class VideoSizeHelper {
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;
    /**
     * FIT_PARENT has no case of its own, so it and any other unlisted mode go through the default
     * branch, which applies the sample aspect ratio.
     */
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int measuredWidth;
    private int measuredHeight;

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        this.videoSarNum = videoSarNum;
        this.videoSarDen = videoSarDen;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Only the size part of each spec is used and the spec mode is ignored, so a spec of size 0
     * gives a 0 x 0 result in the ratio modes.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = View.MeasureSpec.getSize(widthMeasureSpec);
        int maxH = View.MeasureSpec.getSize(heightMeasureSpec);
        // An unknown video size gives 0 x 0 in every mode, even in the ones that would fill the
        // space.
        if (videoWidth <= 0 || videoHeight <= 0) {
            measuredWidth = 0;
            measuredHeight = 0;
            return;
        }
        double ratio;
        switch (aspectRatio) {
            case AspectRatio_16_9:
                ratio = 16.0 / 9;
                break;
            case AspectRatio_4_3:
                ratio = 4.0 / 3;
                break;
            case AspectRatio_MATCH_PARENT:
            case AspectRatio_FILL_PARENT:
                measuredWidth = maxW;
                measuredHeight = maxH;
                return;
            case AspectRatio_ORIGIN:
                // A video that fits is shown at its own size; a larger one is scaled down like
                // FIT_PARENT, but without the sample aspect ratio.
                if (videoWidth <= maxW && videoHeight <= maxH) {
                    measuredWidth = videoWidth;
                    measuredHeight = videoHeight;
                    return;
                }
                ratio = (double) videoWidth / videoHeight;
                break;
            default:
                ratio = (double) videoWidth / videoHeight;
                // For example, 720 x 576 with sample aspect 64:45 gives 1.25 * 64 / 45 ≈ 1.78. A
                // zero or negative part leaves the plain width/height ratio.
                if (videoSarNum > 0 && videoSarDen > 0) ratio = ratio * videoSarNum / videoSarDen;
                break;
        }
        if (maxW <= 0 || maxH <= 0) {
            measuredWidth = 0;
            measuredHeight = 0;
        } else if ((double) maxW / maxH > ratio) {
            measuredHeight = maxH;
            measuredWidth = (int) (maxH * ratio);
        } else {
            measuredWidth = maxW;
            measuredHeight = (int) (maxW / ratio);
        }
    }

    public int getVideoWidth() {
        return measuredWidth;
    }

    public int getVideoHeight() {
        return measuredHeight;
    }
}
