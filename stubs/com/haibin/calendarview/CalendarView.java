/*
 * Stand-in for com.haibin:calendarview's CalendarView (the registry doesn't serve the library):
 * a month grid of day cells with the called members only. A tap on a day selects it and reports
 * it with isClick true; scrollToCurrent selects today and reports it with isClick false. The year
 * view (showYearSelectLayout) lists a year's months, with 上一年 / 下一年 to turn the year.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final Calendar current;
    private OnDateSelectedListener dateSelectedListener;
    private OnYearChangeListener yearChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        current = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        // Only this month's grid is built, and it has no swipe to the months next to it, so
        // another month appears only through the year view; the library's month pager lets the
        // user swipe between months.
        showMonth(current.getYear(), current.getMonth());
    }

    /**
     * Rebuilds the grid: one row per week, one clickable cell per day, tagged with its Calendar.
     */
    private void showMonth(int year, int month) {
        removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int cell = 0; cell < offset + days; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView dayView = new TextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            if (cell >= offset) {
                final Calendar day = new Calendar(year, month, cell - offset + 1);
                dayView.setText(String.valueOf(day.getDay()));
                dayView.setTag(day);
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(day, true);
                    }
                });
            }
            row.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Only reports the day, and nothing in the grid marks it as chosen, whereas the library draws
     * the selected day in its selected style.
     */
    private void select(Calendar day, boolean isClick) {
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(day, isClick);
        }
    }

    public int getCurYear() {
        return current.getYear();
    }

    public int getCurMonth() {
        return current.getMonth();
    }

    public int getCurDay() {
        return current.getDay();
    }

    public void scrollToCurrent() {
        showMonth(current.getYear(), current.getMonth());
        select(current, false);
    }

    /**
     * Shows the year view in place of the grid and reports its year, as the library's year pager
     * does on each turn. A month's tap shows that month and selects its first day (today in
     * today's month) with isClick false, as the library's month pager does on a page change.
     */
    public void showYearSelectLayout(final int year) {
        removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        addView(row);
        row.addView(cell("上一年", v -> showYearSelectLayout(year - 1)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(cell("下一年", v -> showYearSelectLayout(year + 1)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        for (int m = 1; m <= 12; m++) {
            if (m % 3 == 1) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            final int month = m;
            row.addView(cell(m + "月", v -> {
                showMonth(year, month);
                boolean thisMonth = year == current.getYear() && month == current.getMonth();
                select(thisMonth ? current : new Calendar(year, month, 1), false);
            }), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
    }

    private TextView cell(String text, OnClickListener click) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setText(text);
        view.setOnClickListener(click);
        return view;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearChangeListener = listener;
    }
}
