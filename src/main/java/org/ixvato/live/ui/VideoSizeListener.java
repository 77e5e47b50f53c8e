/*
 * Copies the new video dimensions and the sample aspect ratio into the video view. The dimensions
 * are read from the player, not from the callback's width and height. The scaling mode is
 * reapplied only when both dimensions are non-zero.
 */
package org.ixvato.live.ui;

import com.netease.neliveplayer.NELivePlayer;

class VideoSizeListener implements NELivePlayer.OnVideoSizeChangedListener {
	final NEVideoView videoView;

	VideoSizeListener(NEVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onVideoSizeChanged(NELivePlayer nelp, int width, int height, int sarWidth, int sarHeight) {
		videoView.videoWidth = nelp.getVideoWidth ( );
		videoView.videoHeight = nelp.getVideoHeight ( );
		videoView.sarWidth = sarWidth;
		videoView.sarHeight = sarHeight;
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			videoView.setVideoScalingMode ( videoView.scalingMode );
		}
	}
}
