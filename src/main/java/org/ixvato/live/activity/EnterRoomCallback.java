/*
 * Group-message callback used when entering a live room. It stops repeat enter-room notices from
 * the same user from reaching the chat. On errors it either stops, rejoins the group, or retries
 * entering with one retry fewer.
 */
package org.ixvato.live.activity;

import org.ixvato.live.helper.GroupMessageCallback;
import org.ixvato.live.model.BaseMccMessage;
import org.ixvato.live.model.CustomMessage;
import org.ixvato.live.model.MessageType;

class EnterRoomCallback extends GroupMessageCallback {

    final LiveBaseActivity activity;
    final String roomId;
    final int retryCount;

    EnterRoomCallback(LiveBaseActivity activity, String roomId, int retryCount) {
        this.activity = activity;
        this.roomId = roomId;
        this.retryCount = retryCount;
    }

    @Override
    public void onMessage(BaseMccMessage message) {

        // Only enter-room notices are de-duplicated. If the chat already holds an enter-room
        // message from the same uid, the new one is dropped. Every other message passes through.
        boolean containsEnter = false;
        if (message instanceof CustomMessage) {
            if (MessageType.ENTERROOM.getValue().equals(((CustomMessage) message).getType())) {
                for (BaseMccMessage msg : activity.chatAdapter.getMessages()) {
                    if (msg instanceof CustomMessage && MessageType.ENTERROOM.getValue().equals(((CustomMessage) msg).getType())) {
                        if (msg.getFrom().getUid().equals(message.getFrom().getUid())) {
                            containsEnter = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!containsEnter) {
            activity.onNewMessage(message);
        }
    }

    @Override
    public void onError(int code, String des) {
        // The error always reaches the activity first, whatever recovery follows.
        activity.onSendError(code, des);
        // Code 10017 ends handling. Code 10007 rejoins the group with a fresh count of 5. Any
        // other code re-enters only while retries remain and the activity is alive; for example,
        // retryCount 2 passes 1 to enterRoom.
        if (code == 10017) {
            return;
        } else if (code == 10007) {
            activity.joinGroup(roomId, 5);
        } else if (retryCount > 0 && !activity.isDestroyed) {
            activity.enterRoom(roomId, retryCount - 1);
        }
    }
}
