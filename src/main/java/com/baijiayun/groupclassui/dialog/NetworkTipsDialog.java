/*
 * Shows a network message, passed to the constructor, with a single confirm button.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;

public class NetworkTipsDialog extends BaseDialog {
    private String tips;
    private OnConfirmListener onConfirmListener;

    public NetworkTipsDialog(@NonNull Context context, String tips) {
        super(context);
        this.tips = tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_network_tips);
        ((TextView)findViewById(R.id.window_network_tips_text)).setText(tips);
        // The button only notifies the listener and does not dismiss, so the listener decides
        // whether the dialog closes. Without a listener the button does nothing.
        findViewById(R.id.window_network_tips_btn).setOnClickListener((v) -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
