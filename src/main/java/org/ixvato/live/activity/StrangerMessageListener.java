/*
 * On any incoming private message, rebuilds the whole stranger conversation list instead of
 * updating one row.
 */
package org.ixvato.live.activity;

import org.ixvato.live.model.PrivateMessageEntity;
import org.ixvato.live.receiver.PrivateMessageListener;

class StrangerMessageListener extends PrivateMessageListener {

    final StrangerMessageActivity activity;

    StrangerMessageListener(StrangerMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(PrivateMessageEntity entity) {
        activity.refreshConversations();
    }
}
