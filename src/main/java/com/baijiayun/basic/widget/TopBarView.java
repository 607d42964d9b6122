/*
 * Title bar built by inflating a fixed layout into this RelativeLayout and looking up its left
 * icon, centre title, right text, right icon and right container. XML attributes set the title,
 * the right text and an optional layout inflated into the right container. Clicks on the left
 * icon, right text and right icon all go to one OnTitleBarListener, with an action code telling
 * them apart. The listener is read at click time, so it may be set after construction.
 */
package com.baijiayun.basic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.basic.R;

/**
 * Title bar: back icon (action 2), centre title, right text (action 3), right icon (action 4) and
 * an optional right custom layout (attribute tbv_rightCustomView).
 */
public class TopBarView extends RelativeLayout {
    /**
     * Action codes passed to onClicked. They start at 2, and this class sends no other values.
     */
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;
    public static final int ACTION_RIGHT_BUTTON = 4;
    private final ImageView mLeftIv;
    private final TextView mCenterTv;
    private final TextView mRightTv;
    private final ImageView mRightIv;
    private final FrameLayout mRightCustomLayout;
    /**
     * Null unless tbv_rightCustomView names a layout.
     */
    private View mRightCustomView;
    private OnTitleBarListener mListener;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views directly, so the findViewById
        // calls below can find them. The casts require each id to name a view of the cast type.
        LayoutInflater.from(context).inflate(R.layout.basic_layout_top_bar, this);
        mLeftIv = (ImageView) findViewById(R.id.top_bar_left_iv);
        mCenterTv = (TextView) findViewById(R.id.top_bar_center_tv);
        mRightTv = (TextView) findViewById(R.id.top_bar_right_tv);
        mRightIv = (ImageView) findViewById(R.id.top_bar_right_iv);
        mRightCustomLayout = (FrameLayout) findViewById(R.id.top_bar_right_custom);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
        mCenterTv.setText(a.getString(R.styleable.TopBarView_tbv_centerText));
        String rightText = a.getString(R.styleable.TopBarView_tbv_rightText);
        mRightTv.setText(rightText);
        // A missing attribute gives null and hides the right text.
        mRightTv.setVisibility(rightText == null ? GONE : VISIBLE);
        int customLayout = a.getResourceId(R.styleable.TopBarView_tbv_rightCustomView, 0);
        // The custom layout id is read before recycling, because a TypedArray must not be used
        // after recycle.
        a.recycle();
        if (customLayout != 0) {
            // Inflated without attaching so it gets layout params from the container, then added
            // to it.
            mRightCustomView = LayoutInflater.from(context).inflate(customLayout, mRightCustomLayout, false);
            mRightCustomLayout.addView(mRightCustomView);
        }
        mLeftIv.setOnClickListener(click(ACTION_LEFT_BUTTON));
        mRightTv.setOnClickListener(click(ACTION_RIGHT_TEXT));
        mRightIv.setOnClickListener(click(ACTION_RIGHT_BUTTON));
    }

    /**
     * Each listener captures its own action code; the extra argument is always null from this
     * class.
     */
    private OnClickListener click(final int action) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClicked(v, action, null);
                }
            }
        };
    }

    public TextView getCenterTextView() {
        return mCenterTv;
    }

    public TextView getRightTextView() {
        // Getting the right text also makes it visible. No shown method hides it again after
        // construction.
        mRightTv.setVisibility(VISIBLE);
        return mRightTv;
    }

    public ImageView getRightImageButton() {
        return mRightIv;
    }

    public View getRightCustomView() {
        return mRightCustomView;
    }

    public void setListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }
}
