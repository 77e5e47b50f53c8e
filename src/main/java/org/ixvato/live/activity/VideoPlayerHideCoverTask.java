/*
 * Posted work that sets the player activity's skipBlur flag and hides its loading cover, reaching
 * the activity through the prepared listener it was built with.
 */
package org.ixvato.live.activity;

import android.view.View;

class VideoPlayerHideCoverTask implements Runnable {

    final VideoPlayerPreparedListener listener;

    VideoPlayerHideCoverTask(VideoPlayerPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.skipBlur = true;
        listener.activity.loadingBgContainer.setVisibility(View.GONE);
    }
}
