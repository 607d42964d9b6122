/*
 * Drives the book category view pager through the shared template, with BooksListModel as its
 * model; all other behaviour is inherited from ViewPagerContractPresenter.
 */
package com.baijiayun.zywx.module_books.presenter;

import com.baijiayun.zywx.module_books.bean.BookClassifyBean;
import com.baijiayun.zywx.module_books.model.BooksListModel;

import www.baijiayun.zywx.module_common.bean.ListItemResult;
import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerContract;

public class BooksListMainPresenter extends ViewPagerContract.ViewPagerContractPresenter<BookClassifyBean, ListItemResult<BookClassifyBean>> {

    public BooksListMainPresenter(ViewPagerContract.ViewPagerContractView<BookClassifyBean> mView) {
        super(mView);
    }

    @Override
    public ViewPagerContract.ViewPagerModel<BookClassifyBean, ListItemResult<BookClassifyBean>> getViewPagerModel() {
        // A new model instance is built on each call.
        return new BooksListModel();
    }
}
