/*
 * Callbacks a detail screen gets from its presenter: share data to hand out, the new star state,
 * the outcome of taking a coupon, and order and change notices.
 */
package www.baijiayun.zywx.module_common.template.shopdetail;

import com.baijiayun.basic.bean.ShareInfo;
import com.baijiayun.basic.mvp.MultiStateView;

/**
 * What DetailActivity shows for its presenter.
 */
public interface DetailView extends MultiStateView {
    void share(ShareInfo data);

    void showStarResult(boolean isStar);

    /**
     * The coupon at position of the coupon dialog: result 1 taken, 0 not.
     */
    void handleCouponCollect(int position, int result);

    void confirmOrder(int shopId, int shopType, int shopPrice);

    /**
     * Tells the opener that something of the item changed (its star).
     */
    void postResult();
}
