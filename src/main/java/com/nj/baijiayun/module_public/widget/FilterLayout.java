/*
 * Drop-down view whose content is a FilterView built in code. setData passes filter items straight
 * to that view. setCallBack wraps the caller's callback in FilterCallbackWrapper, so the menu
 * closes before the caller hears of a selection.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nj.baijiayun.module_common.widget.FilterView;
import com.nj.baijiayun.module_common.widget.dropdownmenu.DropDownView;

import java.util.List;

public class FilterLayout extends DropDownView {


    private FilterView filterView;

    public FilterLayout(Context context) {
        this(context, null, 0);
    }

    public FilterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        filterView = new FilterView(context);
        setContentView(filterView);
    }

    public FilterView getFilterView() {
        return filterView;
    }

    /**
     * A null callBack is allowed; selections then only close the menu.
     */
    public void setCallBack(final FilterView.CallBack callBack) {
        filterView.setCallBack(new FilterCallbackWrapper(this, callBack));
    }

    public void setData(List<FilterView.FilterItem> data) {
        filterView.setData(data);
    }
}
