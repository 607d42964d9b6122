package com.nj.baijiayun.module_public.temple;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.nj.baijiayun.basic.utils.EventBusHelper;

/**
 * Reacts to a purchase result. On true it broadcasts the course id on the
 * "course_has_buy_success_by_pay" bus channel and calls the page's "functionInJs" handler with an
 * empty payload. Null and false are ignored.
 */
class CourseBuyObserver implements Observer<Boolean> {
    final BaseAppWebViewFragment fragment;
    final int courseId;

    CourseBuyObserver(BaseAppWebViewFragment fragment, int courseId) {
        this.fragment = fragment;
        this.courseId = courseId;
    }

    @Override
    public void onChanged(@Nullable Boolean aBoolean) {
        if (aBoolean != null && aBoolean) {
            EventBusHelper.get().with("course_has_buy_success_by_pay").postValue(courseId);
            fragment.getWebView().callHandler("functionInJs", "", null);
        }
    }
}
