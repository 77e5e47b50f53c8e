/*
 * Moves the video view's player state to -1 on any player error and offers the error to the view's
 * error listener, if one is set.
 */
package org.ixvato.live.ui;

import com.netease.neliveplayer.NELivePlayer;

class ErrorListener implements NELivePlayer.OnErrorListener {
	final NEVideoView videoView;

	ErrorListener(NEVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public boolean onError(NELivePlayer nelp, int what, int extra) {
		videoView.playerState = -1;

		if (((videoView.errorListener != null)
				&& videoView.errorListener.onError ( videoView.player, what, extra ))) {
			/* Error was handled */
		}
		// True goes back to the player whatever the client listener returned, and also when no
		// listener is set.
		return true;
	}
}
