/*
 * Handles the join-room reply for a stream tapped in HomeFollowAdapter and starts the next screen
 * with that adapter's context. When the returned live info says the stream is live, the player
 * opens with the whole join result as its extra. Otherwise the end-of-live screen opens with the
 * live id, the viewer live type and the stream description.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.content.Intent;

import org.apache.http.Header;
import org.ixvato.live.activity.LiveEndActivity;
import org.ixvato.live.activity.VideoPlayerActivity;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.JoinRoom;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.network.ApiCallback;

class JoinRoomCallback extends ApiCallback<JoinRoom> {

    final HomeFollowAdapter homeAdapter;

    JoinRoomCallback(HomeFollowAdapter homeFollowAdapter, Context context) {
        super(context);
        homeAdapter = homeFollowAdapter;
    }


    /**
     * Both overrides only delegate, so finishing and failure are handled entirely by ApiCallback.
     */
    @Override
    public void onFinished() {
        super.onFinished();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
        super.onFailure(statusCode, headers, body, error);
    }

    @Override
    public void onSuccess(JoinRoom joinRoom) {
        // A null reply opens nothing; a non-null reply is expected to carry live info, which is
        // read without a check.
        if (joinRoom != null) {
            Intent intent;
            LiveInfo liveInfo = joinRoom.getLiveinfo();
            if (liveInfo.getIsliving() == 1) {
                intent = new Intent(homeAdapter.context, VideoPlayerActivity.class);
                intent.putExtra("intent_join_room",joinRoom);
            } else {
                intent = new Intent(homeAdapter.context, LiveEndActivity.class);
                intent.putExtra("intent_live_id",liveInfo.getLiveid());
                intent.putExtra("intent_live_type", AppConstants.LIVE_TYPE_VIEWER);
                intent.putExtra("live_end_share_title",liveInfo.getLivedesc());
            }
            homeAdapter.context.startActivity(intent);
        }
    }
}
