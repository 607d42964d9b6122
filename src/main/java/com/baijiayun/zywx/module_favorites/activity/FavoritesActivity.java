/*
 * Builds the favorites screen: one FavoritesFragment per entry of TYPES is placed in a ViewPager,
 * with tab titles from the favorites_tabs string array and a TabLayout bound to the pager. The top
 * bar's listener goes back on any action.
 */
package com.baijiayun.zywx.module_favorites.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.zywx.module_course.adapter.MyPagerAdapter;
import com.baijiayun.zywx.module_favorites.R;
import com.baijiayun.zywx.module_favorites.fragment.FavoritesFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's favorites ("/favorites/favorites"), one tab per star type, as the detail screens star
 * (getStarType): courses (1), face-to-face courses (6), library entries (2) and books (3).
 */
public class FavoritesActivity extends AppCompatActivity {
    /**
     * Tab i shows entry i of favorites_tabs, so this array and that resource must keep the same
     * order and length.
     */
    private static final int[] TYPES = {1, FavoritesFragment.TYPE_FACE, 2, 3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites_activity_favorites);
        TopBarView topBarView = findViewById(R.id.topbarview);
        topBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                onBackPressed();
            }
        });
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int type : TYPES) {
            fragments.add(FavoritesFragment.newInstance(type));
        }
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.favorites_tabs));
        ViewPager viewPager = findViewById(R.id.view_pager);
        // setupWithViewPager runs after the adapter is set, so the tabs take their titles from the
        // adapter.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
