/*
 * Receives the answer from the unfollow confirmation dialog: confirming sends the removeFollow
 * request with the FollowCallback built in onClick, which later turns the follow button back on.
 */
package org.ixvato.live.ui;

import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;
import org.ixvato.live.network.LiveApi;

class FollowConfirmListener implements ConfirmDialog.ConfirmListener {
	final LiveUserInfoDialog dialog;
	final TutuUsers user;
	final ApiCallback callback;

	FollowConfirmListener(LiveUserInfoDialog dialog, TutuUsers user, ApiCallback callback) {
		this.dialog = dialog;
		this.user = user;
		this.callback = callback;
	}

	@Override
	public void onConfirm(Object... args) {
		LiveApi.getInstance ( ).removeFollow ( dialog.getContext ( ), user.getUid ( ), callback );
	}

	@Override
	public void onCancel() {
		// Cancelling sends no request, so the callback's onFinished never runs and the button has
		// to be turned back on here.
		dialog.followLayout.setClickable ( true );
	}
}
