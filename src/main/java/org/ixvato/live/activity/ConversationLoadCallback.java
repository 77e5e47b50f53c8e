/*
 * Turns fetched private messages into stranger names for MessageListActivity. Each message carries
 * a JSON PrivateMessageEntity in a custom element. The other party's nickname is added to
 * strangerNames, and the hint is redrawn with the unread count.
 */
package org.ixvato.live.activity;

import com.google.gson.Gson;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.List;

import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.model.PrivateMessageEntity;

class ConversationLoadCallback implements TIMValueCallBack<List<TIMMessage>> {
    final MessageListActivity activity;

    ConversationLoadCallback(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            Gson gson = new Gson();
            // Requires element index 1 to be a TIMCustomElem; any other element type throws
            // ClassCastException.
            TIMCustomElem elem = (TIMCustomElem) msg.getElement(1);
            String data = new String(elem.getData());
            PrivateMessageEntity entity = gson.fromJson(data, PrivateMessageEntity.class);
            // For a message the user sent, the other party is the recipient; otherwise it is the
            // sender.
            MessageInfo user = msg.isSelf() ? entity.getTo() : entity.getFrom();
            activity.strangerNames.add(user.getNickname());
            // The hint is redrawn after each message, so it ends up showing every name collected
            // so far.
            activity.showStrangerHint(activity.strangerNames, activity.strangerUnread);
        }
    }

    @Override
    public void onError(int i, String s) {

    }
}
