/*
 * Shows up to three coupon labels in a horizontal row after the first child of its inflated
 * layout. Taps on the coupon image are reported along with the last coupon list the row displayed.
 * The row is hidden when the price to pay is zero or when there are no coupons. Each update first
 * removes the labels added last time, using the stored list to know how many there were.
 */
package www.baijiayun.zywx.module_common.template.shopdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.basic.bean.CouponBean;
import com.baijiayun.basic.utils.DensityUtil;
import com.baijiayun.basic.utils.PriceUtil;

import java.util.List;

import www.baijiayun.zywx.module_common.R;

public class CouponLayout extends LinearLayout {
    private ImageView couponImg;
    private List<CouponBean> coupons;
    /**
     * Null until set, and image taps are ignored while it is null.
     */
    private CouponClickListener couponClickListener;

    public CouponLayout(Context context) {
        this(context, null);
    }

    public CouponLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.common_layout_coupon_layout, this);
        setOrientation(HORIZONTAL);
        couponImg = (ImageView) findViewById(R.id.coupon_img);
        couponImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponClickListener != null) {
                    // Passes the list stored by the last update that had coupons to show, or null
                    // before any such update.
                    couponClickListener.onCouponImgClick(coupons);
                }
            }
        });
    }

    /**
     * 展示优惠卷
     */
    public void updateCoupons(List<CouponBean> coupons, int price, int vipPrice, boolean isVip) {
        // 实际支付不为0才显示优惠卷信息
        if (price == 0 || (isVip && vipPrice == 0)) {
            // Returning here leaves the stored list and its labels in place, so a later update
            // still removes them.
            setVisibility(GONE);
            return;
        }
        if (coupons == null || coupons.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (this.coupons != null) {
                // at most 3 coupon views were added last time
                int addedCount = Math.min(this.coupons.size(), 3);
                // The labels sit at indices 1 to n, so removing at index 1 n times clears them.
                // For example, five stored coupons mean three labels and three removals.
                for (int i = 0; i < addedCount; i++) {
                    removeViewAt(1);
                }
            }
            this.coupons = coupons;
            // maxSize is the last coupon index to show, so 2 coupons give 1 and 5 give 2. Counting
            // down while inserting at index 1 leaves the labels in list order, with coupon 0 right
            // after the first child.
            int maxSize = coupons.size() < 3 ? coupons.size() - 1 : 2;
            for (int i = maxSize; i >= 0; i--) {
                TextView tv = new TextView(getContext());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.leftMargin = DensityUtil.dp2px(10);
                param.gravity = Gravity.CENTER_VERTICAL;
                tv.setBackgroundResource(R.drawable.common_coupon_bg);
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.main_text_color_red));
                tv.setTextSize(12);
                tv.setGravity(Gravity.CENTER);
                tv.setText(getContext().getString(R.string
                        .common_coupon_desc, PriceUtil.getYuanPrice(coupons.get(i).getAccount())));
                addView(tv, 1, param);
            }
        }
    }

    /**
     * The name the course page calls updateCoupons by.
     */
    public void setCouponData(List<CouponBean> coupons, int price, int vipPrice, boolean isVip) {
        updateCoupons(coupons, price, vipPrice, isVip);
    }

    public interface CouponClickListener {
        void onCouponImgClick(List<CouponBean> data);
    }

    public void setCouponImgClickListener(CouponClickListener couponClickListener) {
        this.couponClickListener = couponClickListener;
    }
}
