/*
 * Hosts LiveMainFragment as the whole content view of this screen.
 */
package com.nj.baijiayun.module_course.ui.wx.learnCalendar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.baijiayun.zywx.module_course.fragment.LiveMainFragment;

/**
 * The learn calendar ("/course/learn_calendar"): the month's lives by day (LiveMainFragment).
 */
public class LearnCalendarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and a second add would stack a copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveMainFragment.newInstance()).commit();
        }
    }
}
