/*
 * Helpers for a support Toolbar: setting its title, and adding one action icon at its right end.
 */
package com.nj.baijiayun.module_common.helper;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class ToolbarHelper {
    public static void setTitle(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
    }

    /**
     * One icon button at the right end of the toolbar.
     */
    public static void setRightIcon(Toolbar toolbar, int iconRes, View.OnClickListener listener) {
        // The icon's resource id is also the menu item id, which the click listener matches on.
        MenuItem item = toolbar.getMenu().add(0, iconRes, 0, "");
        item.setIcon(iconRes);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // This replaces any earlier menu click listener, so after a second call only the newest
        // icon responds; clicks on other items return false.
        toolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() != iconRes) return false;
            listener.onClick(toolbar);
            return true;
        });
    }
}
