/*
 * Sends the star, share and coupon requests of a detail screen through the common API service and
 * reports the results to the view. Every request uses the inner Observer, which registers its
 * subscription with the presenter and turns any failure into a toast with the error message. Each
 * action overrides only onSuccess, except coupon taking, which also overrides onFail to report a
 * result of 0 after that toast. getStarType and getShopId are read again each time a request is
 * built.
 */
package www.baijiayun.zywx.module_common.template.shopdetail;

import com.baijiayun.basic.bean.CouponBean;
import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.bean.ShareInfo;
import com.baijiayun.basic.libwapper.http.HttpManager;
import com.baijiayun.basic.libwapper.http.exception.ApiException;
import com.baijiayun.basic.libwapper.http.observer.BaseObserver;
import com.baijiayun.basic.mvp.BaseModel;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import www.baijiayun.zywx.module_common.api.CommonApiService;

/**
 * Star, share and coupon of a shop item; subclasses say which item (getShopId) and of which kinds
 * (getStarType, getShopType).
 */
public abstract class ShopDetailPresenter<V extends ShopDetailView, M extends BaseModel> extends DetailPresenter<V, M> {

    protected abstract int getStarType();

    public abstract int getShopType(int type);

    protected abstract int getShopId();

    /**
     * Looked up from HttpManager on every request rather than kept in a field.
     */
    private CommonApiService api() {
        return HttpManager.newInstance().getService(CommonApiService.class);
    }

    @Override
    public void handleStar() {
        HttpManager.newInstance().commonRequest(api().collect(getStarType(), getShopId()), new Observer<Result<JsonObject>>() {
            @Override
            public void onSuccess(Result<JsonObject> result) {
                JsonObject data = result.getData();
                // The star counts as on only when the data has is_collect equal to 1; null data or
                // a missing field read as off. postResult follows every successful toggle,
                // whatever the new state is.
                mView.showStarResult(data != null && data.has("is_collect") && data.get("is_collect").getAsInt() == 1);
                mView.postResult();
            }
        });
    }

    @Override
    public void getShareInfo() {
        // Uses the same type as starring and sends the id as a string.
        HttpManager.newInstance().commonRequest(api().getShareInfo(getStarType(), String.valueOf(getShopId())), new Observer<Result<ShareInfo>>() {
            @Override
            public void onSuccess(Result<ShareInfo> result) {
                mView.share(result.getData());
            }
        });
    }

    @Override
    public void handleCouponCollect(final int position, CouponBean coupon) {
        HttpManager.newInstance().commonRequest(api().getCoupon(coupon.getId()), new Observer<Result<CouponBean>>() {
            @Override
            public void onSuccess(Result<CouponBean> result) {
                // Reports 1 without reading the response; any success counts as taken.
                mView.handleCouponCollect(position, 1);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                mView.handleCouponCollect(position, 0);
            }
        });
    }

    /**
     * An inner class, so it can reach the presenter's mView and addSubscribe.
     */
    private abstract class Observer<T extends Result> extends BaseObserver<T> {
        @Override
        public void onSubscribe(Disposable d) {
            addSubscribe(d);
        }

        @Override
        public void onFail(ApiException e) {
            mView.showToastMsg(e.getMessage());
        }

        @Override
        public void onComplete() {
        }
    }
}
