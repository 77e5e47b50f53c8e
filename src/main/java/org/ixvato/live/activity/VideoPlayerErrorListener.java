/*
 * Ignores player errors: nothing is done, and false is returned whatever the values of what and
 * extra.
 */
package org.ixvato.live.activity;

import com.netease.neliveplayer.NELivePlayer;

class VideoPlayerErrorListener implements NELivePlayer.OnErrorListener {

    final VideoPlayerActivity activity;

    VideoPlayerErrorListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(NELivePlayer player, int what, int extra) {
        return false;
    }
}
