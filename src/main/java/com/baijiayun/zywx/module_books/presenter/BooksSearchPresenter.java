/*
 * Plugs books into the shared search template by returning a fresh BooksSearchModel; all other
 * search behaviour is inherited from SearchPresenter.
 */
package com.baijiayun.zywx.module_books.presenter;

import com.baijiayun.zywx.module_books.bean.BookInfoBean;
import com.baijiayun.zywx.module_books.model.BooksSearchModel;

import www.baijiayun.zywx.module_common.template.search.SearchContract;
import www.baijiayun.zywx.module_common.template.search.SearchPresenter;

public class BooksSearchPresenter extends SearchPresenter<BookInfoBean> {
    public BooksSearchPresenter(SearchContract.SearchView<BookInfoBean> view) {
        super(view);
    }

    @Override
    protected SearchContract.SearchModel<BookInfoBean> getSearchModel() {
        return new BooksSearchModel();
    }
}
