/*
 * On a zoom gesture over a slide whiteboard, requests a scaled image of the page and loads it into
 * a ScaledImageTarget that keeps the gesture's focus point. The whiteboard's isLoadLargePic flag
 * turns later scale changes into no-ops while it stays set.
 */
package com.baijiayun.livecore.ppt;

import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.baijiayun.livecore.ppt.photoview.OnScaleChangedListener;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

class PPTScaleListener implements OnScaleChangedListener {

    final PPTImageLoader loader;
    final WhiteboardView whiteboard;
    final int index;
    final ViewGroup container;
    final String url;

    PPTScaleListener(PPTImageLoader loader, WhiteboardView whiteboard, int index, ViewGroup container, String url) {
        this.loader = loader;
        this.whiteboard = whiteboard;
        this.index = index;
        this.container = container;
        this.url = url;
    }

    @Override
    public void onScaleChange(float scaleFactor, float focusX, float focusY) {
        if (whiteboard.isLoadLargePic)
            return;
        // The URL is taken from the loader's doc list at this page index, not from the url field,
        // and is then passed to buildUrl together with the whiteboard's current backup host index.
        String targetUrl = AliCloudImageUtil.getScaledUrl(((LPDocListViewModel.DocModel) loader.docList.get(index)).url, "m_lfit", PPTImageLoader.DEFAULT_SIZE, PPTImageLoader.DEFAULT_SIZE);
        ScaledImageTarget target = new ScaledImageTarget(this, focusX, focusY);
        whiteboard.setTarget(target);
        Glide.with(container.getContext())
                .asBitmap()
                .load(loader.buildUrl(targetUrl, whiteboard.backupPicHostIndex))
                .listener(loader.requestListener)
                .into(target);
        whiteboard.isLoadLargePic = true;
    }
}
