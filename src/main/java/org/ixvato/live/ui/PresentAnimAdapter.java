/*
 * Connects a present message view to its container: a finished animation hands the message back to
 * showMessage, and the next message comes from merging with the container's pending messages.
 */
package org.ixvato.live.ui;

import org.ixvato.live.model.PresentMessage;

class PresentAnimAdapter implements PresentMessageView.AnimationEndListener {
	final PresentAnimContainer container;

	PresentAnimAdapter(PresentAnimContainer container) {
		this.container = container;
	}

	@Override
	public void onAnimationEnd(PresentMessage message) {
		container.showMessage ( message );
	}

	@Override
	public PresentMessage resolveNext(PresentMessage message) {
		return container.mergeWithPending ( message );
	}
}
