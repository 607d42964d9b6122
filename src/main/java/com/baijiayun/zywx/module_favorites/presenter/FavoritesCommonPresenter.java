/*
 * Drives one favorites tab. It asks the model for a page of favorites of its fixed type, runs that
 * request through the shared HTTP manager, and passes the result to the view. mPage remembers the
 * last page that loaded, so a next-page call asks for mPage + 1. A failed or empty first page
 * leaves the counter unchanged. Page 1 counts as a refresh: it shows the full-screen loading,
 * empty and error states, while later pages only append items or show a toast.
 */
package com.baijiayun.zywx.module_favorites.presenter;

import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.zywx.module_favorites.bean.CourseInfoBean;
import com.baijiayun.zywx.module_favorites.contact.FavoritesCommonContact;
import com.baijiayun.zywx.module_favorites.model.FavoritesModel;

import java.util.List;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

/**
 * Presenter of one favorites tab: pages of the favorites of one kind (the star type).
 */
public class FavoritesCommonPresenter extends FavoritesCommonContact.IFavoritesCommonPresenter {
    private final int mType;
    /**
     * Zero means no page has loaded yet. Only onSuccess moves it forward, and only for a page
     * whose data reaches the view.
     */
    private int mPage = 0;

    public FavoritesCommonPresenter(FavoritesCommonContact.IFavoritesCommonView view, int type) {
        this.mView = view;
        this.mModel = new FavoritesModel();
        this.mType = type;
    }

    /**
     * A refresh loads page 1 again; otherwise the page after the last loaded one.
     */
    @Override
    public void getFavoritesList(boolean isRefresh, boolean isTryNet) {
        if (isRefresh) {
            // Resetting before the call below turns a refresh into a request for page 1 (0 + 1),
            // whatever had been loaded before.
            mPage = 0;
        }
        getFavoritesList(mPage + 1);
    }

    @Override
    public void getFavoritesList(int page) {
        // Refresh behaviour depends on the page number, not on the caller's flag, so calling
        // getFavoritesList(1) directly also shows the loading and empty states.
        final boolean isRefresh = page == 1;
        HttpManager.newInstance().commonRequest(mModel.getFavoriteList(mType, page), new BJYNetObserver<ListItemResult<CourseInfoBean>>() {
            @Override
            public void onPreRequest() {
                if (isRefresh) {
                    mView.showLoadView();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The subscription goes to the presenter's base through addSubscribe rather than
                // being kept here.
                addSubscribe(d);
            }

            @Override
            public void onSuccess(ListItemResult<CourseInfoBean> result) {
                List<CourseInfoBean> list = result.getList();
                // An empty first page shows the empty state and leaves mPage as it was. An empty
                // later page still moves mPage forward and passes the list, possibly null, to the
                // view. For example, loading page 3 with nothing returned sets mPage to 3.
                if (isRefresh && (list == null || list.isEmpty())) {
                    mView.showNoData();
                } else {
                    mPage = page;
                    mView.dataSuccess(list, isRefresh);
                }
                // loadFinish runs on both branches, so the view always hears that this page's load
                // has ended.
                mView.loadFinish(isRefresh);
            }

            @Override
            public void onFail(ApiException e) {
                // A failed first page replaces the content with the error screen. A failed later
                // page keeps the items already shown and only shows the message.
                if (isRefresh) {
                    mView.showErrorData();
                } else {
                    mView.showToastMsg(e.getMessage());
                }
                mView.loadFinish(isRefresh);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
