/*
 * Lists the user's orders in four tabs, one OrderListFragment per order type, with the tabs synced
 * to a ViewPager.
 */
package com.baijiayun.zywx.module_order.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.zywx.module_course.adapter.MyPagerAdapter;
import com.baijiayun.zywx.module_order.R;
import com.baijiayun.zywx.module_order.config.OrderConstant;
import com.baijiayun.zywx.module_order.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.Arrays;

import www.baijiayun.zywx.module_common.template.viewpager.ViewPagerFragment;

/**
 * The user's orders ("/order/orderlist"), one tab per status: all, unpaid, to receive, completed.
 */
public class OrderListActivity extends AppCompatActivity {
    /**
     * Each tab's fragment is tied to its title by position. This order must match the entries of
     * R.array.order_tabs, or the tabs get the wrong titles.
     */
    private static final int[] TYPES = {OrderConstant.ORDER_TYPE_ALL, OrderConstant.ORDER_TYPE_UN_PAY,
            OrderConstant.ORDER_TYPE_PAYED, OrderConstant.ORDER_TYPE_COMPLETE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_order_list);
        TopBarView topBarView = findViewById(R.id.topbarview);
        topBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                onBackPressed();
            }
        });
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int type : TYPES) {
            // ViewPagerFragment.newInstance is given the type and the fragment class for each tab.
            fragments.add(ViewPagerFragment.newInstance(type, OrderListFragment.class));
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        // MyPagerAdapter comes from module_course. It pairs fragments with titles by index, so
        // both lists must have the same length.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList(getResources().getStringArray(R.array.order_tabs))));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
