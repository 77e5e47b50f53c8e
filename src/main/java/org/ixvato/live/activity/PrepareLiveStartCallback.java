/*
 * Handles the start-live request of PrepareLiveActivity. A LiveInfo result is passed to
 * startLiveWithShare along with the join message from the earlier join step. A failure restores
 * the start button so it can be pressed again.
 */
package org.ixvato.live.activity;

import android.content.Context;

import com.android.volley.VolleyError;

import org.apache.http.Header;
import org.ixvato.live.R;
import org.ixvato.live.model.JoinRoomMsg;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.network.ApiCallback;

class PrepareLiveStartCallback extends ApiCallback<LiveInfo> {

    final PrepareLiveActivity activity;
    final JoinRoomMsg msg;

    PrepareLiveStartCallback(PrepareLiveActivity prepareLiveActivity, Context context, JoinRoomMsg msg) {
        super(context);
        activity = prepareLiveActivity;
        this.msg = msg;
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }

    /**
     * The body is empty, so an error arriving here changes nothing on screen, including the start
     * button.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String errorMsg, Throwable t) {
        super.onFailure(statusCode, headers, errorMsg, t);

        // Restoring the label and clickability re-enables the start button after a failed request.
        activity.mPublishLiveBt.setText(R.string.start_live);
        activity.mPublishLiveBt.setClickable(true);

    }

    @Override
    public void onSuccess(LiveInfo liveInfo) {
        activity.startLiveWithShare(liveInfo, msg);
    }
}
