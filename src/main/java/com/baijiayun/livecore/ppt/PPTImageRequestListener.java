/*
 * Glide request listener shared by the slide image loads. It logs each outcome and reports it to
 * the document list view model when the loader's controller provides one. Both callbacks return
 * false, so Glide still delivers the result to the target, which does the actual display or retry.
 */
package com.baijiayun.livecore.ppt;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.log.BJFileLog;

class PPTImageRequestListener implements RequestListener<Bitmap> {

    final PPTImageLoader loader;

    PPTImageRequestListener(PPTImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        if (e != null) {
            LPLogger.d("bjy", "glide onLoadFailed url=" + model.toString() + " exception=" + e.getMessage());
            e.printStackTrace();
        }
        // Failed URLs are recorded only when both the controller and its doc list view model
        // exist; otherwise the failure is only logged.
        if (loader.controller != null && loader.controller.getDocListVM() != null) {
            loader.controller.getDocListVM().addPPTLoadFailedRecord(model.toString());
        }
        BJFileLog.e(PPTController.class, "StaticPPTView", "glide onLoadFailed url=" + model.toString() + ", exception=" + (e == null ? "" : e.getMessage()));
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        LPLogger.d("bjy", "glide onResourceReady dataSource=" + dataSource.toString() + ", url=" + model.toString());
        BJFileLog.e(PPTController.class, "StaticPPTView", "glide onResourceReady dataSource=" + String.valueOf(dataSource) + " url=" + model.toString());
        if (loader.controller != null && loader.controller.getDocListVM() != null) {
            // The successful URL is stored with a "pptView:" prefix as the current CDN address.
            loader.controller.getDocListVM().setCurrentCNDUrl("pptView:" + model.toString());
        }
        return false;
    }
}
