/*
 * Forwards group chat events to the player activity: received messages go to onNewMessage, and
 * errors with their code and description go to onSendError.
 */
package org.ixvato.live.activity;

import org.ixvato.live.helper.GroupMessageCallback;
import org.ixvato.live.model.BaseMccMessage;

class VideoPlayerMessageCallback extends GroupMessageCallback {

    final VideoPlayerActivity activity;

    VideoPlayerMessageCallback(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(BaseMccMessage message) {
        activity.onNewMessage(message);
    }

    @Override
    public void onError(int code, String desc) {
        activity.onSendError(code, desc);
    }
}
