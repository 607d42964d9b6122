/*
 * Wraps a FilterView callback so that each selection first closes the owning FilterLayout's
 * drop-down menu. Then, if a callback was given, it forwards the selected integer list to it.
 */
package com.nj.baijiayun.module_public.widget;

import com.nj.baijiayun.module_common.widget.FilterView;

import java.util.List;

class FilterCallbackWrapper implements FilterView.CallBack {
    final FilterLayout layout;
    final FilterView.CallBack callback;

    FilterCallbackWrapper(FilterLayout layout, FilterView.CallBack callback) {
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public void onSelected(List<Integer> integers) {
        layout.closeMenu();
        if (FilterCallbackWrapper.this.callback != null) {
            FilterCallbackWrapper.this.callback.onSelected(integers);
        }
    }
}
