/*
 * Copies the spinner's chosen group count into SetGroupCountWindow, which hands it on when next
 * step is pressed.
 */
package com.baijiayun.groupclassui.window.group;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * 设置分组个数选择事件
 */
class GroupCountSelectListener implements AdapterView.OnItemSelectedListener {

    final SetGroupCountWindow window;
    final List groupCountData;

    GroupCountSelectListener(SetGroupCountWindow window, List groupCountData) {
        this.window = window;
        this.groupCountData = groupCountData;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The list is the spinner adapter's own data, built as 0, 1, …, n, so the stored value
        // equals the index; e.g. picking the third entry stores 2.
        window.selectedGroupCount = (Integer) groupCountData.get(parent.getSelectedItemPosition());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
