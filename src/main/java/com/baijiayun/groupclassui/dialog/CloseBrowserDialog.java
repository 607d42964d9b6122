/*
 * Asks the user to confirm closing a browser view. The close icon and cancel button just dismiss.
 * The close button only notifies the listener and leaves the dialog open, so the listener must
 * dismiss it if needed.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baijiayun.groupclassui.R;

public class CloseBrowserDialog extends BaseDialog {
    private OnCloseListener onCloseListener;

    public CloseBrowserDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_close_browser);
        findViewById(R.id.window_close_browser_iv_close).setOnClickListener((v) -> dismiss());
        // With no listener set, this button does nothing.
        findViewById(R.id.window_close_browser_btn_close).setOnClickListener((v) -> {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        });
        findViewById(R.id.window_close_browser_btn_cancel).setOnClickListener((v) -> dismiss());
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
