/*
 * Sets one click listener on every view that a ConstraintLayout Group references, looking up each
 * id under the given root view.
 */
package com.nj.baijiayun.module_public.utils;

import android.support.constraint.Group;
import android.view.View;

public class ConstraintGroupHelper {

    //绑定事件给ConstraintLayout的Group
    public static void bindClickListeners(Group group, View view, View.OnClickListener onClickListener) {
        int ids[] = group.getReferencedIds();
        for (int id : ids) {
            // Every referenced id must exist under view, because the lookup result is used without
            // a null check.
            view.findViewById(id).setOnClickListener(onClickListener);
        }
    }
}
