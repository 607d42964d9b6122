/*
 * Adapts the book API's list endpoint to the shared search template, so a search screen can page
 * through books matching a text query.
 */
package com.baijiayun.zywx.module_books.model;

import io.reactivex.Observable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_books.bean.BookInfoBean;
import com.baijiayun.zywx.module_books.config.BookApiService;

import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.template.search.SearchContract;

public class BooksSearchModel implements SearchContract.SearchModel<BookInfoBean> {
    @Override
    public Observable<ListItemResult<BookInfoBean>> getList(String query, int page) {
        // This is the same list call the category list uses, but a query string takes the category
        // id's place, with the same fixed 0 and 10 around it.
        return HttpManager.newInstance().getService(BookApiService.class).getBookList(0, page, query, 10);
    }
}
