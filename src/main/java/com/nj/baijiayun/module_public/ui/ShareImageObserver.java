/*
 * Receives the PNG bytes rendered by ShareImgActivity.shareImage and closes the loading view. It
 * then has Glide save the data to a file, which goes to ShareImageFileTarget together with the
 * share item held here. An error only closes the loading view.
 */
package com.nj.baijiayun.module_public.ui;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.nj.baijiayun.module_common.widget.dialog.CommonShareDialog;

import java.io.File;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class ShareImageObserver implements Observer<Object> {
    final ShareImgActivity activity;
    final CommonShareDialog.ShareItem shareItem;

    ShareImageObserver(ShareImgActivity $this, CommonShareDialog.ShareItem item) {
        this.activity = $this;
        this.shareItem = item;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        this.activity.closeLoadV();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Object data) {
        this.activity.closeLoadV();
        RequestBuilder<File> futureTarget = Glide.with(this.activity.getActivity()).downloadOnly();
        // The source must be set on the builder before into starts the request.
        futureTarget.load(data);
        futureTarget.into(new ShareImageFileTarget(this));
    }
}
