/*
 * Document layer that adds nothing at init and, on destroy, runs the base cleanup first and then
 * disposes its full-screen-off subscription through RxUtil.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baijiayun.groupclassui.util.RxUtil;

import io.reactivex.disposables.Disposable;

public class DocumentLayer extends BaseLayer {

    private Disposable disposableOfFullScreenOff;

    public DocumentLayer(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtil.dispose(disposableOfFullScreenOff);
    }
}
