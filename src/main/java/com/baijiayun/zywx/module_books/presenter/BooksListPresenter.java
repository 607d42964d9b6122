/*
 * Feeds a multi-refresh book list by answering the template's getListObservable hook with the list
 * model's paged request for the given page and category id.
 */
package com.baijiayun.zywx.module_books.presenter;

import io.reactivex.Observable;

import com.baijiayun.zywx.module_books.bean.BookInfoBean;
import com.baijiayun.zywx.module_books.contact.BooksListContact;
import com.baijiayun.zywx.module_books.model.BooksListModel;

import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.template.multirefresh.MultiRefreshPresenter;
import www.baijiayun.zywx.module_common.template.multirefresh.MultiRefreshView;

public class BooksListPresenter extends MultiRefreshPresenter<BookInfoBean, ListItemResult<BookInfoBean>,
        MultiRefreshView<BookInfoBean>, BooksListContact.IBooksListModel> {

    public BooksListPresenter(MultiRefreshView<BookInfoBean> view) {
        super(view);
        // The model is assigned after super(view) returns, so the base constructor runs before
        // mModel is set.
        mModel = new BooksListModel();
    }

    @Override
    public Observable<ListItemResult<BookInfoBean>> getListObservable(int page, int cid) {
        // Passes page and cid straight through to BooksListModel, which adds its fixed arguments.
        return mModel.getBookList(page, cid);
    }
}
