/*
 * Plugs the news model into the multi-refresh template. The template asks for each page's
 * observable with the page and the tab type, and this presenter forwards the request to the model.
 */
package com.baijiayun.zywx.module_public.mvp.presenter;

import com.baijiayun.zywx.module_public.bean.NewsListItemBean;
import com.baijiayun.zywx.module_public.mvp.contract.NewsListContact;
import com.baijiayun.zywx.module_public.mvp.model.NewsListModel;

import io.reactivex.Observable;
import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.template.multirefresh.MultiRefreshPresenter;
import www.baijiayun.zywx.module_common.template.multirefresh.MultiRefreshView;

/**
 * The news of one class, page by page.
 */
public class NewsListFragmentPresenter extends MultiRefreshPresenter<NewsListItemBean, ListItemResult<NewsListItemBean>,
        MultiRefreshView<NewsListItemBean>, NewsListContact.INewsListModel> {

    public NewsListFragmentPresenter(MultiRefreshView<NewsListItemBean> view) {
        super(view);
        // mModel is set only after super(view) returns.
        mModel = new NewsListModel();
    }

    @Override
    public Observable<ListItemResult<NewsListItemBean>> getListObservable(int page, int type) {
        return mModel.getNewsList(page, type);
    }
}
