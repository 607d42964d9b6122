/*
 * Builds and starts the animation that shrinks an award view to nothing, and on end hands cleanup
 * to AwardAnimationEndListener. With no end point only the scale runs, at the set's default
 * duration. With an end point the view also travels for 500 ms, so that its center finishes on
 * that point.
 */
package com.baijiayun.groupclassui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

class AwardScaleOutRunnable implements Runnable {
    final AwardView awardView;

    AwardScaleOutRunnable(AwardView awardView) {
        this.awardView = awardView;
    }

    @Override
    public void run() {
        // An x of 0 counts as not yet recorded, so the on-screen location is captured on the first
        // run and reused after that.
        if (awardView.startPointLocation[0] == 0) {
            awardView.getLocationOnScreen(awardView.startPointLocation);
        }
        awardView.scaleOutAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleOutXAnimator = ObjectAnimator.ofFloat(awardView, "scaleX", 1f, 0f);
        ObjectAnimator scaleOutYAnimator = ObjectAnimator.ofFloat(awardView, "scaleY", 1f, 0f);
        awardView.scaleOutAnimatorSet.setInterpolator(new DecelerateInterpolator());
        if (awardView.endPointLocation == null) {
            awardView.scaleOutAnimatorSet.play(scaleOutXAnimator).with(scaleOutYAnimator);
        } else {
            // Half the measured size is subtracted so the center, not the top-left corner, reaches
            // the target. Example: end (500, 300), start (100, 100), size 80×60 gives translations
            // 360 and 170, and the center lands at 100+360+40 = 500.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(awardView, "translationX", 0f, (awardView.endPointLocation[0] - awardView.startPointLocation[0] - awardView.getMeasuredWidth() / 2));
            ObjectAnimator translationY = ObjectAnimator.ofFloat(awardView, "translationY", 0f, awardView.endPointLocation[1] - awardView.startPointLocation[1] - awardView.getMeasuredHeight() / 2);
            awardView.scaleOutAnimatorSet.setDuration(500);
            awardView.scaleOutAnimatorSet.play(scaleOutXAnimator).with(scaleOutYAnimator).with(translationX).with(translationY);
        }

        // The listener is added before start() so it receives this run's end.
        awardView.scaleOutAnimatorSet.addListener(new AwardAnimationEndListener(this));
        awardView.scaleOutAnimatorSet.start();
    }
}
