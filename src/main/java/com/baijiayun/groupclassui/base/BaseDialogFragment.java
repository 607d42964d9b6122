/*
 * Builds a dialog fragment in three subclass steps. getLayout names the layout, initView binds the
 * inflated root, and setWindowParams edits the window attributes when the fragment starts.
 * callback holds a chat message callback for subclasses to use.
 */
package com.baijiayun.groupclassui.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;

/**
 * A dialog fragment built from a layout: subclasses name the layout, bind its views and size the
 * window.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected IChatMessageCallback callback;

    public void setChatMsgCallback(IChatMessageCallback callback) {
        this.callback = callback;
    }

    protected abstract int getLayout();

    protected abstract void initView(View rootView);

    protected abstract void setWindowParams(WindowManager.LayoutParams lp);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before content is attached, and getDialog is null
        // when the fragment is not shown as a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The view is not attached to the container here; the fragment adds it itself.
        View rootView = inflater.inflate(getLayout(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists once super.onStart has run; without a dialog or window nothing is
        // changed.
        if (getDialog() == null || getDialog().getWindow() == null) return;
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        setWindowParams(lp);
        // Edits to lp take effect only once they are set back on the window.
        window.setAttributes(lp);
    }

    /**
     * Sets the dialog window's background to a colour resource.
     */
    protected void contentBackgroundColor(int colorRes) {
        // Does nothing when the fragment is detached or has no dialog window.
        if (getDialog() == null || getDialog().getWindow() == null || getContext() == null) return;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), colorRes)));
    }
}
