/*
 * A compound row that inflates its own layout, taking a title and icon from XML attributes.
 * Clicking anywhere on the row passes the stored jumpPath and the view to the registered listener.
 */
package com.baijiayun.zywx.module_main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.zywx.module_main.R;

public class UserItemView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    private String mTitle;
    private Drawable mIcon;
    private String jumpPath;

    private OnItemClickListener mListener;

    public UserItemView(Context context) {
        this(context, null);
    }

    public UserItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int[] attrId = R.styleable.Main_UserItemView;
        // The attributes are read into fields before init() so that init can apply them to the
        // inflated children; the TypedArray is recycled in finally even if reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, attrId, 0, 0);

        try {
            mTitle = a.getString(R.styleable.Main_UserItemView_main_user_item_title);
            mIcon = a.getDrawable(R.styleable.Main_UserItemView_main_user_item_icon);
        } finally {
            a.recycle();
        }

        init();
    }

    private void init() {
        // Inflates the row layout with this view as the parent, so iv_attr_icon and tv_attr_text
        // can be found among its children.
        inflate(getContext(), R.layout.main_usermain_item, this);
        imageView = (ImageView) findViewById(R.id.iv_attr_icon);
        textView = (TextView) findViewById(R.id.tv_attr_text);
        textView.setText(mTitle);

        // With no icon attribute, the layout's own image is left in place.
        if (mIcon != null) {
            imageView.setImageDrawable(mIcon);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null ) {
                    // Sends whatever jumpPath holds at click time, which is null until setJumpPath
                    // is called.
                    mListener.onItemClick(jumpPath, view);
                }
            }
        });
    }

    /**
     * Replaces the icon set from XML; safe to call any time after construction, since init has
     * already found imageView.
     */
    public void setImageResource(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
    }

    /**
     * Receives the row's jump path and the clicked view.
     */
    public interface OnItemClickListener {
        void onItemClick(String jumpPath, View view);
    }
}
