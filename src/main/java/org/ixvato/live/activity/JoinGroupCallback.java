/*
 * Callback for joining a room's group. Success and code 10013 both start listening to the room.
 */
package org.ixvato.live.activity;

import com.tencent.TIMCallBack;

class JoinGroupCallback implements TIMCallBack {
    final LiveBaseActivity activity;
    final String roomId;
    final int retryCount;

    JoinGroupCallback(LiveBaseActivity activity, String roomId, int retryCount) {
        this.activity = activity;
        this.roomId = roomId;
        this.retryCount = retryCount;
    }

    @Override
    public void onError(int code, String desc) {
        if (code == 10013) {
            activity.startListening(roomId);
        } else {
            // Every other error joins again with one fewer retry; for example, 3 passes 2.
            activity.joinGroup(roomId, retryCount - 1);
        }

    }

    @Override
    public void onSuccess() {
        activity.startListening(roomId);
    }

}
