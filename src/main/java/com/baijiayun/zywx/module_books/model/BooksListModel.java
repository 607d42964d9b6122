/*
 * Builds book-list requests from the book API, obtained from the shared HTTP manager, for the
 * paged list presenter and the category view-pager presenter.
 */
package com.baijiayun.zywx.module_books.model;

import io.reactivex.Observable;

import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.zywx.module_books.bean.BookClassifyBean;
import com.baijiayun.zywx.module_books.bean.BookInfoBean;
import com.baijiayun.zywx.module_books.config.BookApiService;
import com.baijiayun.zywx.module_books.contact.BooksListContact;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

public class BooksListModel implements BooksListContact.IBooksListModel {


    @Override
    public Observable<ListItemResult<BookClassifyBean>> getClassify() {
        return null;
    }

    @Override
    public Observable<ListItemResult<BookInfoBean>> getBookList(int page, int cid) {
        // Page and category id sit between the fixed values 0 and 10 in the API call, and the
        // Observable goes back to the list presenter unsubscribed.
        return HttpManager.newInstance().getService(BookApiService.class)
                .getBookList(0, page, cid, 10);
    }
}
