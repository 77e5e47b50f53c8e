/*
 * Group message callback that passes messages to onNewMessage. On an error while retryCount is
 * positive, it calls sendGroupText for roomId with retryCount minus one. At 0 the error is
 * dropped.
 */
package org.ixvato.live.activity;

import org.ixvato.live.helper.GroupMessageCallback;
import org.ixvato.live.model.BaseMccMessage;

class LiveBaseRetryCallback extends GroupMessageCallback {
    final LiveBaseActivity activity;
    final int retryCount;
    final String roomId;
    
    LiveBaseRetryCallback(final LiveBaseActivity activity, final int retryCount, final String roomId) {
        this.activity = activity;
        this.retryCount = retryCount;
        this.roomId = roomId;
    }
    
    @Override
    public void onMessage(final BaseMccMessage msg) {
        this.activity.onNewMessage(msg);
    }
    
    @Override
    public void onError(final int code, final String desc) {
        if (this.retryCount > 0) {
            this.activity.sendGroupText(this.roomId, this.retryCount - 1);
        }
    }
}
