package org.ixvato.live.view;

import android.content.Context;
import android.content.Intent;

import org.apache.http.Header;
import org.ixvato.live.activity.LiveEndActivity;
import org.ixvato.live.activity.VideoPlayerActivity;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.JoinRoom;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.network.ApiCallback;

class BannerJoinCallback extends ApiCallback<JoinRoom> {

    final HomeBannerView homeBannerView;

    BannerJoinCallback(HomeBannerView homeBannerView, Context context) {
        super(context);
        this.homeBannerView = homeBannerView;
    }

    /**
     * Both overrides only delegate to ApiCallback.
     */
    @Override
    public void onFinished() {
        super.onFinished();
    }

    @Override
    public void onFailure(int errorCode, Header[] headers, String errorMsg, Throwable e) {
        super.onFailure(errorCode, headers, errorMsg, e);
    }

    /**
     * A null result does nothing. A live room opens the player with the whole JoinRoom. An ended
     * room opens the end screen with the live id, LIVE_TYPE_VIEWER as type, and the description as share
     * title.
     */
    @Override
    public void onSuccess(JoinRoom data) {
        if (data != null) {
            LiveInfo liveInfo = data.getLiveinfo();

            Intent intent = null;

            if (liveInfo.getIsliving() == 1) {
                intent = new Intent(homeBannerView.context, VideoPlayerActivity.class);
                intent.putExtra("intent_join_room", data);
            } else {
                intent = new Intent(homeBannerView.context, LiveEndActivity.class);

                intent.putExtra("intent_live_id", liveInfo.getLiveid());
                intent.putExtra("intent_live_type", AppConstants.LIVE_TYPE_VIEWER);

                intent.putExtra("live_end_share_title", liveInfo.getLivedesc());
            }

            homeBannerView.context.startActivity(intent);
        }
    }
}
