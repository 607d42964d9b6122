/*
 * Gives the view-pager template a news model to load the tab classes from. A new NewsListModel is
 * created on every call.
 */
package com.baijiayun.zywx.module_public.mvp.presenter;

import com.baijiayun.zywx.module_public.bean.NewsTypeBean;
import com.baijiayun.zywx.module_public.mvp.contract.NewsListContact;
import com.baijiayun.zywx.module_public.mvp.model.NewsListModel;

import www.baijiayun.zywx.module_common.bean.ListResult;
import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerContract;

public class NewsListPresenter extends NewsListContact.INewsListPresenter {

    public NewsListPresenter(ViewPagerContract.ViewPagerContractView<NewsTypeBean> view) {
        super(view);
    }

    @Override
    public ViewPagerContract.ViewPagerModel<NewsTypeBean, ListResult<NewsTypeBean>> getViewPagerModel() {
        return new NewsListModel();
    }
}
