/*
 * Fetches one book's detail from the book API, obtained from the shared HTTP manager, and returns
 * the request as an Observable for the detail presenter to subscribe to.
 */
package com.baijiayun.zywx.module_books.model;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_books.bean.BookDetailBean;
import com.baijiayun.zywx.module_books.config.BookApiService;
import com.baijiayun.zywx.module_books.contact.BooksDetailContact;

public class BooksDetailModel implements BooksDetailContact.IBooksDetailModel {


    @Override
    public Observable<Result<BookDetailBean>> getBooksDetail(int id, int isLogin) {
        // isLogin is passed through unchanged; BooksDetailPresenter sends 1 when user info is
        // cached and 0 otherwise.
        return HttpManager.newInstance().getService(BookApiService.class).getBooksDetail(id, isLogin);
    }
}
