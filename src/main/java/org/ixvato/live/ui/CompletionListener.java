/*
 * Marks the video view as finished when the player reports completion, then passes the view's
 * player, not the callback argument, to the view's completion listener.
 */
package org.ixvato.live.ui;

import com.netease.neliveplayer.NELivePlayer;

class CompletionListener implements NELivePlayer.OnCompletionListener {
	final NEVideoView videoView;

	CompletionListener(NEVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onCompletion(NELivePlayer nelp) {
		videoView.playerState = 7;

		if (videoView.completionListener != null) {
			videoView.completionListener.onCompletion ( videoView.player );
		}
	}
}
