/*
 * Finishes the second half of a super present animation. It clears the flip on the background
 * image, hides the view, drops the background drawable, marks playback as stopped and asks the
 * owner to play the next present.
 */
package org.ixvato.live.ui;

import android.view.View;
import android.view.animation.Animation;

class SuperPresentEndListener implements Animation.AnimationListener {
    final SuperPresentFlipListener flipListener;

    SuperPresentEndListener(SuperPresentFlipListener flipListener) {
        this.flipListener = flipListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        flipListener.owner.bgImage.setRotationY(0f);
        flipListener.owner.setVisibility(View.GONE);
        flipListener.owner.bgImage.setBackgroundDrawable(null);
        flipListener.owner.playing = false;
        flipListener.owner.playNext();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
