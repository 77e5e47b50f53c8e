/*
 * Waits for the slide-up animation started by PresentQueueRunnable to end, then tells that
 * runnable's view to finish its animation; start and repeat are ignored.
 */
package org.ixvato.live.ui;

import android.view.animation.Animation;

class PresentShowNextListener implements Animation.AnimationListener {
	final PresentQueueRunnable task;

	PresentShowNextListener(PresentQueueRunnable task) {
		this.task = task;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		task.view.finishAnimation ( );
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
