/*
 * Stand-in for com.haibin:calendarview's CalendarLayout, the container that folds the calendar
 * over the list below it; here a plain vertical layout (the registry doesn't serve the library).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
