// Stand-in for shizhefei ViewPagerIndicator 1.1.x: the bar under the selected tab.
package com.shizhefei.view.indicator.slidebar;

public interface ScrollBar {
    enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, CENTENT_BACKGROUND
    }

    int getHeight(int tabHeight);

    int getWidth(int tabWidth);

    Gravity getGravity();
}
