/*
 * Abstract actions a detail screen's presenter must offer: starring the item, fetching share info,
 * and taking a coupon at a given dialog position.
 */
package www.baijiayun.zywx.module_common.template.shopdetail;

import com.baijiayun.basic.bean.CouponBean;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.IBasePresenter;

/**
 * The actions of DetailActivity: star, share, take a coupon.
 */
public abstract class DetailPresenter<V extends DetailView, M extends BaseModel> extends IBasePresenter<V, M> {

    public abstract void handleStar();

    public abstract void getShareInfo();

    public abstract void handleCouponCollect(int position, CouponBean coupon);
}
