/*
 * Ends a frame-by-frame super present by stopping its AnimationDrawable. It then marks the owner
 * as not playing, clears its background, hides it and asks it to play the next present.
 */
package org.ixvato.live.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

class SuperPresentStopTask implements Runnable {
    final SuperPresentAnimView owner;
    final AnimationDrawable drawable;

    SuperPresentStopTask(SuperPresentAnimView owner, AnimationDrawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.stop();
        owner.playing = false;
        owner.bgImage.setBackgroundDrawable(null);
        owner.setVisibility(View.GONE);
        owner.playNext();
    }
}
