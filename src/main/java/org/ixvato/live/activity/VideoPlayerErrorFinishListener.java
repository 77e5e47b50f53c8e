/*
 * On any player error, stops the live session and finishes the activity, returning false.
 */
package org.ixvato.live.activity;

import com.netease.neliveplayer.NELivePlayer;

/**
 * 错误监听
 */
class VideoPlayerErrorFinishListener implements NELivePlayer.OnErrorListener {

    final VideoPlayerActivity activity;

    VideoPlayerErrorFinishListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(NELivePlayer nelp, int what, int extra) {
        activity.onLiveStopped();
        activity.finish();
        return false;
    }
}
