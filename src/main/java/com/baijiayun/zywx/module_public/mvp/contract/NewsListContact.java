/*
 * Binds the news screen to the view-pager template. The model supplies the tab classes for the
 * pager and, for each tab, a page of news items by class. The presenter only fixes the generic
 * types, and each concrete presenter supplies the model.
 */
package com.baijiayun.zywx.module_public.mvp.contract;

import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.zywx.module_public.bean.NewsListItemBean;
import com.baijiayun.zywx.module_public.bean.NewsTypeBean;

import io.reactivex.Observable;
import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.bean.ListResult;
import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerContract;

/**
 * The news screen: a tab per news class, a paged list per tab.
 */
public interface NewsListContact {

    interface INewsListView extends ViewPagerContract.ViewPagerContractView<NewsTypeBean> {
    }

    interface INewsListModel extends ViewPagerContract.ViewPagerContractModel<NewsTypeBean, ListResult<NewsTypeBean>>, BaseModel {
        /**
         * Takes page before type, while the server call it wraps takes type first.
         */
        Observable<ListItemResult<NewsListItemBean>> getNewsList(int page, int type);
    }

    abstract class INewsListPresenter extends ViewPagerContract.ViewPagerContractPresenter<NewsTypeBean, ListResult<NewsTypeBean>> {
        public INewsListPresenter(ViewPagerContract.ViewPagerContractView<NewsTypeBean> view) {
            super(view);
        }
    }
}
