/*
 * Routes player info events: if the video view has a client info listener, that listener gets
 * every event. Otherwise the view shows its buffer view on code 61 and hides it on code 62.
 */
package org.ixvato.live.ui;

import android.view.View;

import com.netease.neliveplayer.NELivePlayer;

class InfoListener implements NELivePlayer.OnInfoListener {
	final NEVideoView videoView;

	InfoListener(NEVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public boolean onInfo(NELivePlayer nelp, int what, int extra) {
		if (videoView.infoListener != null) {
			videoView.infoListener.onInfo ( nelp, what, extra );
		} else if (videoView.player != null) {
			switch (what) {
				// 缓冲开始
				case 61:
					if (videoView.bufferView != null) {
						videoView.bufferView.setVisibility ( View.VISIBLE );
					}
					break;
				// 缓冲结束
				case 62:
					if (videoView.bufferView != null) {
						videoView.bufferView.setVisibility ( View.GONE );
					}
					break;
			}
		}
		// Every event is reported to the player as handled.
		return true;
	}
}
