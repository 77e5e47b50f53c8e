/*
 * Keeps the video view's buffer percentage current from player callbacks, then forwards each
 * update to the view's own buffering listener if one is set.
 */
package org.ixvato.live.ui;

import com.netease.neliveplayer.NELivePlayer;

class BufferingListener implements NELivePlayer.OnBufferingUpdateListener {
	final NEVideoView videoView;

	BufferingListener(NEVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onBufferingUpdate(NELivePlayer nelp, int percent) {
		videoView.bufferProgress = percent;
		if (videoView.bufferingUpdateListener != null) {
			videoView.bufferingUpdateListener.onBufferingUpdate ( nelp, percent );
		}
	}
}
