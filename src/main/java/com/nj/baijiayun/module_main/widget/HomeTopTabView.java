/*
 * Builds a vertical, centred tab entirely in code, with no layout file: a 36 by 36 dp icon above a
 * wrapped, centred label, drawn over the normal tab background. Callers set the icon and label
 * from resource ids and attach a click callback.
 */
package com.nj.baijiayun.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nj.baijiayun.basic.utils.DensityUtils;
import com.nj.baijiayun.module_main.R;

/**
 * One entry of the home page's tab row: an icon above a label.
 */
public class HomeTopTabView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public HomeTopTabView(Context context) {
        // Forwards null attributes, so both constructors build the same two children.
        this(context, null);
    }

    public HomeTopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.main_shap_home_top_tab_normal);
        imageView = new ImageView(context);
        // dpToPx turns the 36 dp size into pixels for the current screen density.
        addView(imageView, new LayoutParams(DensityUtils.dpToPx(36), DensityUtils.dpToPx(36)));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImgRes(int res) {
        imageView.setImageResource(res);
    }

    public void setTextResId(int res) {
        textView.setText(res);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setClickCallBack(ClickCallBack callBack) {
        // Each call replaces any earlier click listener on the tab. A null callBack is only
        // dereferenced when the tab is clicked, and it then throws.
        setOnClickListener(v -> callBack.onClick());
    }

    public interface ClickCallBack {
        void onClick();
    }
}
