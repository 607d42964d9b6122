/*
 * The same lookup as QueryPlus through its own with; chained calls still return QueryPlus.
 */
package com.baijiayun.groupclassui.base;

import android.view.View;

/**
 * The same chainable lookup as QueryPlus.
 */
public class Query extends QueryPlus {

    private Query(View root) {
        super(root);
    }

    public static Query with(View root) {
        return new Query(root);
    }
}
