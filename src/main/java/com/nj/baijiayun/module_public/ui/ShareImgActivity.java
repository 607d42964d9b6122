/*
 * Builds a shareable card image. The page shows the title and abstract from a ShareInfo intent
 * extra, a banner of template images from the server, a QR code for the share URL and a grid of
 * share targets. Network calls run on the IO scheduler and are bound to the activity lifecycle.
 * Callback classes write back into the package-visible fields bannerView, qrCodeImage and
 * qrBase64. Tapping a target renders the card layout to a PNG off the main thread and passes it,
 * with the chosen item, to ShareImageObserver.
 */
package com.nj.baijiayun.module_public.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nj.baijiayun.basic.rxlife.RxLifeHelper;
import com.nj.baijiayun.basic.utils.ClickUtil;
import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.widget.dialog.CommonShareDialog;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.helper.share_login.ShareInfo;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ShareImgActivity extends BaseAppActivity {

    /**
     * Package-visible so ShareTemplateCallback can set the template list on it and start it.
     */
    Banner bannerView;
    private RecyclerView recyclerView;
    ImageView qrCodeImage;
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout shareLayout;

    /**
     * Holds the full data string from the QR response, set by QrCodeCallback before decoding.
     */
    String qrBase64;

    ShareInfo shareInfo;
    /**
     * Created during field initialisation with the activity as context. Its click listener is
     * attached in registerListener.
     */
    CommonShareDialog.CommonBottomDialogAdapter shareAdapter = new CommonShareDialog.CommonBottomDialogAdapter(this);


    private void loadShareTemplates() {
        HttpClient.getInstance().getRetrofit().create(CouponApi.class).getShareTemplates()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .as(RxLifeHelper.bindLifecycle(this))
                .subscribe(new ShareTemplateCallback(this));
    }

    @Override
    protected void registerListener() {
        // A tap is dropped when ClickUtil reports it as too fast after the previous one, and when
        // no ShareInfo was passed in.
        shareAdapter.setOnItemClickListener((position, view, item) -> {
            if (ClickUtil.isFastClick()) return;
            if (shareInfo != null) {
                shareImage(item);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.public_activity_share_img;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Can be null; initView and initData check for it.
        shareInfo = getIntent().getParcelableExtra("shareInfo");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        hideToolBar();
        bannerView = findViewById(R.id.banner);
        recyclerView = findViewById(R.id.recyclerView);
        qrCodeImage = findViewById(R.id.iv_qr_code);
        titleView = findViewById(R.id.tv_title);
        shareLayout = findViewById(R.id.rel_share_img);
        contentView = findViewById(R.id.tv_content);
        if (shareInfo != null) {
            titleView.setText(shareInfo.getTitle());
            contentView.setText(shareInfo.getAbstract());
        }
        // The loader only draws ShareTemplateBean items. Images are supplied later, when the
        // template request succeeds.
        bannerView.setBannerStyle(BannerConfig.NOT_INDICATOR)
                .setImageLoader(new ShareTemplateBannerLoader(this))
                .setBannerAnimation(com.youth.banner.Transformer.Default)
                .setIndicatorGravity(BannerConfig.CENTER);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Four share targets per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(shareAdapter);
        // The list must have at least one entry, since the last one is removed next and remove(-1)
        // would throw on an empty list.
        List<CommonShareDialog.ShareItem> shares = CommonShareDialog.getShareItems();
        // the last share entry is not offered on this page
        shares.remove(shares.size() - 1);
        shareAdapter.setItems(shares);
        loadShareTemplates();
        // The QR code is only requested when a ShareInfo exists, since its URL is what the code
        // encodes.
        if (shareInfo != null) loadQrCode(shareInfo.getUrl());
    }

    private void shareImage(CommonShareDialog.ShareItem item) {
        showLoadV();
        final View rootView = shareLayout;
        // If the card has not been laid out yet, the method closes the loading view and returns.
        if (rootView.getWidth() == 0) {
            closeLoadV();
            return;
        }
        // render the share card into a PNG off the main thread
        Observable.create(emitter -> {
            // The bitmap takes the card's current size. ARGB_8888 uses 4 bytes per pixel, so a
            // 1080x1500 card needs about 6.5 MB before compression.
            Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            rootView.draw(canvas);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // Exactly one onNext is emitted and no onComplete follows.
            emitter.onNext(baos.toByteArray());
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .as(RxLifeHelper.bindLifecycle(this))
                .subscribe(new ShareImageObserver(this, item));
    }

    private void loadQrCode(String url) {
        // The share URL is sent to the server, which answers with the QR image as a Base64 data
        // string that QrCodeCallback decodes.
        HttpClient.getInstance().getRetrofit().create(CouponApi.class).getQrCode(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .as(RxLifeHelper.bindLifecycle(this))
                .subscribe(new QrCodeCallback(this));
    }

    @Override
    public boolean needAutoInject() {
        return false;
    }
}
