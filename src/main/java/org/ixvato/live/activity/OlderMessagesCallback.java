/*
 * Receives a batch of older chat messages from the IM SDK and adds them to the top of
 * PrivateMessageActivity's chat adapter. Each message must carry a text element at index 0 and, at
 * index 1, a custom element whose bytes are JSON for PrivateMessageEntity. The text, sender side,
 * time and the message itself are copied onto the parsed entity. Both the error path and the
 * success path stop the list's pull-to-refresh.
 */
package org.ixvato.live.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.List;

import org.ixvato.live.model.PrivateMessageEntity;

class OlderMessagesCallback implements TIMValueCallBack {

    final PrivateMessageActivity activity;

    OlderMessagesCallback(PrivateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String desc) {
        activity.messageList.stopRefresh();
        Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object o) {
        // Unchecked cast: the request must deliver a List of TIMMessage.
        loadOlderMessages((List<TIMMessage>) o);
    }

    public void loadOlderMessages(List<TIMMessage> msgList) {

        Gson gson = new Gson();

        // Each entity is prepended in turn, so the adapter ends up holding the batch in the
        // reverse of msgList order.
        for (TIMMessage timMessage : msgList) {
            // 这里判断信息是否被删除了。
            if (timMessage.status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            // Ends as the last non-deleted message of msgList; an empty or fully deleted batch
            // leaves it unchanged.
            activity.lastMessage = timMessage;
            // 这部分只是获取自定义消息里的私信聊天信息。
            TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(1);

            // 解析JSON。
            PrivateMessageEntity entity = gson.fromJson(new String(elem.getData()), PrivateMessageEntity.class);
            // 获取文本信息。
            TIMTextElem textElem = (TIMTextElem) timMessage.getElement(0);
            entity.setMsg(textElem.getText());

            // 1 marks messages this user sent and 0 received ones; the adapter uses it as the row
            // view type.
            entity.setItemViewType(timMessage.isSelf() ? 1 : 0);

            entity.setTimeStamp(timMessage.timestamp());

            // 将这条信息对象绑定到私信的实体类中。
            entity.setMessageEntity(timMessage);

            activity.chatAdapter.prependMessage(entity);
        }

        // A single notify after the loop redraws the list once rather than once per message.
        activity.chatAdapter.notifyDataSetChanged();
        activity.messageList.stopRefresh();
    }
}
