/*
 * Handles the player becoming ready. It records the prepared state, sets the target state, marks
 * the view playable and starts playback before it notifies the view's prepared listener. It then
 * applies the scaling mode once the video reports a size.
 */
package org.ixvato.live.ui;

import com.netease.neliveplayer.NELivePlayer;

class PreparedListener implements NELivePlayer.OnPreparedListener {
	final NEVideoView videoView;

	PreparedListener(NEVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onPrepared(NELivePlayer nelp) {
		// 播放器准备已经完毕
		videoView.playerState = 3;

		videoView.targetState = 4;
		videoView.playable = true;
		videoView.start ( );

		if (videoView.preparedListener != null) {
			videoView.preparedListener.onPrepared ( videoView.player );
		}
		videoView.videoWidth = nelp.getVideoWidth ( );
		videoView.videoHeight = nelp.getVideoHeight ( );
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			videoView.setVideoScalingMode ( videoView.scalingMode );
		}

	}
}
