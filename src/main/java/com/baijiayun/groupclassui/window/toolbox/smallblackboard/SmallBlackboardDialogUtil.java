/*
 * Shows transient overlays by adding views directly into a caller's root view: a confirm/cancel
 * dialog covering the root, and a corner tip label that can remove itself after a delay. It also
 * builds an unshown text PopupWindow. Each dialog button detaches the overlay from root before it
 * runs the caller's listener. The root must be a ViewGroup: showDialog returns early otherwise,
 * while showTips casts it directly.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.DisplayUtils;

public class SmallBlackboardDialogUtil {

    /**
     * Climbs from the clicked button until its parent is root, so the whole dialog overlay is
     * removed rather than just the button. If the chain reaches a parent that is not a View, the
     * method returns and nothing is removed.
     */
    private static void removeView(View root, View view) {
        // walk up to the direct child of root that contains view
        while (view.getParent() != root) {
            if (!(view.getParent() instanceof View))
                return;

            view = (View) view.getParent();
        }
        if (root instanceof ViewGroup)
            ((ViewGroup) root).removeView(view);
    }

    public static void showDialog(View root, String content, View.OnClickListener confirmListener) {
        showDialog(root, content, confirmListener, null);
    }

    /**
     * Returns the popup without showing it, so the caller picks the anchor and the show call. A
     * background drawable is set together with outside-touchable and focusable so that a touch
     * outside dismisses it.
     */
    static PopupWindow showPopupWindow(View view, String text) {
        PopupWindow popupWindow = new PopupWindow();

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        TextView textView = new TextView(view.getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#ffededee"));

        popupWindow.setContentView(textView);

        return popupWindow;
    }

    /**
     * Passing 0 seconds means the tip stays until the caller removes the returned view.
     */
    public static View showTips(View root, String content) {
        return showTips(root, content, 0);
    }

    /**
     * A root that is not a ViewGroup gets no dialog and no callback. The dialog is added last and
     * sized MATCH_PARENT, so it covers root and draws above root's other children.
     */
    public static void showDialog(View root, String content, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        if (!(root instanceof ViewGroup)) {
            return;
        }

        SmallBlackboardDialogView dialogView = new SmallBlackboardDialogView(root.getContext());
        dialogView.setContent(content)
                .setConfirmListener(view -> {
                    removeView(root, view);
                    if (confirmListener != null) {
                        confirmListener.onClick(view);
                    }
                })
                .setCancelListener(view -> {
                    removeView(root, view);
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                });
        ((ViewGroup) root).addView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param second 传入小于等于0, 会一直显示 tips
     */
    public static View showTips(View root, String text, int second) {
        LinearLayout linearLayout = new LinearLayout(root.getContext());
        linearLayout.setBackgroundColor(ContextCompat.getColor(root.getContext(), R.color.interactive_class_black));
        linearLayout.setGravity(Gravity.CENTER);

        TextView textView = new TextView(root.getContext());
        // The padding is 12dp left and right and 4dp top and bottom.
        int p16 = DisplayUtils.dip2px(root.getContext(), 12);
        int p8 = DisplayUtils.dip2px(root.getContext(), 4);
        textView.setId(R.id.lp_sbb_tip_content_tv);
        textView.setPadding(p16, p8, p16, p8);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(root.getContext(), R.color.interactive_class_white));
        linearLayout.addView(textView);

        // Pins the tip to the top-right corner, 42dp down and 12dp in from the right. These rules
        // take effect only when root is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int p48 = DisplayUtils.dip2px(root.getContext(), 42);
        layoutParams.topMargin = p48;
        layoutParams.rightMargin = p16;
        ((ViewGroup) root).addView(linearLayout, layoutParams);

        // For example, second = 3 posts a removal after 3000 ms on root's handler. Root must be
        // attached, or it has no handler to post to.
        if (second > 0) {
            root.getHandler().postDelayed(() -> ((ViewGroup) root).removeView(linearLayout), second * 1000);
        }

        return linearLayout;
    }
}
