/*
 * Dialog built wholly in code: a centred vertical LinearLayout holding a ProgressBar and a message
 * TextView that stays hidden until setMessage gives it text.
 */
package com.nj.baijiayun.module_common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small centred spinner with an optional message.
 */
public class IosLoadingDialog extends Dialog {
    private final TextView messageView;

    public IosLoadingDialog(Context context) {
        super(context);
        // This has to come before setContentView, because requesting a window feature after
        // content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp turned into pixels by screen density, for example 32 px at density 2.0; the cast
        // truncates any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        layout.addView(messageView);
        setContentView(layout);
        // A touch outside the dialog does not close it; back still can, because cancelable stays
        // at its default.
        setCanceledOnTouchOutside(false);
    }

    public IosLoadingDialog setMessage(String msg) {
        messageView.setText(msg);
        // A null or empty message hides the text, so only the spinner shows; returning this lets
        // calls be chained.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }
}
