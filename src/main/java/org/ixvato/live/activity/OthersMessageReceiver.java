/*
 * Passes room messages to the live activity, except those sent by the current user, which the
 * activity's own send path handles.
 */
package org.ixvato.live.activity;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.BaseMccMessage;
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.receiver.GroupMessageListener;

class OthersMessageReceiver extends GroupMessageListener {
    final LiveBaseActivity activity;

    OthersMessageReceiver(LiveBaseActivity activity, String room) {
        super(room);
        this.activity = activity;
    }

    @Override
    public void handleMessage(BaseMccMessage message) {
        // Appending "" makes the uid a String so that it can be compared with the sender's uid.
        String uid = MyApplication.getInstance().getCurrentUser().getUid() + "";
        MessageInfo from = message.getFrom();
        // Messages without a sender always pass.
        if (from == null || !uid.equals(from.getUid())) {
            activity.onNewMessage(message);
        }
    }
}
