/*
 * Builds loading dialogs for one context: from wraps the context, and each newLoadingDialog call
 * returns a new dialog that is not yet shown and whose text is hidden when msg is null or empty.
 */
package com.nj.baijiayun.module_common.helper;

import android.content.Context;

import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;

public class DialogFactory {
    private final Context context;

    private DialogFactory(Context context) {
        this.context = context;
    }

    public static DialogFactory from(Context context) {
        return new DialogFactory(context);
    }

    public IosLoadingDialog newLoadingDialog(String msg) {
        return new IosLoadingDialog(context).setMessage(msg);
    }
}
