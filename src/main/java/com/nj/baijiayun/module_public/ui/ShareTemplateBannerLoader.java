/*
 * Draws one banner page for ShareImgActivity. When the banner item is a ShareTemplateBean, Glide
 * loads its image URL into the page's ImageView, fitted centred with 10dp rounded corners. Items
 * of any other type leave the view untouched. The Glide request is tied to the activity rather
 * than to the passed context.
 */
package com.nj.baijiayun.module_public.ui;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nj.baijiayun.basic.utils.DensityUtils;
import com.nj.baijiayun.imageloader.transform.RoundedCornersTransform;
import com.nj.baijiayun.module_public.bean.ShareTemplateBean;
import com.youth.banner.loader.ImageLoader;

class ShareTemplateBannerLoader extends ImageLoader {
    final ShareImgActivity activity;

    ShareTemplateBannerLoader(ShareImgActivity $this) {
        this.activity = $this;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof ShareTemplateBean) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(this.activity.getActivity()).load(((ShareTemplateBean) path).getImg()).apply(new RequestOptions().transform(new RoundedCornersTransform(DensityUtils.dp2px(10.0f), 0, RoundedCornersTransform.CornerType.ALL))).into(imageView);
        }
    }
}
