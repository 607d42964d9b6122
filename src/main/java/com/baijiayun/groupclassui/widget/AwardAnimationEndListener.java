/*
 * Tears down an award view's effects when its scale-out animation ends: it stops the frame
 * animation, cancels the rotation, releases the sound pool, cancels the scale-in set and puts the
 * view back at its recorded start point. It reaches the view through the AwardScaleOutRunnable
 * that registered it.
 */
package com.baijiayun.groupclassui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AwardAnimationEndListener extends AnimatorListenerAdapter {
    final AwardScaleOutRunnable owner;

    AwardAnimationEndListener(AwardScaleOutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Each resource is null-checked and then nulled after release, so a field that was never
        // created or was already torn down is skipped.
        if (owner.awardView.frameAnimation != null) {
            owner.awardView.frameAnimation.stop();
            owner.awardView.frameAnimation = null;
        }

        if (owner.awardView.rotationAnimator != null) {
            owner.awardView.rotationAnimator.cancel();
            owner.awardView.rotationAnimator = null;
        }

        if (owner.awardView.soundPool != null) {
            owner.awardView.soundPool.release();
            owner.awardView.soundPool = null;
        }

        if (owner.awardView.scaleInAnimatorSet != null) {
            owner.awardView.scaleInAnimatorSet.cancel();
            owner.awardView.scaleInAnimatorSet.removeAllListeners();
            owner.awardView.scaleInAnimatorSet = null;
        }

        // Moves the view back to the coordinates the runnable stored in startPointLocation before
        // the scale-out moved it.
        owner.awardView.setX(owner.awardView.startPointLocation[0]);
        owner.awardView.setY(owner.awardView.startPointLocation[1]);
    }
}
