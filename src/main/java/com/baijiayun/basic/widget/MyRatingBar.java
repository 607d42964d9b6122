/*
 * Small-style rating bar fixed at five stars in half-star steps, filled from a float score through
 * setStar.
 */
package com.baijiayun.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A five-star rating bar set from a score.
 */
public class MyRatingBar extends RatingBar {

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(0.5f);
    }

    public void setStar(float star) {
        // The score is snapped to the half-star step: the bar's max is 5 / 0.5 = 10, so 3.7 gives
        // progress round(7.4) = 7, shown as 3.5 stars.
        setRating(star);
    }
}
