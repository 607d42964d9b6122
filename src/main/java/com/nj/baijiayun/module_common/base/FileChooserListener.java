/*
 * Sends the page's file request to a system picker: it keeps the page's callback on the fragment,
 * then starts the pick intent under the fragment's request code.
 */
package com.nj.baijiayun.module_common.base;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.nj.baijiayun.module_common.widget.AppWebChromeClient;
import com.nj.baijiayun.module_common.widget.FileChooserUtils;

/**
 * Opens the file picker for the page; the pick comes back in the fragment's onActivityResult.
 */
class FileChooserListener implements AppWebChromeClient.OnFileChooserListener {
    final BaseWebViewFragment fragment;

    FileChooserListener(BaseWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback, String[] acceptTypes) {
        // Stored before the picker starts; a second request made before the first is answered
        // overwrites the earlier callback.
        fragment.filePathCallback = filePathCallback;
        fragment.startActivityForResult(FileChooserUtils.createPickIntent(acceptTypes), BaseWebViewFragment.fileChooserRequestCode);
    }
}
