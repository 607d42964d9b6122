/*
 * Shows a watermark image in one corner of the displayed video, inside a FrameLayout container.
 * Callers set the watermark, container size, video size, sample ratio and aspect ratio, then call
 * measureAndLoad. That method measures the displayed video size with sizeHelper, then either
 * starts a Glide load or, once a bitmap is cached, lays out directly. layoutWatermark sizes the
 * image, computes corner margins, applies layout params and posts WatermarkLayoutTask to apply
 * them again; the cached bitmap means later calls only lay out.
 */
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.render.VideoSizeHelper;
import com.baijiayun.videoplayer.util.Utils;

class WatermarkView extends AppCompatImageView {
    private VideoItem.WaterMark watermark;

    /**
     * Created on the first layout and reused afterwards; WatermarkLayoutTask applies it again.
     */
    FrameLayout.LayoutParams layoutParams;
    /**
     * Set by WatermarkBitmapTarget when Glide delivers the image; null until then.
     */
    Bitmap bitmap;

    WatermarkView(Context context) {
        super(context);
    }

    void updateVideoSize(int videoWidth, int videoHeight) {
        sizeHelper.setVideoSize(videoWidth, videoHeight);
    }

    void updateVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        sizeHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
    }

    private VideoSizeHelper sizeHelper = new VideoSizeHelper();

    private int containerWidth;
    private int containerHeight;
    private int videoWidth;
    private int videoHeight;

    /**
     * Requires a non-null bitmap and watermark. Example: a 1920x1080 container and a 200x100
     * bitmap give min(200, 96) = 96 by min(100, 54) = 54, which dip2px then converts from dp to
     * pixels.
     */
    final void layoutWatermark() {
        // 水印尺寸不超过容器宽高的1/20
        int dpWidth = Math.min(bitmap.getWidth(), containerWidth / 20);
        int dpHeight = Math.min(bitmap.getHeight(), containerHeight / 20);
        BJLog.d("watermark", "superContainerWidth=" + containerWidth + ", superContainerHeight=" + containerHeight + ", dpWidth=" + dpWidth + ", dpHeight=" + dpHeight);
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(Utils.dip2px(getContext(), dpWidth), Utils.dip2px(getContext(), dpHeight));
        } else {
            layoutParams.width = Utils.dip2px(getContext(), dpWidth);
            layoutParams.height = Utils.dip2px(getContext(), dpHeight);
        }
        int paddingH, paddingV;
        // With a displayed video of 1440x1080 in that container, paddingH = (1920-1440)/2 + 60 =
        // 300 and paddingV = 0 + 33 = 33, so the margin is measured from the video's edge rather
        // than the container's.
        if (videoHeight > 0 && videoWidth > 0) {
            paddingH = ((containerWidth - videoWidth) / 2) + (containerWidth / 32);
            paddingV = ((containerHeight - videoHeight) / 2) + (containerHeight / 32);
        } else {
            paddingH = containerWidth / 32;
            paddingV = containerHeight / 32;
        }
        // Positions "1" to "4" run clockwise from top-left; any other value returns without
        // setting the bitmap or the params.
        switch (watermark.pos) {
            case "1":
                layoutParams.setMargins(paddingH, paddingV, 0, 0);
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                break;
            case "2":
                layoutParams.setMargins(0, paddingV, paddingH, 0);
                layoutParams.gravity = Gravity.END | Gravity.TOP;
                break;
            case "3":
                layoutParams.setMargins(0, 0, paddingH, paddingV);
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case "4":
                layoutParams.setMargins(paddingH, 0, 0, paddingV);
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            default:
                return;
        }
        setImageBitmap(bitmap);
        setLayoutParams(layoutParams);
        // 延迟再次设置布局参数
        post(new WatermarkLayoutTask(this));
    }

    public void setWatermark(VideoItem.WaterMark watermark) {
        this.watermark = watermark;
    }

    void setAspectRatio(AspectRatio aspectRatio) {
        sizeHelper.setAspectRatio(aspectRatio);
    }

    void setContainerSize(int width, int height) {
        this.containerWidth = width;
        this.containerHeight = height;
    }

    /**
     * Measures against AT_MOST container bounds, and the resulting video size drives the margins
     * in layoutWatermark.
     */
    void measureAndLoad() {
        sizeHelper.measure(MeasureSpec.makeMeasureSpec(this.containerWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(this.containerHeight, MeasureSpec.AT_MOST));
        videoWidth = sizeHelper.getVideoWidth();
        videoHeight = sizeHelper.getVideoHeight();

        // The watermark must be set before this call; its url is loaded only while no bitmap is
        // cached.
        if (bitmap == null) {
            // 没有加载位图的情况才需要请求网络
            final WatermarkBitmapTarget target = new WatermarkBitmapTarget(this);
            Glide.with(this).asBitmap().load(watermark.url).into(target);
        } else {
            layoutWatermark();
        }
    }
}
