/*
 * Shows a price and a VIP price side by side and swaps a figure for a free label when it is zero.
 * Each view's visibility depends only on whether the two prices are zero.
 */
package www.baijiayun.zywx.module_common.template.shopdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.basic.utils.PriceUtil;

import www.baijiayun.zywx.module_common.R;

public class PriceLayout extends LinearLayout {
    private TextView priceTv;
    private TextView priceFreeTv;
    private TextView vipPriceTv;
    private TextView priceSymbolTv;
    private TextView vipLogoTv;
    private TextView vipPriceFreeTv;

    public PriceLayout(Context context) {
        this(context, null);
    }

    public PriceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.common_layout_price_layout, this);
        setOrientation(HORIZONTAL);
        priceTv = (TextView) findViewById(R.id.tv_price);
        priceFreeTv = (TextView) findViewById(R.id.tv_price_free);
        priceSymbolTv = (TextView) findViewById(R.id.tv_price_symbol);
        vipLogoTv = (TextView) findViewById(R.id.tv_vip_logo);
        vipPriceTv = (TextView) findViewById(R.id.tv_vip_price);
        vipPriceFreeTv = (TextView) findViewById(R.id.tv_vip_price_free);
    }

    /**
     * @param price    课程或者套餐价格
     * @param vipPrice 课程或者套餐会员价格
     */
    public void updatePrice(int price, int vipPrice) {
        boolean isFree = price == 0;
        boolean isVipFree = vipPrice == 0;
        // There are three cases. Price 0 shows only the free label. Price above 0 with vipPrice 0
        // shows the symbol, the price, the VIP logo and the VIP free label. Two non-zero prices
        // show the symbol, the price, the VIP logo and the formatted VIP price.
        priceTv.setVisibility(isFree ? GONE : VISIBLE);
        priceSymbolTv.setVisibility(isFree ? GONE : VISIBLE);
        priceFreeTv.setVisibility(isFree ? VISIBLE : GONE);
        // & and | are the non-short-circuit boolean forms and give the same results as && and ||
        // here.
        vipPriceFreeTv.setVisibility((!isFree) & isVipFree ? VISIBLE : GONE);
        vipPriceTv.setVisibility(isFree | isVipFree ? GONE : VISIBLE);
        vipLogoTv.setVisibility(isFree ? GONE : VISIBLE);
        // Both texts are set even when their views are hidden, so each field holds the latest
        // price.
        priceTv.setText(PriceUtil.getCommonPrice(price));
        vipPriceTv.setText(getContext().getString(R.string.common_price_format, PriceUtil.getCommonPrice(vipPrice)));
    }

}
