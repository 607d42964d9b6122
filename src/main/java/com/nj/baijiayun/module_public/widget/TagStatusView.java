/*
 * Image view that shows one of three status icons, or none, based on a StatusInfo. Views built
 * with attributes start with the not-started icon. setStatus checks the flags in a fixed order,
 * and the first true one wins.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nj.baijiayun.module_public.R;

public class TagStatusView extends android.support.v7.widget.AppCompatImageView {
    public TagStatusView(Context context) {
        // This constructor sets no initial icon, unlike the other two.
        super(context);
    }

    public TagStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showUnstartIcon();
    }

    public void showOngoingIcon() {
        setImageResource(R.drawable.public_ic_status_ing);
    }

    public void showOverdueIcon() {
        setImageResource(R.drawable.public_ic_status_over_date);
    }

    public void showUnstartIcon() {
        setImageResource(R.drawable.public_ic_status_unstart);
    }

    public void clearIcon() {
        // Resource id 0 leaves the view with no drawable.
        setImageResource(0);
    }

    public void setStatus(StatusInfo status) {
        // Order matters: a status that reports both not-started and ongoing shows the not-started
        // icon. A status with no flag set clears the image, and a null status throws
        // NullPointerException.
        if (status.isNotStarted()) {
            showUnstartIcon();
        } else if (status.isOngoing()) {
            showOngoingIcon();
        } else if (status.isOverdue()) {
            showOverdueIcon();
        } else {
            clearIcon();
        }
    }

    public interface StatusInfo {

        boolean isNotStarted();

        boolean isOngoing();

        boolean isOverdue();
    }
}
