/*
 * Web view class for the app that adds only the two usual constructors to BridgeWebView, so it can
 * be created in code or inflated from XML.
 */
package com.nj.baijiayun.module_common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The app's web view: a JS bridge web view.
 */
public class AppWebView extends BridgeWebView {
    public AppWebView(Context context) {
        super(context);
    }

    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
