/*
 * Runs after a present message has been on screen. It asks the view's listener for a follow-up
 * message and continues in place if one comes back. Otherwise it slides the view up and lets
 * PresentShowNextListener finish it.
 */
package org.ixvato.live.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.ixvato.live.R;
import org.ixvato.live.model.PresentMessage;

class PresentQueueRunnable implements Runnable {
	final PresentMessageView view;

	PresentQueueRunnable(PresentMessageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Without a listener nothing happens, and the view stays as it is.
		if (view.animationEndListener != null) {
			PresentMessage message = view.animationEndListener.resolveNext ( view.message );
			if (message != null) {
				view.onContinueMessage ( message );
				return;
			}

			view.clearAnimation ( );
			Animation anim = AnimationUtils.loadAnimation ( view.getContext ( ), R.anim.present_translate_up );
			anim.setAnimationListener ( new PresentShowNextListener ( this ) );
			view.startAnimation ( anim );
		}

	}
}
