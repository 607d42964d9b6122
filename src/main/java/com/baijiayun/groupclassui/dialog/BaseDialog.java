/*
 * Base class for the full-screen dialogs. It opens with a translucent, title-less full-screen
 * theme, hides the system bottom navigation, and puts a blur view behind the dialog's own content.
 * Every subclass shown calls super.onCreate first and then sets its layout.
 */
package com.baijiayun.groupclassui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.Window;

import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.widget.GaussianBlurView;

/**
 * 全屏 Dialog 基类
 * 主要用来实现高斯模糊
 */
public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        // 沉浸式
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        // Any exception thrown while dismissing is swallowed, so callers can dismiss without
        // guarding.
        try {
            super.dismiss();
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window == null) return;
        Utils.hideBottomUIMenu(window);
        GaussianBlurView view = new GaussianBlurView(getContext());
        // addView appends the blur view last, so child 0 is still the original decor content.
        // Bringing that child to the front draws it above the blur.
        ViewGroup dialogBackgroundLayout = (ViewGroup) window.getDecorView().getRootView();
        dialogBackgroundLayout.addView(view);
        dialogBackgroundLayout.getChildAt(0).bringToFront();
    }
}
