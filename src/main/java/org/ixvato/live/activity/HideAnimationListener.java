/*
 * Finishes the slide-out of allUserInfoView that KeyboardVisibilityListener starts when the
 * keyboard opens.
 */
package org.ixvato.live.activity;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final KeyboardVisibilityListener parent;

    HideAnimationListener(KeyboardVisibilityListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A view animation does not change visibility, so the view is set GONE here once the
        // slide-out ends.
        parent.activity.allUserInfoView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
