/*
 * MVP contract for the book detail screen, built on the shared shop-detail presenter and view. The
 * presenter loads a book by id through the model, whose request also takes an st value. The view
 * then receives the loaded bean together with an st value.
 */
package com.baijiayun.zywx.module_books.contact;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.zywx.module_books.bean.BookDetailBean;

import www.baijiayun.zywx.module_common.template.shopdetail.ShopDetailPresenter;
import www.baijiayun.zywx.module_common.template.shopdetail.ShopDetailView;

public interface BooksDetailContact {
    interface IBooksDetailModel extends BaseModel {
        Observable<Result<BookDetailBean>> getBooksDetail(int id, int st);
    }

    interface IBooksDetailView extends ShopDetailView {
        /**
         * Receives the loaded detail together with an int st, the same kind of value the model
         * request takes.
         */
        void showContent(BookDetailBean bookDetailBean, int st);
    }

    abstract class IBooksDetailPresenter extends ShopDetailPresenter<IBooksDetailView, IBooksDetailModel> {
        public abstract void getBooksDetail(int id);

        public abstract void handleBuy();
    }
}
