package org.ixvato.live.ui;

import android.view.animation.Animation;

class PresentAnimListener implements Animation.AnimationListener {
	final PresentMessageView view;

	PresentAnimListener(PresentMessageView view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The gift picture slides in next; its listener resolves the next message or schedules the
		// hide.
		view.playPresentAnim ( );
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
