/*
 * Loads the book home page for its view. The model's request runs through the shared HTTP manager
 * with an observer that shows the loading view first and records the subscription with the
 * presenter. On success the observer passes the home data to the view; on failure it switches the
 * view to its error state.
 */
package com.baijiayun.zywx.module_books.presenter;

import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.zywx.module_books.bean.BookHomeBean;
import com.baijiayun.zywx.module_books.contact.BooksMainContact;
import com.baijiayun.zywx.module_books.model.BooksMainModel;

public class BooksMainPresenter extends BooksMainContact.IBooksMainPresenter {
    public BooksMainPresenter(BooksMainContact.IBooksMainView view) {
        mView = view;
        mModel = new BooksMainModel();
    }

    @Override
    public void getBookHomeData() {
        HttpManager.newInstance().commonRequest(mModel.getBookHomeData(),
                new BJYNetObserver<Result<BookHomeBean>>() {
                    @Override
                    public void onPreRequest() {
                        mView.showLoadView();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(Result<BookHomeBean> homeBeanResult) {
                        // Only the data part of the result reaches the view.
                        mView.showContent(homeBeanResult.getData());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Unlike BooksDetailPresenter, this shows no toast with the error message;
                        // the view only switches to its error state.
                        mView.showErrorData();
                    }
                });
    }
}
