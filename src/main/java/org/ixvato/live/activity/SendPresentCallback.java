/*
 * Handles the reply to a gift purchase. The server's returned user info refreshes the cached user
 * and the coin balance shown, and then the gift is shown in the room. A failure shows the server's
 * response text as a toast.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.apache.http.Header;
import org.ixvato.live.model.SendPresent;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class SendPresentCallback extends ApiCallback<SendPresent> {

    final VideoPlayerActivity activity;

    SendPresentCallback(VideoPlayerActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        activity.showToast(responseString);
    }

    @Override
    public void onSuccess(SendPresent send) {
        TutuUsers user = send.getUserinfo();
        // The balance label is updated from the same returned user object.
        activity.copyUserInfo(user);
        activity.myBalanceView.setText(user.getCoinnum() + "");
        // The gift sent is whatever selectedPresent holds when the reply arrives.
        activity.sendPresent(activity.selectedPresent);
    }
}
