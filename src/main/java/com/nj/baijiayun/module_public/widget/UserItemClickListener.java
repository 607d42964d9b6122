/*
 * Click handler for a UserItemView that passes the view's current jumpPath and the clicked view to
 * the row's listener, if one is set.
 */
package com.nj.baijiayun.module_public.widget;

import android.view.View;

class UserItemClickListener implements View.OnClickListener {
    final UserItemView itemView;

    UserItemClickListener(UserItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        if (itemView.itemClickListener != null)
            itemView.itemClickListener.onItemClick(itemView.jumpPath,view);
    }
}
