/*
 * Drives the same main_item_wx_banner row as BannerWxHolder, but its shortcuts are HomeTopTabView
 * children of ll_tabs, which report clicks through a callback instead of raw touches. The
 * constructor sets up the carousel, sizes the tab strip from the screen width, and gives each tab
 * its icon, label and action once. bindData then only feeds the banner list to the carousel and
 * stores it as the tag that the click listener reads.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.utils.DensityUtils;
import com.nj.baijiayun.basic.utils.EventBusHelper;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.bean.NewBannerBean;
import com.nj.baijiayun.module_main.bean.WxBannerItemBean;
import com.nj.baijiayun.module_main.widget.HomeTopTabView;
import com.nj.baijiayun.module_public.config.UrlConfig;
import com.nj.baijiayun.module_public.helper.LinkParams;
import com.nj.baijiayun.module_public.utils.AccountHelper;
import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeViewHolder;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.List;

public class NewBannerWxHolder extends BaseMultipleTypeViewHolder<WxBannerItemBean> {
    /**
     * This array and strArrAy are parallel and indexed by child position in ll_tabs: child 0 gets
     * entry 0 of both, and so on.
     */
    private int[] icArrAy = new int[]{R.drawable.main_ic_select_course, R.drawable.main_ic_one_to_one, R.drawable.main_ic_learn_candren};
    private int[] strArrAy = new int[]{R.string.main_select_course, R.string.main_one_to_one, R.string.main_learn_calendar};


    @SuppressLint("ClickableViewAccessibility")
    public NewBannerWxHolder(ViewGroup parent) {
        super(parent);
        Banner banner = getView(R.id.main_banner);
        banner.setOnBannerListener(position -> {
            // As in BannerWxHolder, the position is the list index, and the list comes from the
            // tag set in bindData.
            NewBannerBean item = ((List<NewBannerBean>) banner.getTag()).get(position);
            LinkParams params = new LinkParams();
            params.setLinkContent(item.getLinkContent());
            params.setLinkType(item.getLinkType());
            AccountHelper.handleLink(params);
        });
        // Same carousel setup as BannerWxHolder, except that images come through
        // NewBannerWxImageLoader.
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR)
                .setImageLoader(new NewBannerWxImageLoader(this))
                .setBannerAnimation(Transformer.DepthPage)
                .isAutoPlay(true)
                .setIndicatorGravity(BannerConfig.CENTER)
                .setDelayTime(2000);
        LinearLayout llTabs = getView(R.id.ll_tabs);
        ViewGroup.LayoutParams layoutParams = llTabs.getLayoutParams();
        int childCount = llTabs.getChildCount();
        int screenWidth = DensityUtils.getScreenWidth();
        // The height is the screen width minus a dp gap of 23 per extra child, divided by 3. With
        // three children the gap is dpToPx(46); if that comes to 138 px on a 1080 px screen, the
        // height is (1080 - 138) / 3 = 314 px.
        layoutParams.height = (screenWidth - DensityUtils.dpToPx(8 * (childCount - 1) + 5 * 3 * (childCount - 1))) / 3;
        llTabs.setLayoutParams(layoutParams);
        // Each child is cast to HomeTopTabView and indexes arrays of length three. ll_tabs must
        // therefore hold at most three children, all of that type, or the cast or the array access
        // throws.
        for (int i = 0; i < llTabs.getChildCount(); i++) {
            HomeTopTabView child = (HomeTopTabView) llTabs.getChildAt(i);
            // A copy of i is kept because the lambda can only capture an effectively final value.
            int finalI = i;
            child.setClickCallBack(() -> {
                if (finalI == 0) {
                    EventBusHelper.get().with("main_tab_switch").postValue(1);
                } else if (finalI == 1) {
                    AccountHelper.openWebPage(UrlConfig.getOneToOneUrl());
                } else if (finalI == 2) {
                    // As in the old holder, the calendar route opens only when checkNotLogin
                    // reports a logged-in user.
                    if (AccountHelper.checkNotLogin()) {
                        return;
                    }
                    ARouter.getInstance()
                            .build("/course/learn_calendar")
                            .navigation();
                }
            });
            child.setImgRes(icArrAy[i]);
            child.setTextResId(strArrAy[i]);
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.main_item_wx_banner;
    }

    @Override
    public void bindData(WxBannerItemBean model, int position, BaseRecyclerAdapter adapter) {
        Banner banner = getView(R.id.main_banner);
        // Unlike BannerWxHolder, an empty or null list hides the carousel with GONE, so it takes
        // up no space and no fixed-height blank is reserved.
        View bannerLayout = getView(R.id.main_banner);
        if (model.getData() != null && model.getData().size() > 0) {
            //如果有配置Banner，显示Banner
            banner.setImages(model.getData()).start();
            banner.setTag(model.getData());
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            //否则隐藏Banner
            bannerLayout.setVisibility(View.GONE);
        }
    }
}
