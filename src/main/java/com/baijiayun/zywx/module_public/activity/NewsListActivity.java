/*
 * Builds a tabbed news list on ViewPagerActivity. The presenter supplies NewsTypeBean categories,
 * and each category becomes a NewsListFragment page, titled with the category name and keyed by
 * the category id.
 */
package com.baijiayun.zywx.module_public.activity;

import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.bean.NewsTypeBean;
import com.baijiayun.zywx.module_public.fragment.NewsListFragment;
import com.baijiayun.zywx.module_public.mvp.contract.NewsListContact;
import com.baijiayun.zywx.module_public.mvp.presenter.NewsListPresenter;

import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerActivity;
import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerFragment;

/**
 * function:新闻列表activity
 * <p>
 */

public class NewsListActivity extends ViewPagerActivity<NewsTypeBean, NewsListContact.INewsListPresenter>
        implements NewsListContact.INewsListView {
    @Override
    protected int getPageTitleRes() {
        return R.string.public_news_main;
    }

    @Override
    protected Class<? extends ViewPagerFragment> getFragmentClass() {
        return NewsListFragment.class;
    }

    /**
     * Each tab's classify type is the category id, and its tab title is the category name.
     */
    @Override
    protected int getClassifyType(NewsTypeBean data) {
        return data.getId();
    }

    @Override
    public String getClassifyTitle(NewsTypeBean data) {
        return data.getName();
    }

    @Override
    protected NewsListContact.INewsListPresenter onCreatePresenter() {
        return new NewsListPresenter(this);
    }
}
