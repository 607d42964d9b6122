/*
 * Frame layout that shows a room background image loaded from a URL. It creates a full-size,
 * center-cropped ImageView the first time a URL is set.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class RoomBackgroundContainer extends FrameLayout {
    private ImageView ivBg;

    public RoomBackgroundContainer(@NonNull Context context) {
        this(context, null);
    }

    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setBgUrl(String url) {
        // A null or empty URL leaves any existing background as it is.
        if (TextUtils.isEmpty(url)) return;
        // The image view is created once and added once, so repeated calls reuse it and only load
        // the new URL.
        if (ivBg == null)ivBg = new ImageView(getContext());
        ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (ivBg.getParent() == null) addView(ivBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Loading through the application context ties the Glide request to the app's lifetime,
        // not to the hosting activity's lifetime.
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .into(ivBg);
    }
}
