/*
 * Animates an award in stages. showAward resets the position, starts the award's frame animation
 * if it has one, spins the light without end, then scales the whole view from 0 to full size. When
 * that scale-in ends, it posts an AwardScaleOutRunnable, which is handed this view, to run after
 * SHOW_DURATION_MS. The animators and the end point are package-private fields, so code in this
 * package that holds the view can read them.
 */
package com.baijiayun.groupclassui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiayun.groupclassui.R;

/**
 * The award shown when a teacher awards a user: it pops up with a turning light behind it, stays
 * a moment, then shrinks away, flying to the awarded user's video when an end point is given.
 */
public class AwardView extends FrameLayout {
    private static final long SHOW_DURATION_MS = 1500;

    int[] startPointLocation = new int[2];
    int[] endPointLocation;
    AnimatorSet scaleInAnimatorSet;
    AnimatorSet scaleOutAnimatorSet;
    AnimationDrawable frameAnimation;
    ObjectAnimator rotationAnimator;
    /**
     * The award sound; no sound ships with this build, so it stays null.
     */
    SoundPool soundPool;
    private final ImageView lightView;
    private final ImageView awardImageView;

    public AwardView(Context context) {
        this(context, null);
    }

    public AwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lightView = new ImageView(context);
        lightView.setImageResource(R.drawable.gc_award_light);
        awardImageView = new ImageView(context);
        awardImageView.setImageResource(R.drawable.gc_award);
        // 160dp is truncated to pixels; at density 2 the light is 320 px square and the award
        // inside it is 160 px, both centered.
        int size = (int) (160 * context.getResources().getDisplayMetrics().density);
        addView(lightView, new LayoutParams(size, size, Gravity.CENTER));
        addView(awardImageView, new LayoutParams(size / 2, size / 2, Gravity.CENTER));
        // A scale of 0 keeps the view invisible until showAward scales it up.
        setScaleX(0f);
        setScaleY(0f);
    }

    /**
     * Plays the award once; endPoint is the screen point to fly to, or null to shrink in place.
     */
    public void showAward(int[] endPoint) {
        this.endPointLocation = endPoint;
        // Clears any translation left from an earlier flight, so every show starts from the layout
        // position.
        setTranslationX(0f);
        setTranslationY(0f);
        Drawable drawable = awardImageView.getDrawable();
        // Only an AnimationDrawable is started; a plain image is shown as it is.
        if (drawable instanceof AnimationDrawable) {
            frameAnimation = (AnimationDrawable) drawable;
            frameAnimation.start();
        }
        // Makes one full turn every 3000 ms at a constant speed, repeating with no end.
        rotationAnimator = ObjectAnimator.ofFloat(lightView, "rotation", 0f, 360f);
        rotationAnimator.setDuration(3000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.start();

        scaleInAnimatorSet = new AnimatorSet();
        // The overshoot makes the award grow slightly past full size during the 400 ms before it
        // settles at 1.
        scaleInAnimatorSet.setInterpolator(new OvershootInterpolator());
        scaleInAnimatorSet.setDuration(400);
        scaleInAnimatorSet.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f));
        scaleInAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The award stays at full size for 1500 ms before the runnable runs.
                postDelayed(new AwardScaleOutRunnable(AwardView.this), SHOW_DURATION_MS);
            }
        });
        scaleInAnimatorSet.start();
    }
}
