/*
 * Chains present messages on a PresentMessageView. When a message's animation ends, it asks the
 * owner's end listener for the message after the current one, then either plays that message or
 * schedules the view to hide.
 */
package org.ixvato.live.ui;

import android.view.animation.Animation;

import org.ixvato.live.model.PresentMessage;

/**
 * Listener which play the next message.
 *
 */
class PresentMessageAnimListener implements Animation.AnimationListener {

    final PresentMessageView owner;

    PresentMessageAnimListener(PresentMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With no end listener set, the end of the animation does nothing: the view neither
        // continues nor hides.
        if (owner.animationEndListener != null) {
            PresentMessage next = owner.animationEndListener.resolveNext(owner.message);
            if (next != null) {
                owner.onContinueMessage(next);
            } else {
                owner.scheduleHide();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
