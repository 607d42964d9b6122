/*
 * Switches a FrameLayout between one content child and four status children: a progress spinner,
 * and centred texts for empty, error and no network. Only the chosen child is visible and every
 * other child is GONE. The content child is either the first child from the layout XML or one
 * inflated by setContentViewResId. Each status child is created on its first request, appended
 * after the content and then reused. The error and no-network texts forward taps to whatever retry
 * listener is set at tap time, so setOnRetryClickListener may be called before or after they
 * exist.
 */
package com.baijiayun.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiayun.basic.R;

/**
 * Shows one of: the content, loading, empty, error or no-network. Tapping the error or
 * no-network view runs the retry listener.
 */
public class MultipleStatusView extends FrameLayout {
    /**
     * Codes recorded by the show methods and returned by getViewStatus.
     */
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;
    private View mContentView;
    private View mLoadingView;
    private TextView mEmptyView;
    private TextView mErrorView;
    private TextView mNoNetworkView;
    private OnClickListener mOnRetryClickListener;
    /**
     * Stays -1 until the first show call, and until then this view hides no children.
     */
    private int mViewStatus = -1;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the content layout into this view now.
     */
    public void setContentViewResId(int layoutResId) {
        // Removing the old content first keeps a single content child. The new one goes to index
        // 0, behind any status views already added, which are drawn later and so on top.
        if (mContentView != null) {
            removeView(mContentView);
        }
        // With attachToRoot false the inflated root itself is returned, with layout params built
        // for this FrameLayout, so it can be added at a chosen index.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        addView(mContentView, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first XML child becomes the content only if setContentViewResId has not already set
        // one.
        if (mContentView == null && getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        mOnRetryClickListener = listener;
    }

    public int getViewStatus() {
        return mViewStatus;
    }

    public void showContent() {
        // If no content view was ever set, target is null and every child is hidden.
        show(STATUS_CONTENT, mContentView);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            ProgressBar bar = new ProgressBar(getContext());
            mLoadingView = bar;
            // Centred and wrap-sized so the spinner does not stretch over the whole view.
            addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(STATUS_LOADING, mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = statusText(R.string.basic_status_empty, false);
        }
        show(STATUS_EMPTY, mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = statusText(R.string.basic_status_error, true);
        }
        show(STATUS_ERROR, mErrorView);
    }

    public void showNoNetwork() {
        if (mNoNetworkView == null) {
            mNoNetworkView = statusText(R.string.basic_status_no_network, true);
        }
        show(STATUS_NO_NETWORK, mNoNetworkView);
    }

    /**
     * Builds a full-size centred text, adds it as a child and wires taps only when retry is true.
     * The click handler reads mOnRetryClickListener on every tap instead of capturing it, so a
     * listener set later still applies and a null one makes the tap do nothing.
     */
    private TextView statusText(int textRes, boolean retry) {
        TextView tv = new TextView(getContext());
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        if (retry) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRetryClickListener != null) {
                        mOnRetryClickListener.onClick(v);
                    }
                }
            });
        }
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    private void show(int status, View target) {
        mViewStatus = status;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Status views stay attached once created, so switching is done by visibility alone.
            // GONE also takes the hidden children out of layout.
            child.setVisibility(child == target ? VISIBLE : GONE);
        }
    }
}
