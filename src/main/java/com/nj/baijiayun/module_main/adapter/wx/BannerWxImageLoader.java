/*
 * Draws carousel images for BannerWxHolder: the Banner hands in each element of the list given to
 * setImages as path. Only NewBannerBean elements get their banner image loaded, and any other path
 * leaves the view unchanged.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.content.Context;
import android.widget.ImageView;

import com.nj.baijiayun.imageloader.loader.ImageLoaderManager;
import com.nj.baijiayun.module_main.bean.NewBannerBean;
import com.youth.banner.loader.ImageLoader;

class BannerWxImageLoader extends ImageLoader {
    final BannerWxHolder holder;

    BannerWxImageLoader(BannerWxHolder holder) {
        this.holder = holder;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof NewBannerBean) {
            ImageLoaderManager.with(context).load(((NewBannerBean) path).getBannerImg()).into(imageView);
        }
    }
}
