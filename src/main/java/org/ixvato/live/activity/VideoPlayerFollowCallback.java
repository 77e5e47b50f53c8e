/*
 * When a follow request succeeds, passes the returned count to VideoPlayerActivity, first to send
 * the follow notice and then to refresh the follow button.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.network.ApiCallback;

class VideoPlayerFollowCallback extends ApiCallback<Integer> {

    final VideoPlayerActivity activity;

    VideoPlayerFollowCallback(VideoPlayerActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }


    @Override
    public void onSuccess(Integer count) {
        activity.sendFollowNotice(count);
        activity.updateFollowButton(count);
    }
}
