package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.network.ApiCallback;

class VideoPlayerCountCallback extends ApiCallback<Integer> {

    final VideoPlayerActivity activity;

    VideoPlayerCountCallback(VideoPlayerActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }


    @Override
    public void onSuccess(Integer count) {
        activity.sendFollowNotice(count);
        activity.updateFollowButton(count);
    }
}
