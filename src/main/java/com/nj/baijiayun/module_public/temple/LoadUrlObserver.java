package com.nj.baijiayun.module_public.temple;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

/**
 * Reloads the fragment's page when it receives true; null and false are ignored.
 */
class LoadUrlObserver implements Observer<Boolean> {
    final BaseAppWebViewFragment fragment;

    LoadUrlObserver(BaseAppWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Boolean aBoolean) {
        if (aBoolean != null && aBoolean) {
            fragment.loadUrl();
        }
    }
}
