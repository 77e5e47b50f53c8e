/*
 * Appends incoming private messages for the peer passed to the superclass to the chat list, then
 * scrolls to the newest row.
 */
package org.ixvato.live.activity;

import org.ixvato.live.model.PrivateMessageEntity;
import org.ixvato.live.receiver.PrivateMessageListener;

class PrivateMessageReceiveListener extends PrivateMessageListener {

    final PrivateMessageActivity activity;

    PrivateMessageReceiveListener(PrivateMessageActivity activity, String peer) {
        // The peer id goes to PrivateMessageListener, which decides which messages reach
        // handleMessage.
        super(peer);
        this.activity = activity;
    }

    @Override
    public void handleMessage(PrivateMessageEntity entity) {
        activity.chatAdapter.appendMessage(entity);
        activity.chatAdapter.notifyDataSetChanged();
        // Using the item count as the position keeps the newest message visible.
        activity.messageList.setSelection(activity.chatAdapter.getCount());
    }
}
