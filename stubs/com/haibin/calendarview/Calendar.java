/*
 * Stand-in for com.haibin:calendarview's Calendar (a day of the calendar view), which the registry
 * doesn't serve; called members only.
 */
package com.haibin.calendarview;

public class Calendar {
    private final int year;
    private final int month;
    private final int day;

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    /**
     * 1 to 12.
     */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
