/*
 * Tracks the video view's surface. It stores the current holder, attaches it to the player and
 * records the surface size. It reopens the video when a surface is created again. On destruction
 * it either releases the player, under hardware decoding, or keeps it; in every case it sets
 * videoPathPending and targetState 9 so that surfaceCreated knows to resume.
 */
package org.ixvato.live.ui;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
	final NEVideoView videoView;

	SurfaceCallback(NEVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		videoView.surfaceHolder = holder;
		if (videoView.player != null) {
			// Reattaching on each change keeps an existing player drawing to the current holder.
			videoView.player.setDisplay ( videoView.surfaceHolder );
		}
		// here is the place you can get the surface width and height
		videoView.scaledWidth = w;
		videoView.scaledHeight = h;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		videoView.surfaceHolder = holder;
		// A new surface with no pending path opens the video normally. After a destroy, hardware
		// decoding reopens the released player, while pauseInBackground only clears the flag.
		if (videoView.targetState != 9 && !videoView.videoPathPending) {
			videoView.openVideo ( );
		} else if (videoView.hardwareDecoder) {
			videoView.openVideo ( );
			videoView.videoPathPending = false;
		} else if (videoView.pauseInBackground) {
			videoView.videoPathPending = false;
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// after we return from this we can't use the surface any more
		videoView.surfaceHolder = null;
		if (videoView.player != null) {
			if (videoView.hardwareDecoder) {
				// The position is saved before release because the player is discarded below.
				videoView.startPosition = videoView.player.getCurrentPosition ( );
				if (videoView.player != null) {
					videoView.player.reset ( );
					videoView.player.release ( );
					videoView.player = null;
					videoView.playerState = 0;
				}

				videoView.videoPathPending = true;
			} else if (!videoView.pauseInBackground) {
				// Without background pausing, only the display is detached and the player itself
				// is kept.
				videoView.player.setDisplay ( null );
				videoView.videoPathPending = true;
			} else {
				videoView.videoPathPending = true;
			}
			videoView.targetState = 9;
		}
	}
}
