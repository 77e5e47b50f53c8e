/*
 * Handles the join-room request of PrepareLiveActivity. Success hands the JoinRoomMsg to
 * createLiveRoom. Failure shows a network toast when there is no connection and restores the start
 * button.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.widget.Toast;

import org.apache.http.Header;
import org.ixvato.live.R;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.JoinRoomMsg;
import org.ixvato.live.network.ApiCallback;

class PrepareLiveJoinCallback extends ApiCallback<JoinRoomMsg> {

    final PrepareLiveActivity activity;

    PrepareLiveJoinCallback(PrepareLiveActivity prepareLiveActivity, Context context) {
        super(context);
        activity = prepareLiveActivity;
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String errorMsg, Throwable t) {
        super.onFailure(statusCode, headers, errorMsg, t);

        // Only CODE_NO_NETWORK gets a toast; other failures rely on the base handler.
        if (statusCode == AppConstants.CODE_NO_NETWORK) {
            Toast.makeText(activity.context,
                    activity.getString(R.string.check_network),
                    Toast.LENGTH_SHORT).show();
        }

        // Restoring the label and clickability lets the user press start again after any failure.
        activity.mPublishLiveBt.setText(R.string.start_live);
        activity.mPublishLiveBt.setClickable(true);
    }

    @Override
    public void onSuccess(JoinRoomMsg joinRoomMsg) {
        activity.createLiveRoom(joinRoomMsg);
    }
}
