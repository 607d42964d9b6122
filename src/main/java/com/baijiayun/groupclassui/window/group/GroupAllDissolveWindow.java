/*
 * Asks whether to dissolve every group. Cancel publishes false and the all-dissolve button
 * publishes true on the router's GroupDissolveAllEnable subject, so the choice travels as that
 * event and is not acted on here.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;

public class GroupAllDissolveWindow extends BaseWindow {

    public GroupAllDissolveWindow(Context context) {
        super(context);
        view.setOnTouchListener(null);
        $.id(R.id.window_group_all_dissolve_tv_cancel).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.GroupDissolveAllEnable).onNext(false);
        });
        $.id(R.id.window_group_all_dissolve_tv_all_dissolve).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.GroupDissolveAllEnable).onNext(true);
        });
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflated without a parent, so the root element's own layout params are not applied.
        return LayoutInflater.from(context).inflate(R.layout.window_group_all_dissolve, null);
    }
}
