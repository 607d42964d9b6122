/*
 * Adapts the banner library's ImageLoader: each banner item is cast to IndexBannerData, and its
 * banner_img is loaded through GlideManager into a plain ImageView.
 */
package com.baijiayun.zywx.module_main.loader;

import android.content.Context;
import android.widget.ImageView;

import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_main.bean.IndexBannerData;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图 图片加载器
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object o, ImageView imageView) {
        // Any banner item that is not IndexBannerData throws ClassCastException here.
        IndexBannerData homeBannerBean = (IndexBannerData) o;
        // 调用自定义的网络加载图片
        GlideManager.getInstance()
                .setCommonPhoto(imageView, context, homeBannerBean.getBanner_img(), true);
    }

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
