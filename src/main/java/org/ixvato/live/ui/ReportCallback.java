/*
 * On a successful report, switches the dialog's report view to the reported text and makes it
 * unclickable; renderUser restores both on the next render.
 */
package org.ixvato.live.ui;

import android.content.Context;

import org.json.JSONException;
import org.ixvato.live.R;
import org.ixvato.live.network.ApiCallback;

class ReportCallback extends ApiCallback<Void> {
	final LiveUserInfoDialog dialog;
	ReportCallback(LiveUserInfoDialog dialog, Context context) {
		super ( context );
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(Void result) throws JSONException {
		dialog.reportView.setText ( R.string.reported );
		dialog.reportView.setClickable ( false );
	}
}
