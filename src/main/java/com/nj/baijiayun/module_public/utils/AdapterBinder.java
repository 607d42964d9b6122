/*
 * Observes the purchase bus event for as long as owner's lifecycle allows and marks the matching
 * PublicCourseBean rows of the adapter as bought.
 */
package com.nj.baijiayun.module_public.utils;

import android.arch.lifecycle.LifecycleOwner;

import com.nj.baijiayun.basic.utils.EventBusHelper;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;

import java.util.List;

/**
 * Keeps a course list up to date while owner lives: a course bought elsewhere
 * ("course_has_buy_success_by_pay" with its id) is shown as bought.
 */
public class AdapterBinder {
    public static void bind(LifecycleOwner owner, BaseRecyclerAdapter<?> adapter) {
        EventBusHelper.get().with("course_has_buy_success_by_pay", Integer.class).observe(owner, courseId -> {
            // A null value is skipped.
            if (courseId == null) return;
            List<?> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                // Rows that are not courses are passed over; every row with the id is marked and
                // redrawn on its own through notifyItemChanged, so the other rows keep their
                // state.
                if (item instanceof PublicCourseBean && ((PublicCourseBean) item).getId() == courseId) {
                    ((PublicCourseBean) item).setHasBuy(true);
                    adapter.notifyItemChanged(i);
                }
            }
        });
    }
}
