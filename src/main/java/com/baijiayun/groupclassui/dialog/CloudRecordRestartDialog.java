/*
 * Lets the user choose between starting a new cloud recording and continuing the current one. Each
 * button calls the matching callback method, if a callback is set, and then dismisses the dialog
 * in either case.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baijiayun.groupclassui.R;

public class CloudRecordRestartDialog extends BaseDialog {
    private OnCloudRecordDialogListener callback;

    public CloudRecordRestartDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_cloud_record_restart);
        findViewById(R.id.window_cloud_record_new_record).setOnClickListener(view -> {
            if (callback != null) callback.startNewRecord();
            dismiss();
        });
        findViewById(R.id.window_cloud_record_continue_record).setOnClickListener(view -> {
            if (callback != null) callback.continueCurrentRecord();
            dismiss();
        });
    }

    /**
     * Set this before the user taps. With a null callback, both buttons just close the dialog.
     */
    public void setCallback(OnCloudRecordDialogListener callback) {
        this.callback = callback;
    }

    public interface OnCloudRecordDialogListener {
        void startNewRecord();
        void continueCurrentRecord();
    }
}
