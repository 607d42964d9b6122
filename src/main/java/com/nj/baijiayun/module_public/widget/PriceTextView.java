/*
 * Shows a price as formatted text plus a price icon loaded from PublicConfig's icon address.
 * showPrice renders a zero price as a green free label with no icon. Otherwise it applies the
 * price style and formatted text, then starts an icon load whose PriceDrawableTarget sets a left
 * compound drawable. setPriceWithSymbol instead marks the symbol with "¥" and lets
 * PriceImageTarget swap that marker for the icon inside the text.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.nj.baijiayun.imageloader.loader.ImageLoader;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.utils.FormatUtil;
import com.nj.baijiayun.module_public.utils.PriceUtil;
import com.nj.baijiayun.module_public.utils.PublicConfig;

/**
 * 金额格式化 控件
 */

public class PriceTextView extends android.support.v7.widget.AppCompatTextView {
    public PriceTextView(Context context) {
        this(context, null);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showPrice(String price, int iconDrawablePadding) {
        // A price that parses to 0 shows the 13 sp green free label. The compound drawables are
        // cleared so that an icon from an earlier price does not remain.
        if (PriceUtil.parsePrice(price) == 0) {
            setText("免费");
            setTextSize(13);
            setTextColor(Color.parseColor("#FF46BB36"));
            setCompoundDrawables(null, null, null, null);
            return;
        }


        setTextSize(18);
        setTextColor(ContextCompat.getColor(getContext(), R.color.public_price));

        String formatPrice = PriceUtil.formatPrice(price);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(FormatUtil.formatPriceText(formatPrice));

        setText(spannableString);
        loadPriceIcon();
    }

    public void setPrice(String price) {
        showPrice(price, 12);
    }

    /**
     * Keeps the view's current size and color and has no zero-price branch, so every price goes
     * through the formatter and gets the icon.
     */
    public void setPriceDefaultAttr(String price) {
        String formatPrice = PriceUtil.formatPrice(price);
        setText(FormatUtil.formatPriceText(formatPrice));
        loadPriceIcon();
    }

    public void setPriceWithSymbol(String price, String symbol) {
        if (price == null) {
            return;
        }
        String priceSymbol = PublicConfig.getInstance().getPriceIco();

        // the inserted "¥" is later replaced by the loaded price icon
        price = price.replace(symbol, "¥" + symbol);
        ImageLoader.with(getContext())
                .asBitmap()
                .load(priceSymbol)
                .into(new PriceImageTarget(this, price));
    }

    private void loadPriceIcon() {
        ImageLoader.with(getContext())
                .asBitmap()
                .load(PublicConfig.getInstance().getPriceIco())
                .into(new PriceDrawableTarget(this));
    }

    /**
     * Package-private helper that both targets use to wrap a loaded bitmap with this view's
     * resources.
     */
    Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(getContext().getResources(), bitmap);
    }
}
