/*
 * Passes the two choices of the cloud record restart dialog to the window's presenter: continue
 * the current recording, or start a new one once the server has prepared it.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.groupclassui.dialog.CloudRecordRestartDialog;

class BottomMenuRestartListener implements CloudRecordRestartDialog.OnCloudRecordDialogListener {
    final BottomMenuWindow window;

    BottomMenuRestartListener(BottomMenuWindow bottomMenuWindow) {
        window = bottomMenuWindow;
    }

    @Override
    public void continueCurrentRecord() {
        window.presenter.continueCloudRecord();
    }

    @Override
    public void startNewRecord() {
        window.presenter.startNewCloudRecord();
    }
}
