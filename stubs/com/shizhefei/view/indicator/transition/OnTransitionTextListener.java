// Stand-in for shizhefei ViewPagerIndicator 1.1.x: colours a tab's TextView by how selected it is.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private int selectColor;
    private int unSelectColor;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView tv = view instanceof TextView ? (TextView) view : null;
        if (tv != null) {
            // Switches colour at half selection; the library blends both colours by selectPercent.
            tv.setTextColor(selectPercent >= 0.5f ? selectColor : unSelectColor);
        }
    }
}
