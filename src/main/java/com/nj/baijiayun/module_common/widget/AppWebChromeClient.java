/*
 * WebChromeClient that hands the page's file requests to an OnFileChooserListener when one is set,
 * passing on the page's callback and its accepted MIME types.
 */
package com.nj.baijiayun.module_common.widget;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Hands the page's file pick requests (<input type="file">) to the listener.
 */
public class AppWebChromeClient extends WebChromeClient {
    private OnFileChooserListener fileChooserListener;

    public void setFileChooserListener(OnFileChooserListener fileChooserListener) {
        this.fileChooserListener = fileChooserListener;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     android.webkit.WebChromeClient.FileChooserParams params) {
        // With no listener the request is declined by returning false; returning true means the
        // callback will be answered, so the listener must always call onReceiveValue, even with
        // null.
        if (fileChooserListener == null) return false;
        // When params is null the listener gets null accept types, and FileChooserUtils then asks
        // for any file type.
        fileChooserListener.onFileChooser(filePathCallback, params == null ? null : params.getAcceptTypes());
        return true;
    }

    public interface OnFileChooserListener {
        void onFileChooser(ValueCallback<Uri[]> filePathCallback, String[] acceptTypes);
    }
}
