/*
 * Defines the MVP contract of a library entry's detail screen on top of the shop-detail template.
 * The model fetches one detail by id. The view gets the entry and its coupons through showContent,
 * the id, details, files and bought flag through showBottomTab, and the result of buying through
 * showBuySuccess. The presenter adds loading by id and handling of the buy click and of a finished
 * purchase.
 */
package com.baijiayun.zywx.module_library.contact;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.CouponBean;
import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.zywx.module_library.bean.LibraryDetailBean;
import com.baijiayun.zywx.module_library.bean.LibraryFileBean;
import com.baijiayun.zywx.module_library.bean.LibraryInfoBean;

import java.util.List;

import www.baijiayun.zywx.module_common.template.shopdetail.ShopDetailPresenter;
import www.baijiayun.zywx.module_common.template.shopdetail.ShopDetailView;

/**
 * Contract of a library entry's detail: info, files and buying.
 */
public interface LibraryDetailContact {
    interface ILibraryDetailModel extends BaseModel {
        /**
         * loginFlag is "1" for a logged-in user, else "0".
         */
        Observable<Result<LibraryDetailBean>> getLibraryDetail(int id, String loginFlag);
    }

    interface ILibraryDetailView extends ShopDetailView {
        void showContent(LibraryInfoBean infoBean, List<CouponBean> coupons);

        void showBottomTab(int id, String details, List<LibraryFileBean> files, boolean isBuy);

        void showBuySuccess(boolean isBuy);
    }

    abstract class ILibraryDetailPresenter extends ShopDetailPresenter<ILibraryDetailView, ILibraryDetailModel> {
        /**
         * Only the id comes in here, so the login flag the model also needs has to be supplied by
         * the presenter.
         */
        public abstract void getLibraryDetail(int id);

        public abstract void handleBuyClick();

        public abstract void handleBuySuccess(int shopType, int shopId);
    }
}
