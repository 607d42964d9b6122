/*
 * Serves both the tab classes and each tab's news pages from one API service, fetched anew from
 * the HTTP manager on every call. Each method returns an observable that the calling presenter
 * subscribes to.
 */
package com.baijiayun.zywx.module_public.mvp.model;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_public.api.PublicApiService;
import com.baijiayun.zywx.module_public.bean.NewsListItemBean;
import com.baijiayun.zywx.module_public.bean.NewsTypeBean;
import com.baijiayun.zywx.module_public.mvp.contract.NewsListContact;

import io.reactivex.Observable;
import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.bean.ListResult;

public class NewsListModel implements NewsListContact.INewsListModel {

    private PublicApiService api() {
        return HttpManager.newInstance().getService(PublicApiService.class);
    }

    @Override
    public Observable<ListResult<NewsTypeBean>> getClassify() {
        return api().getNewsClassify();
    }

    @Override
    public Observable<ListItemResult<NewsListItemBean>> getNewsList(int page, int type) {
        // The argument order flips here: the service takes type first, then page.
        return api().getNewsList(type, page);
    }
}
