/*
 * Layout that covers its own children with a full-size status TextView, added on first use.
 * showContent hides that text and shows every other child; showEmpty and showError hide the
 * children and show the matching string. Only the error text takes taps, and only when a retry
 * listener is set.
 */
package com.nj.baijiayun.module_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nj.baijiayun.module_common.R;

/**
 * Shows its content, or instead an empty or an error text; tapping the error text retries.
 */
public class MultipleStatusView extends FrameLayout {
    private TextView statusView;
    private View.OnClickListener retryListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    public void showContent() {
        setStatus(null, false);
    }

    public void showEmpty() {
        setStatus(getContext().getString(R.string.common_no_data), false);
    }

    public void showError() {
        setStatus(getContext().getString(R.string.common_load_error_retry), true);
    }

    /**
     * False until a status has first been set, since the text view does not exist before that.
     */
    public boolean isShowingStatus() {
        return statusView != null && statusView.getVisibility() == VISIBLE;
    }

    public CharSequence getStatusText() {
        return statusView == null ? null : statusView.getText();
    }

    private void setStatus(String text, boolean retry) {
        // Created once and added as a full-size child; later calls reuse it.
        if (statusView == null) {
            statusView = new TextView(getContext());
            statusView.setId(R.id.common_status_text);
            statusView.setGravity(Gravity.CENTER);
            statusView.setBackgroundColor(0xFFFFFFFF);
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every other child is made visible for content and gone otherwise, which overrides
            // any visibility it set itself.
            if (child != statusView) child.setVisibility(text == null ? VISIBLE : GONE);
        }
        statusView.setVisibility(text == null ? GONE : VISIBLE);
        statusView.setText(text);
        // Whether a tap listener is installed depends on retryListener when showError runs, so a
        // listener set afterwards only takes effect on the next showError; a tap switches back to
        // content before calling it.
        statusView.setOnClickListener(retry && retryListener != null ? v -> {
            showContent();
            retryListener.onClick(v);
        } : null);
    }
}
