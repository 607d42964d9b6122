/*
 * Requests the newest notice each time getNoticeInfo is called and passes the data to the view
 * without a loading dialog. A failure shows the server message as a toast through PublicObserver.
 */
package com.baijiayun.zywx.module_public.mvp.presenter;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_public.api.PublicApiService;
import com.baijiayun.zywx.module_public.bean.NewestNoticeBean;
import com.baijiayun.zywx.module_public.mvp.contract.NoticeContract;

public class NoticePresenter extends NoticeContract.NoticePresenter {

    public NoticePresenter(NoticeContract.INoticeView view) {
        mView = view;
    }

    @Override
    public void getNoticeInfo() {
        // onSubscribe registers the request with this presenter through addSubscribe.
        HttpManager.newInstance().commonRequest(HttpManager.newInstance().getService(PublicApiService.class).getNewestMessage(),
                new PublicObserver<Result<NewestNoticeBean.Message>>(this, mView, null) {
                    @Override
                    public void onSuccess(Result<NewestNoticeBean.Message> result) {
                        mView.dataSuccess(result.getData());
                    }
                });
    }
}
