/*
 * Keeps the grouped adapter's group-name table in step with one edit box, keyed by the group
 * position fixed at construction.
 */
package com.baijiayun.groupclassui.window.group;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 编辑框内容监听，保存分组名称
 */
class GroupNameWatcher implements TextWatcher {

    final GroupedUserAdapter adapter;
    final int position;

    GroupNameWatcher(GroupedUserAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change overwrites that position's entry with the box's full current text, so an
        // emptied box stores an empty string.
        adapter.groupNameSparseArray.put(position, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
