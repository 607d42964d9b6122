/*
 * A full-size RelativeLayout that builds a dialog in code: a fixed 320x160dp panel centered inside
 * it, holding a centered message with a cancel button and a confirm button side by side below it.
 * The fluent setters return the same instance, so content and listeners can be chained right after
 * construction and before the view is added.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.DisplayUtils;

class SmallBlackboardDialogView extends RelativeLayout {

    private TextView contentText;
    private Button confirmButton;
    private Button cancelButton;

    SmallBlackboardDialogView(Context context) {
        this(context, null);
    }

    SmallBlackboardDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels here, so the message and buttons exist before any setter runs.
     */
    SmallBlackboardDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Consumes every touch that reaches the overlay, including touches outside the panel. Views
     * behind the dialog therefore cannot be tapped while it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void buildLayout() {
        RelativeLayout contentView = new RelativeLayout(getContext());
        contentView.setGravity(Gravity.CENTER);
        contentView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_small_blackboard_window));

        contentText = new TextView(getContext());
        confirmButton = new Button(getContext());
        cancelButton = new Button(getContext());

        confirmButton.setText(R.string.interactive_class_confirm);
        cancelButton.setText(R.string.interactive_class_cancel);

        confirmButton.setTextSize(12);
        cancelButton.setTextSize(12);

        confirmButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_btn_ripple_blue));
        cancelButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_btn_ripple_transparent));

        contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.interactive_class_white));
        confirmButton.setTextColor(ContextCompat.getColor(getContext(), R.color.interactive_class_white));
        cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.interactive_class_white));

        contentText.setGravity(Gravity.CENTER);

        // The message needs an id because the button row is placed BELOW it. generateViewId exists
        // only from API 17, so older devices use a fixed resource id instead.
        if (Build.VERSION.SDK_INT >= 17) {
            contentText.setId(View.generateViewId());
        } else {
            contentText.setId(R.id.lp_group_class_view_id);
        }

        contentView.addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Each button is 96x40dp. Cancel is added first, and confirm follows with a 24dp left
        // margin, so confirm sits to the right of cancel.
        LayoutParams layoutParams = new LayoutParams(DisplayUtils.dip2px(getContext(), 96), DisplayUtils.dip2px(getContext(), 40));
        buttonLayout.addView(cancelButton, layoutParams);

        layoutParams = new LayoutParams(DisplayUtils.dip2px(getContext(), 96), DisplayUtils.dip2px(getContext(), 40));
        layoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 24);
        buttonLayout.addView(confirmButton, layoutParams);

        // Centers the button row horizontally, 16dp below the message.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, contentText.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = DisplayUtils.dip2px(getContext(), 16);
        contentView.addView(buttonLayout, layoutParams);

        layoutParams = new LayoutParams(DisplayUtils.dip2px(getContext(), 320), DisplayUtils.dip2px(getContext(), 160));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(contentView, layoutParams);
    }

    SmallBlackboardDialogView setContent(String text) {
        contentText.setText(text);
        return this;
    }

    /**
     * Replaces any listener the button already had, so calling this again overrides the earlier
     * callback.
     */
    SmallBlackboardDialogView setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
        return this;
    }

    SmallBlackboardDialogView setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        return this;
    }
}
