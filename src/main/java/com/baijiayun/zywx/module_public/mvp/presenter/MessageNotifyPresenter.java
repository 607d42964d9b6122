/*
 * Fetches one page of notices of one type and sets the view's state. Page 1 uses the full-screen
 * load, empty and error views. Later pages only append their items, or show a toast if they fail.
 * Every result, success or failure, ends with isLoadData so the running refresh or load-more
 * stops.
 */
package com.baijiayun.zywx.module_public.mvp.presenter;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.zywx.module_public.api.PublicApiService;
import com.baijiayun.zywx.module_public.bean.MessageBean;
import com.baijiayun.zywx.module_public.mvp.contract.MessageNotifyController;

import java.util.List;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public class MessageNotifyPresenter extends MessageNotifyController.MessageNotifyPresenter {
    /**
     * Passed to haveNextPage to judge whether another page follows.
     */
    private static final int PAGE_SIZE = 10;

    public MessageNotifyPresenter(MessageNotifyController.MessageNotifyView view) {
        mView = view;
    }

    @Override
    public void getMessage(int type, final int page) {
        if (page == 1) {
            mView.showLoadView();
        }
        HttpManager.newInstance().commonRequest(HttpManager.newInstance().getService(PublicApiService.class).getMessages(type, page),
                new PublicObserver<ListItemResult<MessageBean>>(this, mView, null) {
                    @Override
                    public void onSuccess(ListItemResult<MessageBean> result) {
                        List<MessageBean> list = result.getList();
                        // Only an empty first page shows the no-data view. An empty later page
                        // still goes to setdata, and haveNextPage decides whether paging
                        // continues.
                        if (page == 1 && (list == null || list.isEmpty())) {
                            mView.showNoData();
                            mView.isLoadData(false);
                            return;
                        }
                        mView.setdata(list);
                        mView.isLoadData(result.haveNextPage(PAGE_SIZE));
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // After a failure, more pages are still reported, so the user can retry by
                        // loading more.
                        mView.isLoadData(true);
                        if (page == 1) {
                            mView.showErrorData();
                        } else {
                            super.onFail(e);
                        }
                    }
                });
    }
}
