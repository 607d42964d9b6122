/*
 * Fills the user screen in two steps. The locally stored user is shown at once, then the backend's
 * copy replaces it in UserManager and on the view. When no one is logged in, no request is sent at
 * all.
 */
package com.nj.baijiayun.module_main.mvp.presenter;

import com.nj.baijiayun.module_common.base.BaseResult;
import com.nj.baijiayun.module_common.base.SimpleResultObserver;
import com.nj.baijiayun.module_main.api.MainApi;
import com.nj.baijiayun.module_main.mvp.contract.UserPresenter;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.bean.PublicUserInfoBean;
import com.nj.baijiayun.module_public.helper.UserManager;

import io.reactivex.disposables.Disposable;

/**
 * Shows the logged-in user, refreshed from the backend; nobody logged in shows the login prompt.
 */
public class UserPresenterImpl extends UserPresenter {
    private final MainApi mainApi;
    private final CouponApi couponApi;

    UserPresenterImpl(MainApi mainApi, CouponApi couponApi) {
        this.mainApi = mainApi;
        this.couponApi = couponApi;
    }

    @Override
    public void loadUserInfo() {
        // isLogin needs a stored user whose token is non-null and non-empty.
        if (!UserManager.getInstance().isLogin()) {
            mView.showNotLogin();
            return;
        }
        mView.showUserInfo(UserManager.getInstance().getUserInfo());
        submitRequest(mainApi.getUserInfo(), new SimpleResultObserver<BaseResult<PublicUserInfoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription goes to the base presenter's addSubscribe, so the request is
                // tracked along with the presenter's others.
                addSubscribe(d);
            }

            @Override
            public void onSuccess(BaseResult<PublicUserInfoBean> result) {
                PublicUserInfoBean info = result.getData();
                // A reply without data leaves both the shown and the stored user as they were.
                if (info == null) return;
                // The profile reply may omit the token. Copying the stored one keeps the session,
                // because saving a token-less user would make isLogin false and clear the
                // HttpClient token.
                if (info.getToken() == null) info.setToken(UserManager.getInstance().getUserInfo().getToken());
                UserManager.getInstance().saveUserInfo(info);
                mView.showUserInfo(info);
            }

            @Override
            public void onFailure(Exception error) {
                // A failure only shows a toast; the cached user stays on screen.
                mView.showToastMsg(error.getMessage());
            }
        });
    }
}
