/*
 * Model contract for the book list pages. It inherits the view-pager model, typed on classify
 * entries, and adds getBookList to fetch one page's books by id and ordering.
 */
package com.baijiayun.zywx.module_books.contact;

import io.reactivex.Observable;

import com.baijiayun.zywx.module_books.bean.BookClassifyBean;
import com.baijiayun.zywx.module_books.bean.BookInfoBean;

import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerContract;

public interface BooksListContact {
    interface IBooksListModel extends ViewPagerContract.IViewPagerModel<BookClassifyBean, ListItemResult<BookClassifyBean>> {
        Observable<ListItemResult<BookInfoBean>> getBookList(int id, int oderby);
    }
}
