/*
 * Runnable that applies a forbid-hands-up state to the hands-up fragment. It records the flag on
 * the fragment and swaps the request list for the forbidden notice, or back again. It also
 * relabels and recolours the toggle button so that its text offers the opposite action.
 */
package com.baijiayun.groupclassui.user;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.baijiayun.groupclassui.R;

class ForbidHandsUpUiUpdater implements Runnable {
    final HandsUpUserListFragment fragment;
    final boolean isForbidden;
    final Drawable icon;

    ForbidHandsUpUiUpdater(HandsUpUserListFragment fragment, boolean isForbidden, Drawable icon) {
        this.fragment = fragment;
        this.isForbidden = isForbidden;
        this.icon = icon;
    }

    @Override
    public void run() {
        fragment.isForbidHandUp = isForbidden;
        if (isForbidden) {
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.showForbidHandsUp.setVisibility(View.VISIBLE);
            fragment.btnForbidHandsUp.setText(fragment.getString(R.string.interactive_class_un_forbid_hands_up));
            fragment.btnForbidHandsUp.setTextColor(fragment.getResources().getColor(R.color.interactive_class_toolbar_seekbar_bg));
        } else {
            fragment.showForbidHandsUp.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.btnForbidHandsUp.setText(fragment.getString(R.string.interactive_class_forbid_hands_up));
            fragment.btnForbidHandsUp.setTextColor(fragment.getResources().getColor(R.color.interactive_class_red));
        }
        // A null icon leaves the button's current left drawable in place. The bounds must be set
        // first because setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing
        // without them.
        if (icon != null) {
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            fragment.btnForbidHandsUp.setCompoundDrawables(icon, null, null, null);
        }
    }
}
