/*
 * Loads and holds the detail of one library item, then drives the purchase flow from that cached
 * state. getLibraryDetail stores the id, sends the login flag, and on success caches the bean and
 * pushes the content, coupons and bottom tabs to the view. handleBuyClick and handleBuySuccess
 * both read that cached bean, so they depend on a detail load having succeeded first. Loading
 * indicators are opened in onPreRequest and closed on completion or failure.
 */
package com.baijiayun.zywx.module_library.presenter;

import io.reactivex.disposables.Disposable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BJYNetObserver;
import com.baijiayun.zywx.module_library.bean.LibraryDetailBean;
import com.baijiayun.zywx.module_library.bean.LibraryInfoBean;
import com.baijiayun.zywx.module_library.contact.LibraryDetailContact;
import com.baijiayun.zywx.module_library.model.LibraryDetailModel;

public class LibraryDetailPresenter extends LibraryDetailContact.ILibraryDetailPresenter {

    /**
     * Set at the start of getLibraryDetail, before the request returns. getShopId therefore
     * reports the requested id even while loading or after a failed load.
     */
    private int mId;
    /**
     * Null until the first successful response. It is replaced on every later successful load.
     */
    private LibraryDetailBean mDeatailBean;

    public LibraryDetailPresenter(LibraryDetailContact.ILibraryDetailView mView) {
        this.mView = mView;
        this.mModel = new LibraryDetailModel();
    }

    @Override
    protected int getShopId() {
        return mId;
    }

    @Override
    protected int getStarType() {
        return 2;
    }

    @Override
    public int getShopType(int classId) {
        // Maps a class id to a shop type. 1 gives 2, and every other value gives 4; for example,
        // handleBuyClick's getShopType(2) yields 4.
        return classId == 1 ? 2 : 4;
    }

    @Override
    public void getLibraryDetail(int id) {
        this.mId = id;
        // Login state is judged only by whether cached user info exists at the moment of the
        // request.
        String isLogin = AppUserInfoHelper.getInstance().getUserInfo() != null ? "1" : "0";

        HttpManager.newInstance().commonRequest(((LibraryDetailContact.ILibraryDetailModel) mModel).getLibraryDetail(id, isLogin), new BJYNetObserver() {
            @Override
            public void onSuccess(Object o) {
                // The observer is untyped, so the payload is cast back to Result to reach the
                // typed showDetail helper.
                showDetail((Result) o);
            }

            public void showDetail(Result<LibraryDetailBean> result) {
                LibraryDetailBean detailBean = result.getData();
                mDeatailBean = detailBean;
                //资料基本信息
                LibraryInfoBean infoBean = detailBean.getInfo();
                // The bean is cached before the view is updated, so a buy click triggered from the
                // rendered content already finds mDeatailBean set.
                mView.showContent(infoBean, detailBean.getCouponList());
                //资料明细
                mView.showBottomTab(infoBean.getId(), infoBean.getDetails(), infoBean.getFiles(), infoBean.isBuy());
            }

            @Override
            public void onFail(ApiException e) {
                // The loading view is closed here as well as in onComplete, so a failed request
                // does not leave the indicator showing.
                mView.showErrorData();
                mView.showToastMsg(e.getMessage());
                mView.closeLoadV();
            }

            @Override
            public void onPreRequest() {
                mView.showLoadV();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscribe(d);
            }

            @Override
            public void onComplete() {
                mView.closeLoadV();
            }
        });
    }

    @Override
    public void handleBuyClick() {
        // Requires a finished successful load. Before one, mDeatailBean is null and this
        // dereference throws.
        LibraryInfoBean infoBean = mDeatailBean.getInfo();
        // VIP members are charged vip_price and everyone else price. The shop type passed is
        // always 4, via getShopType(2).
        mView.confirmOrder(mId, getShopType(2), infoBean.isVip() ? infoBean.getVip_price() : infoBean.getPrice());
    }

    @Override
    public void handleBuySuccess(int shopType, int shopId) {
        // Only a success for the item currently shown is applied; events for other ids are
        // ignored. On a match the cached bean is marked bought so later reads agree with the view.
        if (getShopId() == shopId) {
            if (getShopId() == shopId) {
                mDeatailBean.getInfo().setIsBuy(true);
                mView.showBuySuccess(true);
            }
        }
    }
}
