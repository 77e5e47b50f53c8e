/*
 * Runs between the two halves of a super present animation. When the first half ends, it mirrors
 * the background image, moves the top name row to the left and starts the second translate
 * animation on the owner with the same interpolator. The end listener attached to that second
 * animation then resets the view and moves on to the next present.
 */
package org.ixvato.live.ui;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import org.ixvato.live.R;

class SuperPresentFlipListener implements Animation.AnimationListener {
    final SuperPresentAnimView owner;
    final SuperPresentAnimView.PiecewiseInterpolator interpolator;

    SuperPresentFlipListener(SuperPresentAnimView owner, SuperPresentAnimView.PiecewiseInterpolator interpolator) {
        this.owner = owner;
        this.interpolator = interpolator;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.bgImage.setRotationY(180.0F);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) owner.topNameLayout.getLayoutParams();
        lp.gravity = Gravity.LEFT;
        owner.topNameLayout.setLayoutParams(lp);
        final Animation endAnim = AnimationUtils.loadAnimation(owner.getContext(), R.anim.present_ferrari_translate_in_second);
        endAnim.setInterpolator(interpolator);
        endAnim.setAnimationListener(new SuperPresentEndListener(this));
        owner.startAnimation(endAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
