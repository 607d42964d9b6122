/*
 * Dialog built from a fixed layout with a title, a message text, a container for a custom view and
 * two button texts. The builder-style setters return this for chaining. The negative button stays
 * hidden until its text is set and always just closes the dialog. With a positive listener set, a
 * positive tap only calls the listener and leaves closing the dialog to it.
 */
package com.baijiayun.basic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.basic.R;

/**
 * A title / message (or custom view) dialog with a positive and an optional negative button. The
 * negative button closes it; the positive one runs its listener, or closes it when there is none.
 */
public class CommonMDDialog extends Dialog {
    private final TextView mTitleTv;
    private final TextView mContentTv;
    private final FrameLayout mCustomLayout;
    private final TextView mPositiveTv;
    private final TextView mNegativeTv;
    private OnPositiveClickListener mPositiveListener;

    public CommonMDDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.basic_dialog_common_md);
        mTitleTv = (TextView) findViewById(R.id.dialog_title_tv);
        mContentTv = (TextView) findViewById(R.id.dialog_content_tv);
        mCustomLayout = (FrameLayout) findViewById(R.id.dialog_custom_layout);
        mPositiveTv = (TextView) findViewById(R.id.dialog_positive_tv);
        mNegativeTv = (TextView) findViewById(R.id.dialog_negative_tv);
        // Hidden by default, so a dialog that never calls setNegativeTxt shows only the positive
        // button.
        mNegativeTv.setVisibility(View.GONE);
        mPositiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener replaces the default close; to close the dialog it must call
                // dismiss itself.
                if (mPositiveListener != null) {
                    mPositiveListener.positiveClick();
                } else {
                    dismiss();
                }
            }
        });
        mNegativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public CommonMDDialog setTitleTxt(int resId) {
        mTitleTv.setText(resId);
        return this;
    }

    public CommonMDDialog setContentTxt(int resId) {
        mContentTv.setText(resId);
        return this;
    }

    public CommonMDDialog setContentTxt(String text) {
        mContentTv.setText(text);
        return this;
    }

    public CommonMDDialog setPositiveTxt(int resId) {
        mPositiveTv.setText(resId);
        return this;
    }

    public CommonMDDialog setNegativeTxt(int resId) {
        mNegativeTv.setText(resId);
        // Setting the text is also what makes the negative button appear.
        mNegativeTv.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonMDDialog setCustomView(View view) {
        // The message text is hidden and any earlier custom view is removed, so the custom view
        // takes the message's place. A later setContentTxt changes the text but does not show it
        // again.
        mContentTv.setVisibility(View.GONE);
        mCustomLayout.removeAllViews();
        mCustomLayout.addView(view);
        return this;
    }

    public CommonMDDialog setOnPositiveClickListener(OnPositiveClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public interface OnPositiveClickListener {
        void positiveClick();
    }
}
