/*
 * Builds a title-less scrolling dialog whose rows are created in code from a coupon list.
 * setCoupons rebuilds every row and stores each row's button in mButtons at the same index as its
 * coupon in mCoupons, so one position means the same row in both lists, and showState reads both
 * by that index. A click only forwards to the listener. The row changes once the caller passes the
 * outcome back to updateCollectState.
 */
package www.baijiayun.zywx.module_common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baijiayun.basic.bean.CouponBean;
import com.baijiayun.basic.utils.DensityUtil;
import com.baijiayun.basic.utils.PriceUtil;

import java.util.ArrayList;
import java.util.List;

import www.baijiayun.zywx.module_common.R;

/**
 * The coupons of a product, one row each with its amount and a take button (taken ones say so).
 */
public class CollectCouponDialog extends Dialog {
    private final LinearLayout mListLayout;
    /**
     * Parallel to mCoupons: the button at index i belongs to the coupon at index i. setCoupons
     * clears and refills the two together.
     */
    private final List<TextView> mButtons = new ArrayList<>();
    /**
     * Holds the caller's list reference itself, so updateCollectState marks taken coupons in that
     * same list.
     */
    private List<CouponBean> mCoupons = new ArrayList<>();
    private OnCollectListener mListener;

    public CollectCouponDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScrollView scrollView = new ScrollView(context);
        mListLayout = new LinearLayout(context);
        mListLayout.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtil.dp2px(15);
        mListLayout.setPadding(pad, pad, pad, pad);
        scrollView.addView(mListLayout);
        setContentView(scrollView);
    }

    public CollectCouponDialog setCoupons(List<CouponBean> coupons) {
        // Null becomes an empty list, which leaves the dialog with no rows.
        mCoupons = coupons == null ? new ArrayList<CouponBean>() : coupons;
        mListLayout.removeAllViews();
        mButtons.clear();
        for (int i = 0; i < mCoupons.size(); i++) {
            // Final copies let the click listener report this row's own index and coupon.
            final int position = i;
            final CouponBean coupon = mCoupons.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView amount = new TextView(getContext());
            amount.setText(getContext().getString(R.string.common_coupon_desc, PriceUtil.getYuanPrice(coupon.getAccount())));
            // Zero width with weight 1 lets the amount fill whatever space the button leaves.
            row.addView(amount, new LinearLayout.LayoutParams(0, DensityUtil.dp2px(44), 1));
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click does nothing when the coupon is already taken or no listener is set;
                    // a taken coupon's button is also disabled.
                    if (mListener != null && coupon.getIs_get() != 1) {
                        mListener.onCollect(position, coupon);
                    }
                }
            });
            row.addView(button);
            mButtons.add(button);
            // Runs after mButtons.add, so the button for this position already exists.
            showState(position);
            mListLayout.addView(row);
        }
        return this;
    }

    public CollectCouponDialog setOnCollectListener(OnCollectListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * result 1: the coupon at position was taken.
     */
    public void updateCollectState(int position, int result) {
        // Positions outside the current list are ignored, so a reply for a row that no longer
        // exists changes nothing.
        if (position < 0 || position >= mCoupons.size()) {
            return;
        }
        // A result of 0 leaves is_get as it was but still redraws the row.
        if (result == 1) {
            mCoupons.get(position).setIs_get(1);
        }
        showState(position);
    }

    private void showState(int position) {
        boolean taken = mCoupons.get(position).getIs_get() == 1;
        TextView button = mButtons.get(position);
        button.setText(taken ? R.string.common_coupon_taken : R.string.common_coupon_take);
        button.setEnabled(!taken);
    }

    public interface OnCollectListener {
        void onCollect(int position, CouponBean data);
    }
}
