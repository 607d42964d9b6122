/*
 * Logs every login-state change, null included, and reloads the fragment's page only when the new
 * state is true.
 */
package com.nj.baijiayun.module_public.temple;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.nj.baijiayun.logger.log.Logger;

class LoginStatusObserver implements Observer<Boolean> {
    final BaseAppWebViewFragment fragment;

    LoginStatusObserver(BaseAppWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Boolean aBoolean) {
        Logger.log("LOGIN_STATUS_CHANGE--->" + aBoolean);
        if (aBoolean != null && aBoolean) {
            fragment.loadUrl();
            Logger.log("LOGIN_STATUS_CHANGE");
        }
    }
}
