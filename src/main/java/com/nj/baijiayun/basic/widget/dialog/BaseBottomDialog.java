/*
 * A title-less dialog whose window is pinned to the bottom of the screen.
 */
package com.nj.baijiayun.basic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * A dialog that sits at the bottom of the screen.
 */
public class BaseBottomDialog extends Dialog {
    public BaseBottomDialog(Context context) {
        super(context);
        Window window = getWindow();
        // requestWindowFeature has to run before any content is set, which is why it is called in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) window.setGravity(Gravity.BOTTOM);
    }
}
