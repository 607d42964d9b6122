/*
 * Requests the book home page data from the book API through the shared HTTP manager and hands
 * back the Observable for BooksMainPresenter to run.
 */
package com.baijiayun.zywx.module_books.model;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_books.bean.BookHomeBean;
import com.baijiayun.zywx.module_books.config.BookApiService;
import com.baijiayun.zywx.module_books.contact.BooksMainContact;

public class BooksMainModel implements BooksMainContact.IBooksMainModel {
    @Override
    public Observable<Result<BookHomeBean>> getBookHomeData() {
        // There are no parameters, so every call asks for the same home data.
        return HttpManager.newInstance().getService(BookApiService.class).getBookHomeData();
    }
}
