/*
 * Loads a book's detail for the detail screen and turns a buy action into an order confirmation.
 * getBooksDetail stores the id and requests the detail with a login flag. On success it caches the
 * returned bean, and handleBuy later reads the price from that bean, so handleBuy relies on a
 * successful load having run first. The star type, shop type and shop id hooks give the base
 * presenter a fixed 3 for the type and the stored id for the shop id.
 */
package com.baijiayun.zywx.module_books.presenter;

import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.zywx.module_books.bean.BookDetailBean;
import com.baijiayun.zywx.module_books.bean.BookInfoBean;
import com.baijiayun.zywx.module_books.contact.BooksDetailContact;
import com.baijiayun.zywx.module_books.model.BooksDetailModel;

public class BooksDetailPresenter extends BooksDetailContact.IBooksDetailPresenter {
    /**
     * Id of the last requested book, returned as the shop id and sent with the order confirmation.
     */
    private int mId;
    private BookDetailBean mDetailBean;

    public BooksDetailPresenter(BooksDetailContact.IBooksDetailView view) {
        mView = view;
        mModel = new BooksDetailModel();
    }

    @Override
    public void getBooksDetail(final int id) {
        mId = id;
        // A user counts as logged in when cached user info exists, and the API receives that flag
        // as 1 or 0.
        boolean isLogin = AppUserInfoHelper.getInstance().getUserInfo() != null;
        HttpManager.newInstance().commonRequest(mModel.getBooksDetail(id, isLogin ? 1 : 0),
                new BJYNetObserver<Result<BookDetailBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onPreRequest() {
                        mView.showLoadView();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(Result<BookDetailBean> result) {
                        mDetailBean = result.getData();
                        // The view receives the detail along with a shop type. getShopType ignores
                        // its argument, so both the 1 here and the 2 in handleBuy yield 3.
                        mView.showContent(mDetailBean, getShopType(1));
                    }

                    @Override
                    public void onFail(ApiException e) {
                        mView.showToastMsg(e.getMessage());
                        mView.showErrorData();
                    }
                });
    }


    @Override
    protected int getStarType() {
        return 3;
    }

    @Override
    public int getShopType(int type) {
        return 3;
    }

    @Override
    protected int getShopId() {
        return mId;
    }


    @Override
    public void handleBuy() {
        BookInfoBean infoBean = mDetailBean.getInfo();
        // Uses the VIP price when the book info is marked VIP, otherwise the regular price.
        mView.confirmOrder(mId, getShopType(2), infoBean.isVip() ? infoBean.getVip_price() : infoBean.getPrice());
    }
}
