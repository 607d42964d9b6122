/*
 * Maps a notice row position to its title string from the context's resources.
 */
package com.baijiayun.zywx.module_public.helper;

import android.content.Context;

import com.baijiayun.zywx.module_public.R;

/**
 * The titles of the notice rows: 0 course, 1 platform, 2 order.
 */
public class NoticeHelper {

    public static String getNoticeTitle(Context context, int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.public_notice_course);
            case 1:
                return context.getString(R.string.public_notice_platform);
            // Any position other than 0 or 1, including negative or larger values, gets the order
            // title.
            default:
                return context.getString(R.string.public_notice_order);
        }
    }
}
