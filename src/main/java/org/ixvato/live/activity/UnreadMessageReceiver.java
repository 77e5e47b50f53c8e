/*
 * Reloads the conversation list when a private message arrives from a peer that is not blocked.
 */
package org.ixvato.live.activity;

import org.ixvato.live.model.PrivateMessageEntity;
import org.ixvato.live.receiver.PrivateMessageListener;

class UnreadMessageReceiver extends PrivateMessageListener {
    final MessageListActivity activity;

    UnreadMessageReceiver(MessageListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(PrivateMessageEntity message) {
        //刷新私信列表
        if (!activity.blockedPeers.containsKey(Integer.parseInt(message.getFrom().getUid()))) {
            activity.loadConversations();
        }
    }
}
