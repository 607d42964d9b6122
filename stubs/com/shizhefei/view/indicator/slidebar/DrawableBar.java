// Stand-in for shizhefei ViewPagerIndicator 1.1.x: a scroll bar drawn from a drawable resource.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class DrawableBar implements ScrollBar {
    protected final Drawable drawable;
    protected final Gravity gravity;

    public DrawableBar(Context context, int drawableId, Gravity gravity) {
        this.drawable = ContextCompat.getDrawable(context, drawableId);
        this.gravity = gravity;
    }

    @Override
    public int getHeight(int tabHeight) {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth(int tabWidth) {
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }
}
