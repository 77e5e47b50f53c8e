/*
 * Shows a user's details from a LiveDialogUser response in the activity's LiveUserInfoDialog,
 * passing the live-mode flag and the live id from liveInfo.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.json.JSONException;
import org.ixvato.live.model.LiveDialogUser;
import org.ixvato.live.network.ApiCallback;
import org.ixvato.live.ui.LiveUserInfoDialog;

class LiveBaseUserCallback extends ApiCallback<LiveDialogUser> {
    final LiveBaseActivity activity;
    
    LiveBaseUserCallback(final LiveBaseActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(final LiveDialogUser result) throws JSONException {
        if (result != null) {
            // The dialog is built on the first response and reused for later ones. A null result
            // shows nothing.
            if (this.activity.tipDialog == null) {
                this.activity.tipDialog = new LiveUserInfoDialog(this.activity.context);
            }
            this.activity.tipDialog.setUserData(result, this.activity.isLiveMode, this.activity.liveInfo.getLiveid());
            this.activity.tipDialog.show();
        }
    }
}
