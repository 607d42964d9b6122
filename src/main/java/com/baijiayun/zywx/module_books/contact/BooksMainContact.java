/*
 * MVP contract for the book home screen. The presenter asks the model for the index data, and the
 * resulting BookHomeBean is handed to the view's showContent. All three roles share the
 * BookHomeBean type.
 */
package com.baijiayun.zywx.module_books.contact;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.basic.mvp.MultiStateView;
import com.baijiayun.zywx.module_books.bean.BookHomeBean;

public interface BooksMainContact {
    interface IBooksMainView extends MultiStateView {

        void showContent(BookHomeBean result);

    }
    interface IBooksMainModel extends BaseModel{
        Observable<Result<BookHomeBean>> getBookHomeData();
    }

    abstract class IBooksMainPresenter extends IBasePresenter<IBooksMainView, IBooksMainModel> {
        public abstract void getBookHomeData();
    }
}
