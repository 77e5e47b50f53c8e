/*
 * Forwards group messages to the activity's onNewMessage and reports send errors through
 * onSendError. For any error code other than 10017, it also sends the group text for roomId again
 * through sendGroupText with a retry count of 2.
 */
package org.ixvato.live.activity;

import org.ixvato.live.helper.GroupMessageCallback;
import org.ixvato.live.model.BaseMccMessage;

class LiveBaseMessageErrorCallback extends GroupMessageCallback {
    final LiveBaseActivity activity;
    final String roomId;
    
    LiveBaseMessageErrorCallback(final LiveBaseActivity activity, final String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }
    
    @Override
    public void onMessage(final BaseMccMessage msg) {
        this.activity.onNewMessage(msg);
    }
    
    @Override
    public void onError(final int code, final String desc) {
        this.activity.onSendError(code, desc);
        if (code != 10017) {
            this.activity.sendGroupText(this.roomId, 2);
        }
    }
}
