/*
 * Applies a mute change after the request succeeds: the requested status is written into the
 * dialog's user and the speak control is redrawn. Only onSuccess changes the stored status.
 */
package org.ixvato.live.ui;

import android.content.Context;

import org.json.JSONException;
import org.ixvato.live.network.ApiCallback;

class SpeakCallback extends ApiCallback<Void> {
	final LiveUserInfoDialog dialog;
	final int liveStatus;
	SpeakCallback(LiveUserInfoDialog dialog, Context context, int liveStatus) {
		super ( context );
		this.dialog = dialog;
		this.liveStatus = liveStatus;
	}

	@Override
	public void onFinished() {
		super.onFinished ( );
	}

	@Override
	public void onSuccess(Void result) throws JSONException {
		dialog.user.setLivechatstatus ( liveStatus );
		dialog.updateSpeakState ( dialog.user );
	}
}
