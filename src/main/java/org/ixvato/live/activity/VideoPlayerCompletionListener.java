/*
 * Leaves the player screen when the live stream completes: the live session is stopped first, then
 * the activity finishes.
 */
package org.ixvato.live.activity;

import com.netease.neliveplayer.NELivePlayer;

/**
 * 直播结束监听
 */
class VideoPlayerCompletionListener implements NELivePlayer.OnCompletionListener {

    final VideoPlayerActivity activity;

    VideoPlayerCompletionListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(NELivePlayer nelp) {
        activity.onLiveStopped();
        activity.finish();
    }
}
