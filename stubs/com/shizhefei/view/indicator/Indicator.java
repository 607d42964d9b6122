// Stand-in for shizhefei ViewPagerIndicator 1.1.x (com.shizhefei.view.indicator.Indicator), not served
// by Maven Central: only the members the app calls.
package com.shizhefei.view.indicator;

import android.view.View;

public interface Indicator {

    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }
}
