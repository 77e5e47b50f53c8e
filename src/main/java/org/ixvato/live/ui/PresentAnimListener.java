package org.ixvato.live.ui;

import android.view.animation.Animation;

import org.ixvato.live.model.PresentMessage;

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
		// Continues with the resolved message, or schedules the hide when none is returned.
		if (view.animationEndListener != null) {
			PresentMessage message = view.animationEndListener.resolveNext ( view.message );
			if (message != null) {
				view.onContinueMessage ( message );
			} else {
				view.scheduleHide ( );
			}
		}
		// playPresentAnim runs in every case, even when no listener is set.
		view.playPresentAnim ( );
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
