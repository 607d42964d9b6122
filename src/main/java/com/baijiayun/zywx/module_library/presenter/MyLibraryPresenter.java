/*
 * Requests the current user's library list once per getMyLibrary call and routes the outcome to
 * the view. A null or empty list shows the empty state, a non-empty list is handed to dataSuccess,
 * and failures show the error state and a toast. The Disposable is registered through addSubscribe
 * so the base presenter can track it.
 */
package com.baijiayun.zywx.module_library.presenter;

import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.zywx.module_library.bean.MyLibraryBean;
import com.baijiayun.zywx.module_library.contact.MyLibraryContact;
import com.baijiayun.zywx.module_library.model.MyLibraryModel;

import java.util.List;

import www.baijiayun.zywx.module_common.bean.ListResult;

public class MyLibraryPresenter extends MyLibraryContact.IMyLibraryPresenter {
    /**
     * Overwritten with whatever the last successful response returned, including null.
     */
    private List<MyLibraryBean> mLibraryList;

    public MyLibraryPresenter(MyLibraryContact.IMyLibraryView mView) {
        this.mView = mView;
        this.mModel = new MyLibraryModel();
    }

    @Override
    public void getMyLibrary() {
        HttpManager.newInstance().commonRequest(((MyLibraryContact.IMyLibraryModel) mModel).getMyLibrary(), new BJYNetObserver() {
            @Override
            public void onSuccess(Object o) {
                // The untyped observer payload is cast to ListResult to reach the typed showList
                // helper.
                showList((ListResult) o);
            }

            public void showList(ListResult<MyLibraryBean> result) {
                List<MyLibraryBean> list = result.getList();
                mLibraryList = list;
                // Null and empty lists are treated the same, so dataSuccess is only ever called
                // with at least one item.
                if (null == list || list.size() == 0) {
                    mView.showNoData();
                } else {
                    mView.dataSuccess(list);
                }
            }

            @Override
            public void onFail(ApiException e) {
                // Error state and toast are both shown; unlike the detail presenter, this handler
                // issues no separate close-loading call.
                mView.showErrorData();
                mView.showToastMsg(e.getMessage());
            }

            @Override
            public void onPreRequest() {
                mView.showLoadView();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscribe(d);
            }

            // Completion adds nothing beyond what showList and onFail already did.
            @Override
            public void onComplete() {

            }
        });

    }
}
