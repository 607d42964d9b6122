/*
 * Drives one list row that shows an auto-playing image carousel above three shortcut tiles. The
 * constructor wires the carousel's click listener and a touch listener on each tile's background.
 * bindData passes the row's banner list to the carousel and also stores it as the carousel's tag,
 * which the click listener reads back to find the tapped item. Tile touches flow through
 * handleTouch: it paints the pressed look on down, restores it on up or cancel, and runs the
 * tile's action on up. The three id arrays are parallel, and tile i uses entry i of each.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.utils.DensityUtils;
import com.nj.baijiayun.basic.utils.EventBusHelper;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.bean.NewBannerBean;
import com.nj.baijiayun.module_main.bean.WxBannerItemBean;
import com.nj.baijiayun.module_public.config.UrlConfig;
import com.nj.baijiayun.module_public.helper.LinkParams;
import com.nj.baijiayun.module_public.utils.AccountHelper;
import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeViewHolder;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.List;

@Deprecated
public class BannerWxHolder extends BaseMultipleTypeViewHolder<WxBannerItemBean> {
    /**
     * Entry i of this array and of the two below belong to the same tile, and the indexes 0, 1 and
     * 2 passed to handleTouch pick them, so reordering one array without the others mixes up the
     * tiles.
     */
    private int[] bgArray = {R.id.view_bg_select_course, R.id.view_bg_one_to_one, R.id.view_bg_learn};
    private int[] icArrAy = {R.id.img_ic_select_course, R.id.img_ic_one_to_one, R.id.img_ic_learn};
    private int[] tvArrAy = {R.id.tv_select_course, R.id.tv_one_to_one, R.id.tv_learn};


    @SuppressLint("ClickableViewAccessibility")
    public BannerWxHolder(ViewGroup parent) {
        super(parent);
        Banner banner = getView(R.id.main_banner);
        // The click position is the list index. The list comes from the tag set in bindData, so a
        // click before the first bind has no list to read.
        banner.setOnBannerListener(position -> {
            NewBannerBean item = ((List<NewBannerBean>) banner.getTag()).get(position);
            LinkParams params = new LinkParams();
            params.setLinkContent(item.getLinkContent());
            params.setLinkType(item.getLinkType());
            AccountHelper.handleLink(params);
        });
        // No indicator is shown, each item's image is drawn by BannerWxImageLoader, pages change
        // with a depth transition, and auto-play advances every 2000 ms.
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR)
                .setImageLoader(new BannerWxImageLoader(this))
                .setBannerAnimation(Transformer.DepthPage)
                .isAutoPlay(true)
                .setIndicatorGravity(BannerConfig.CENTER)
                .setDelayTime(2000);
        // Returning true consumes the whole gesture, which is what lets the later ACTION_UP and
        // ACTION_CANCEL events reach handleTouch after ACTION_DOWN.
        setOnTouchListener(R.id.view_bg_select_course, (view, event) -> {
            handleTouch(event, 0);
            return true;
        });
        setOnTouchListener(R.id.view_bg_one_to_one, (view, event) -> {
            handleTouch(event, 1);
            return true;
        });
        setOnTouchListener(R.id.view_bg_learn, (view, event) -> {
            handleTouch(event, 2);
            return true;
        });
    }

    /**
     * Only down, up and cancel are handled, and moves are ignored. The action fires on any
     * ACTION_UP without checking where the finger lifted, and cancel only restores the look.
     */
    private void handleTouch(MotionEvent event, int index) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedUi(index);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            normalUi(index);
            if (index == 0) {
                // Tile 0 posts the value 1 on the "main_tab_switch" event channel instead of
                // opening a page itself.
                EventBusHelper.get().with("main_tab_switch").postValue(1);
            } else if (index == 1) {
                AccountHelper.openWebPage(UrlConfig.getOneToOneUrl());
            } else if (index == 2) {
                // Tile 2 stops here when checkNotLogin reports no login, so the calendar route
                // opens only for a logged-in user. The normal look was already restored above.
                if (AccountHelper.checkNotLogin()) {
                    return;
                }
                ARouter.getInstance()
                        .build("/course/learn_calendar")
                        .navigation();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            normalUi(index);
        }
    }

    /**
     * Undoes pressedUi for one tile by clearing the icon tint, setting the label back to gray and
     * setting the normal background.
     */
    private void normalUi(int index) {
        ((ImageView) getView(icArrAy[index])).setColorFilter(null);
        ((TextView) getView(tvArrAy[index])).setTextColor(ContextCompat.getColor(getContext(), R.color.public_FF8C8C8C));
        getView(bgArray[index]).setBackgroundResource(R.drawable.main_shap_home_top_tab_normal);
    }

    /**
     * Tints the icon and label white and sets the pressed background, and stays that way until
     * normalUi runs on up or cancel.
     */
    private void pressedUi(int index) {
        ((ImageView) getView(icArrAy[index])).setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
        ((TextView) getView(tvArrAy[index])).setTextColor(Color.WHITE);
        getView(bgArray[index]).setBackgroundResource(R.drawable.main_shap_home_top_tab_pressed);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_wx_banner;
    }

    @Override
    public void bindData(WxBannerItemBean model, int position, BaseRecyclerAdapter adapter) {
        // The same view is fetched twice, once typed as Banner and once as View. The cast below
        // needs its parent to be a ConstraintLayout.
        Banner banner = getView(R.id.main_banner);
        View bannerLayout = getView(R.id.main_banner);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerLayout.getLayoutParams();
        if (model.getData() != null && model.getData().size() > 0) {
            //如果有配置Banner，显示Banner
            banner.setImages(model.getData()).start();
            // The tag is refreshed on every bind, so a recycled holder's click listener indexes
            // the current row's list and not a previous one.
            banner.setTag(model.getData());
            bannerLayout.setVisibility(View.VISIBLE);
            // A height of 0 in a ConstraintLayout means match constraints, so the layout's
            // constraints set the carousel's size.
            layoutParams.height = 0;
        } else {
            //否则显示空白
            bannerLayout.setVisibility(View.INVISIBLE);
            // INVISIBLE still takes up space, so the fixed 60 dp height leaves a blank strip of
            // known size where the carousel would be.
            layoutParams.height = DensityUtils.dpToPx(60f);
        }
        // Setting the params back makes the height change take effect on the next layout pass.
        bannerLayout.setLayoutParams(layoutParams);
    }
}
