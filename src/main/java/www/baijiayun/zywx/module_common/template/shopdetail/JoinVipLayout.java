/*
 * Shows non-VIP users a row with the saving the VIP price gives, beside a join link whose click
 * handler comes from outside.
 */
package www.baijiayun.zywx.module_common.template.shopdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.basic.utils.PriceUtil;

import www.baijiayun.zywx.module_common.R;

public class JoinVipLayout extends LinearLayout {
    private TextView joinVipTv;
    private TextView joinVipDescTv;

    public JoinVipLayout(Context context) {
        this(context, null);
    }

    public JoinVipLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JoinVipLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.common_layout_join_vip_layout, this);
        setOrientation(LinearLayout.HORIZONTAL);
        joinVipTv = (TextView) findViewById(R.id.tv_join_vip);
        joinVipDescTv = (TextView) findViewById(R.id.tv_join_vip_desc);
    }

    public void setJoinVipClickListener(View.OnClickListener listener) {
        // Only the join text gets the listener, not the whole row.
        joinVipTv.setOnClickListener(listener);
    }

    /**
     * 不是会员显示存在差别价格
     */
    public void showVipDiscount(boolean isVip, int price, int vipPrice) {
        if (isVip)
            setVisibility(GONE);
        else {
            setVisibility(VISIBLE);
            // The saving is price minus vipPrice, formatted by PriceUtil. For example, 100 and 80
            // show getCommonPrice(20).
            joinVipDescTv.setText(getContext().getString(R.string.common_vip_discount_desc, PriceUtil.getCommonPrice(price - vipPrice)));
        }
    }

    /**
     * The name the course page calls showVipDiscount by.
     */
    public void setVipInfo(boolean isVip, int price, int vipPrice) {
        // Takes the same arguments in the same order as showVipDiscount.
        showVipDiscount(isVip, price, vipPrice);
    }
}
