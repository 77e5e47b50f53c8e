/*
 * Routes the viewer once a join-room request succeeds. If the room's live info says it is
 * broadcasting, the whole JoinRoom result goes to the video player. Otherwise the live id, the
 * viewer type and the description go to the end page, where the description serves as the share
 * title. The super call gets one context, while the activity is started from a second, separately
 * supplied context.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.content.Intent;

import org.apache.http.Header;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.JoinRoom;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.network.ApiCallback;

/**
 * 加入房间回调
 */
final class JoinRoomCallback extends ApiCallback<JoinRoom> {

    final Context context;
    final String fromWhere;

    /**
     * fromContext goes to ApiCallback; targetContext is the one that launches the next screen.
     */
    JoinRoomCallback(Context fromContext, Context targetContext, String fromWhere) {
        super(fromContext);
        this.context = targetContext;
        this.fromWhere = fromWhere;
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(JoinRoom joinRoom) {
        // A null result starts no screen.
        if (joinRoom == null) {
            return;
        }
        LiveInfo info = joinRoom.getLiveinfo();

        Intent intent;
        // Only an isliving value of exactly 1 counts as live; any other value leads to the end
        // page.
        if (info.getIsliving() == 1) {
            // 直播中，就直接进入直播间
            intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("intent_join_room", joinRoom);
        } else {
            // 未直播，就直接进入结束页面
            intent = new Intent(context, LiveEndActivity.class);
            intent.putExtra("intent_live_id", info.getLiveid());
            intent.putExtra("intent_live_type", AppConstants.LIVE_TYPE_VIEWER);
            intent.putExtra("live_end_share_title", info.getLivedesc());
        }
        intent.putExtra("intent_from_where", fromWhere);
        // NEW_TASK is needed so that startActivity works even when the target context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
