/*
 * Once the player is prepared, schedules VideoPlayerHideCoverTask on the activity's handler to run
 * one second later, passing this listener to it.
 */
package org.ixvato.live.activity;

import com.netease.neliveplayer.NELivePlayer;

/**
 * 就绪监听
 */
class VideoPlayerPreparedListener implements NELivePlayer.OnPreparedListener {

    final VideoPlayerActivity activity;

    VideoPlayerPreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(NELivePlayer nelp) {
        activity.handler.postDelayed(new VideoPlayerHideCoverTask(this), 1000);
    }
}
