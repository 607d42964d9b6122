/*
 * Keeps one fragment per tab. Each is created on first selection, then shown or hidden rather than
 * replaced, and found again by its tag, so a tab keeps its state while others are in front.
 * switchTab is the one path for startup, tab taps and bus messages. current, which starts at -1,
 * records the shown tab and turns repeat selections into no-ops.
 */
package com.nj.baijiayun.module_main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.nj.baijiayun.basic.utils.EventBusHelper;
import com.nj.baijiayun.module_common.base.AppPresenter;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_main.fragments.HomeMainFragment;
import com.nj.baijiayun.module_main.fragments.SelectCourseFragment;
import com.nj.baijiayun.module_main.fragments.UserFragment;
import com.nj.baijiayun.module_public.utils.PublicConfig;

/**
 * The main screen ("/main/home"): the home, course selection and user tabs. "main_tab_switch" on
 * the bus selects a tab by index.
 */
public class MainActivity extends BaseAppActivity<AppPresenter> {
    /**
     * TAGS, tabIds and the cases in createTab must match index for index: 0 home, 1 course
     * selection, 2 user.
     */
    private static final String[] TAGS = {"home", "select_course", "user"};
    private final int[] tabIds = {R.id.main_tab_home, R.id.main_tab_course, R.id.main_tab_user};
    /**
     * Starts at -1 so that the first switchTab(0) is not rejected as the current tab.
     */
    private int current = -1;

    @Override
    protected int getLayoutRes() {
        return R.layout.main_activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        hideToolBar();
        switchTab(0);
    }

    @Override
    protected void registerListener() {
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(v -> {
                // Tapping the user tab while it is already shown posts a scroll-to-top; switchTab
                // then returns at once because index equals current.
                if (index == current && index == 2) {
                    EventBusHelper.get().with("user_scroll_to_top").postValue(true);
                }
                switchTab(index);
            });
        }
        EventBusHelper.get().with("main_tab_switch").observe(this, value -> {
            // Values that are not Integer are ignored; Integers outside 0 to 2 are dropped by
            // switchTab's guard.
            if (value instanceof Integer) switchTab((Integer) value);
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        PublicConfig.getInstance().requestAppConfig();
    }

    public int getCurrentTab() {
        return current;
    }

    public void switchTab(int index) {
        // Rejects out-of-range indexes and the tab already shown, so a repeat tap builds no
        // transaction.
        if (index < 0 || index >= TAGS.length || index == current) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            // Looking up by tag rather than holding fields also finds fragments that the fragment
            // manager re-added itself.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (fragment == null) transaction.add(R.id.main_container, createTab(i), TAGS[i]);
                else transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            ((TextView) findViewById(tabIds[i])).setSelected(i == index);
        }
        // Commits at once so that the next findFragmentByTag sees a fragment added here; allowing
        // state loss keeps a switch after the state is saved from throwing.
        transaction.commitNowAllowingStateLoss();
        current = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HomeMainFragment();
            case 1:
                return new SelectCourseFragment();
            // Index 2 lands here; switchTab only passes 0 to 2.
            default:
                return new UserFragment();
        }
    }
}
