/*
 * Activity that shows one fragment at a time in fl_container: initView adds the subclass's first
 * fragment, and start swaps in another, recording each swap on the back stack under the fragment's
 * class name.
 */
package com.nj.baijiayun.module_common.base;

import android.os.Bundle;
import android.view.WindowManager;

import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.module_common.mvp.BasePresenter;

/**
 * A screen that hosts fragments in R.id.fl_container: createFragment() first, start(..) for the
 * next one (back returns to the one before).
 */
public abstract class BaseAppFragmentActivity<T extends BasePresenter> extends BaseAppActivity<T> {
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only on a fresh start: after recreation the fragment manager restores its fragments
        // itself, and adding again would put a second copy on top.
        if (savedInstanceState == null) {
            // commitNow adds the fragment at once, so it exists before registerListener and
            // initData run; start uses plain commit, which runs later.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, createFragment()).commitNow();
        }
    }

    protected abstract BaseAppFragment createFragment();

    public void start(BaseAppFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    public void setTranslucentBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
